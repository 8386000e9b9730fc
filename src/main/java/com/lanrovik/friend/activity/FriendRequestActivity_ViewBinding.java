/*
 * Binds the widget fields of a FriendRequestActivity to views in its layout and later detaches
 * them. The constructor finds each view by resource id under a root view and assigns it, cast to
 * the field's type, to the matching target field. unbind drops the stored target and then nulls
 * each bound field. The one-argument constructor searches the decor view, so it must run after the
 * content view is set, which FriendRequestActivity does by calling ButterKnife.bind right after
 * setContentView.
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FriendRequestActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which is how a repeated unbind is detected.
   */
  private FriendRequestActivity target;

  @UiThread
  public FriendRequestActivity_ViewBinding(FriendRequestActivity target) {
    // Searching the decor view covers the whole window, so every id below must be in the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendRequestActivity_ViewBinding(FriendRequestActivity target, View source) {
    this.target = target;

    // Each lookup takes the id, a description for the error when the view is absent, and the class
    // to cast to, so a missing id or wrong type fails at bind time.
    target.tImgBack = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_img_back, "field 'tImgBack'", ImageButton.class);
    target.ImgAvatar = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_img_avatar, "field 'ImgAvatar'", ImageView.class);
    target.TvNickname = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_tv_nickname, "field 'TvNickname'", TextView.class);
    target.TvLocation = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_tv_location, "field 'TvLocation'", TextView.class);
    target.TvForm = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_tv_form, "field 'TvForm'", TextView.class);
    target.TvPhonenumber = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_tv_phonenumber, "field 'TvPhonenumber'", TextView.class);
    target.TvPhonename = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_tv_phonename, "field 'TvPhonename'", TextView.class);
    target.BtnAgreeboth = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_btn_agreeboth, "field 'BtnAgreeboth'", Button.class);
    target.BtnAgree = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_btn_agree, "field 'BtnAgree'", Button.class);
    target.TvSign = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_tv_sign, "field 'TvSign'", TextView.class);
    // The field and id keep their spelling as declared, and both must match the activity and
    // layout exactly.
    target.activityFrinedRequestTvHint = Utils.findRequiredViewAsType(source, R.id.activity_frined_request_tv_hint, "field 'activityFrinedRequestTvHint'", TextView.class);
    target.activityFrinedRequestreladeal = Utils.findRequiredViewAsType(source, R.id.activity_friend_request_rela_deal, "field 'activityFrinedRequestreladeal'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRequestActivity target = this.target;
    // Unbinding twice throws, so each binding is unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes the guard above hold for any later call.
    this.target = null;

    // After this, the activity's view fields are null and must not be used.
    target.tImgBack = null;
    target.ImgAvatar = null;
    target.TvNickname = null;
    target.TvLocation = null;
    target.TvForm = null;
    target.TvPhonenumber = null;
    target.TvPhonename = null;
    target.BtnAgreeboth = null;
    target.BtnAgree = null;
    target.TvSign = null;
    target.activityFrinedRequestTvHint = null;
    target.activityFrinedRequestreladeal = null;
  }
}
