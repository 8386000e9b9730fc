/*
 * Connects AboutMeActivity's view fields to the views of its layout and releases them again. The
 * constructor looks up each view by id under a root view, checks its type and stores it in the
 * matching field of the target activity. unbind clears those fields and may be called only once,
 * since the first call drops the stored target.
 */
package com.lanrovik.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.layout.FlowLayout;

public class AboutMeActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the bindings as cleared.
   */
  private AboutMeActivity target;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's content.
   */
  @UiThread
  public AboutMeActivity_ViewBinding(AboutMeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires the view to exist under source with the stated class; the quoted field
   * description is used in the error raised when a view is missing or has the wrong type.
   */
  @UiThread
  public AboutMeActivity_ViewBinding(AboutMeActivity target, View source) {
    this.target = target;

    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.aboutmeTvTitle = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_title, "field 'aboutmeTvTitle'", TextView.class);
    target.idTopBar = Utils.findRequiredViewAsType(source, R.id.id_top_bar, "field 'idTopBar'", RelativeLayout.class);
    target.aboutmeAvatar = Utils.findRequiredViewAsType(source, R.id.aboutme_avatar, "field 'aboutmeAvatar'", ImageView.class);
    target.aboutmeTvNiciname = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_niciname, "field 'aboutmeTvNiciname'", TextView.class);
    target.aboutmeTvBooknumber = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_booknumber, "field 'aboutmeTvBooknumber'", TextView.class);
    target.aboutmeTwocode = Utils.findRequiredViewAsType(source, R.id.aboutme_twocode, "field 'aboutmeTwocode'", ImageView.class);
    target.aboutmeRelaMyinfo = Utils.findRequiredViewAsType(source, R.id.aboutme_rela_myinfo, "field 'aboutmeRelaMyinfo'", RelativeLayout.class);
    target.aboutmeFlowPrence = Utils.findRequiredViewAsType(source, R.id.aboutme_flow_prence, "field 'aboutmeFlowPrence'", FlowLayout.class);
    target.aboutmeTvPrence = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_prence, "field 'aboutmeTvPrence'", TextView.class);
    target.aboutmeImgArrow2 = Utils.findRequiredViewAsType(source, R.id.aboutme_img_arrow2, "field 'aboutmeImgArrow2'", ImageView.class);
    target.aboutmeLinerPrence = Utils.findRequiredViewAsType(source, R.id.aboutme_liner_prence, "field 'aboutmeLinerPrence'", LinearLayout.class);
    target.aboutmeTvLocation = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_location, "field 'aboutmeTvLocation'", TextView.class);
    target.aboutmeImgLocation = Utils.findRequiredViewAsType(source, R.id.aboutme_img_location, "field 'aboutmeImgLocation'", ImageView.class);
    target.aboutmeLinerLocation = Utils.findRequiredViewAsType(source, R.id.aboutme_liner_location, "field 'aboutmeLinerLocation'", LinearLayout.class);
    target.aboutmeTvBean = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_bean, "field 'aboutmeTvBean'", TextView.class);
    target.aboutmeImgArrow4 = Utils.findRequiredViewAsType(source, R.id.aboutme_img_arrow4, "field 'aboutmeImgArrow4'", ImageView.class);
    target.aboutmeImgArrow5 = Utils.findRequiredViewAsType(source, R.id.aboutme_img_arrow5, "field 'aboutmeImgArrow5'", ImageView.class);
    target.aboutmeLinerBean = Utils.findRequiredViewAsType(source, R.id.aboutme_liner_bean, "field 'aboutmeLinerBean'", LinearLayout.class);
    target.TV_remark = Utils.findRequiredViewAsType(source, R.id.aboutme_tv_mark, "field 'TV_remark'", TextView.class);
  }

  /**
   * Clears the target reference before nulling its fields, so a second call finds null and throws
   * IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    AboutMeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views after unbinding.
    target.idTopBack = null;
    target.aboutmeTvTitle = null;
    target.idTopBar = null;
    target.aboutmeAvatar = null;
    target.aboutmeTvNiciname = null;
    target.aboutmeTvBooknumber = null;
    target.aboutmeTwocode = null;
    target.aboutmeRelaMyinfo = null;
    target.aboutmeFlowPrence = null;
    target.aboutmeTvPrence = null;
    target.aboutmeImgArrow2 = null;
    target.aboutmeLinerPrence = null;
    target.aboutmeTvLocation = null;
    target.aboutmeImgLocation = null;
    target.aboutmeLinerLocation = null;
    target.aboutmeTvBean = null;
    target.aboutmeImgArrow4 = null;
    target.aboutmeImgArrow5 = null;
    target.aboutmeLinerBean = null;
    target.TV_remark = null;
  }
}
