/*
 * Butter Knife view binding for InviteCodeActivity. The constructors look up each @BindView id
 * under a root view and assign the views straight into the activity's package-private fields.
 * unbind nulls those fields again. ButterKnife.bind(this) in InviteCodeActivity.onCreate builds
 * this binding after setContentView, so every id must already be in the inflated layout.
 */
package com.lanrovik.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class InviteCodeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private InviteCodeActivity target;

  @UiThread
  public InviteCodeActivity_ViewBinding(InviteCodeActivity target) {
    // The one-argument form uses the window's decor view as the root, so any view in the
    // activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteCodeActivity_ViewBinding(InviteCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is absent
    // or the view is not of the given class.
    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.invitecodeRelaTop = Utils.findRequiredViewAsType(source, R.id.invitecode_rela_top, "field 'invitecodeRelaTop'", RelativeLayout.class);
    target.invitecodeLogo = Utils.findRequiredViewAsType(source, R.id.invitecode_logo, "field 'invitecodeLogo'", ImageView.class);
    target.invitecodeTvHint = Utils.findRequiredViewAsType(source, R.id.invitecode_tv_hint, "field 'invitecodeTvHint'", TextView.class);
    target.invitecodeTv = Utils.findRequiredViewAsType(source, R.id.invitecode_tv, "field 'invitecodeTv'", TextView.class);
    target.invitecodeEd = Utils.findRequiredViewAsType(source, R.id.invitecode_ed, "field 'invitecodeEd'", EditText.class);
    // The field is a plain View, so no cast is requested and findRequiredView is used instead.
    target.activityLoginView1 = Utils.findRequiredView(source, R.id.activity_login_view1, "field 'activityLoginView1'");
    target.invitecodeLinerInput = Utils.findRequiredViewAsType(source, R.id.invitecode_liner_input, "field 'invitecodeLinerInput'", RelativeLayout.class);
    target.invitecodeBtnCheck = Utils.findRequiredViewAsType(source, R.id.invitecode_btn_check, "field 'invitecodeBtnCheck'", Button.class);
    target.liner_hasregist = Utils.findRequiredViewAsType(source, R.id.invitecode_liner_hasregist, "field 'liner_hasregist'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCodeActivity target = this.target;
    // Captured locally before being cleared, so a second unbind call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views.
    target.idTopBack = null;
    target.tvTopTitle = null;
    target.invitecodeRelaTop = null;
    target.invitecodeLogo = null;
    target.invitecodeTvHint = null;
    target.invitecodeTv = null;
    target.invitecodeEd = null;
    target.activityLoginView1 = null;
    target.invitecodeLinerInput = null;
    target.invitecodeBtnCheck = null;
    target.liner_hasregist = null;
  }
}
