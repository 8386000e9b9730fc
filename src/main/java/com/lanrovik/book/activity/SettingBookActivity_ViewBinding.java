/*
 * Binds the activity's @BindView fields to views looked up by id and clears them again on unbind.
 * ButterKnife.bind(this) in onCreate builds it from the window's decor view, and each lookup
 * throws if a required view is missing or has the wrong type, naming the field in the message.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.util.MyGridView;

public class SettingBookActivity_ViewBinding implements Unbinder {
  private SettingBookActivity target;

  @UiThread
  public SettingBookActivity_ViewBinding(SettingBookActivity target) {
    // The decor view is the root of the whole window, so ids are searched across the activity's
    // full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingBookActivity_ViewBinding(SettingBookActivity target, View source) {
    this.target = target;

    // Each call casts the found view to the given class; the quoted field name is only used in the
    // error text.
    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.settingbookTvOk = Utils.findRequiredViewAsType(source, R.id.settingbook_tv_ok, "field 'settingbookTvOk'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.settingbookImgbook = Utils.findRequiredViewAsType(source, R.id.settingbook_imgbook, "field 'settingbookImgbook'", ImageView.class);
    target.settingbookImgbook1 = Utils.findRequiredViewAsType(source, R.id.settingbook_imgbook1, "field 'settingbookImgbook1'", ImageView.class);
    target.settingbookImgbook2 = Utils.findRequiredViewAsType(source, R.id.settingbook_imgbook2, "field 'settingbookImgbook2'", ImageView.class);
    target.settingbookImgbook3 = Utils.findRequiredViewAsType(source, R.id.settingbook_imgbook3, "field 'settingbookImgbook3'", ImageView.class);
    target.settingbookImgbook4 = Utils.findRequiredViewAsType(source, R.id.settingbook_imgbook4, "field 'settingbookImgbook4'", ImageView.class);
    target.settingbookGridview = Utils.findRequiredViewAsType(source, R.id.settingbook_gridview, "field 'settingbookGridview'", MyGridView.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.settingbook_tv_more, "field 'tv_more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingBookActivity target = this.target;
    // A second unbind fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references, so the activity must not touch
    // these views after unbind.
    target.idTopBack = null;
    target.settingbookTvOk = null;
    target.topBar = null;
    target.settingbookImgbook = null;
    target.settingbookImgbook1 = null;
    target.settingbookImgbook2 = null;
    target.settingbookImgbook3 = null;
    target.settingbookImgbook4 = null;
    target.settingbookGridview = null;
    target.tv_more = null;
  }
}
