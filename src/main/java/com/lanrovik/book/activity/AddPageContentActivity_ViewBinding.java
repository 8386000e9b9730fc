/*
 * Binds the add-page screen's views into fields of AddPageContentActivity and later releases them.
 * The one-argument constructor passes the activity's window decor view to the two-argument one.
 * That constructor looks up each view by its id and assigns it to the matching field, and unbind
 * nulls those same fields. A binding is made once, after the layout is set, and unbound once; a
 * second unbind throws.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class AddPageContentActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It is set to null in unbind, which is how a repeated
   * unbind is detected.
   */
  private AddPageContentActivity target;

  @UiThread
  public AddPageContentActivity_ViewBinding(AddPageContentActivity target) {
    // The decor view is the search root, so the activity's content view must already be set or
    // every lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPageContentActivity_ViewBinding(AddPageContentActivity target, View source) {
    this.target = target;

    // Each lookup throws if no view with the id exists under source, or if a typed lookup finds a
    // view of another class. The quoted field name is used only in that error message.
    target.activityAddPageContentBack = Utils.findRequiredViewAsType(source, R.id.activity_add_page_content_back, "field 'activityAddPageContentBack'", ImageButton.class);
    target.activityAddpageEdit = Utils.findRequiredViewAsType(source, R.id.activity_addpage_edit, "field 'activityAddpageEdit'", EditText.class);
    target.activtyAddpageImgAdd = Utils.findRequiredViewAsType(source, R.id.activty_addpage_img_add, "field 'activtyAddpageImgAdd'", ImageView.class);
    target.activtyAddpageImgDelete = Utils.findRequiredViewAsType(source, R.id.activty_addpage_img_delete, "field 'activtyAddpageImgDelete'", ImageView.class);
    target.activityAddpageImgUpdate = Utils.findRequiredViewAsType(source, R.id.activity_addpage_img_update, "field 'activityAddpageImgUpdate'", ImageView.class);
    // Bound as a plain View with no type check, as layoutBottom is below.
    target.avtivityAddpageViewLine = Utils.findRequiredView(source, R.id.avtivity_addpage_view_line, "field 'avtivityAddpageViewLine'");
    target.activityAddpageImgMore = Utils.findRequiredViewAsType(source, R.id.activity_addpage_img_more, "field 'activityAddpageImgMore'", ImageView.class);
    target.liner_updata = Utils.findRequiredViewAsType(source, R.id.activity_addpage_liner_update, "field 'liner_updata'", LinearLayout.class);
    target.btnSelectPage = Utils.findRequiredViewAsType(source, R.id.activity_addpage_btn_page, "field 'btnSelectPage'", Button.class);
    target.activityAddpageLinerShow = Utils.findRequiredViewAsType(source, R.id.activity_addpage_liner_show, "field 'activityAddpageLinerShow'", LinearLayout.class);
    target.activityAddpageBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'activityAddpageBtnSend'", Button.class);
    target.layoutBottom = Utils.findRequiredView(source, R.id.addpage_liner_bottom, "field 'layoutBottom'");
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.activity_addpage_tv_hint, "field 'tv_hint'", TextView.class);
    target.activityAddpageTvBookname = Utils.findRequiredViewAsType(source, R.id.activity_addpage_tv_bookname, "field 'activityAddpageTvBookname'", TextView.class);
    target.idTopBar = Utils.findRequiredViewAsType(source, R.id.id_top_bar, "field 'idTopBar'", RelativeLayout.class);
    target.liner_share = Utils.findRequiredViewAsType(source, R.id.addpage_liner_share, "field 'liner_share'", LinearLayout.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.addpage_share_tv_way, "field 'tv_share'", TextView.class);
    target.checkBox_share = Utils.findRequiredViewAsType(source, R.id.addpage_checkbox_share, "field 'checkBox_share'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity while the binding no longer holds it.
    AddPageContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eighteen fields the constructor set, so the activity stops holding views
    // after its layout is torn down.
    target.activityAddPageContentBack = null;
    target.activityAddpageEdit = null;
    target.activtyAddpageImgAdd = null;
    target.activtyAddpageImgDelete = null;
    target.activityAddpageImgUpdate = null;
    target.avtivityAddpageViewLine = null;
    target.activityAddpageImgMore = null;
    target.liner_updata = null;
    target.btnSelectPage = null;
    target.activityAddpageLinerShow = null;
    target.activityAddpageBtnSend = null;
    target.layoutBottom = null;
    target.tv_hint = null;
    target.activityAddpageTvBookname = null;
    target.idTopBar = null;
    target.liner_share = null;
    target.tv_share = null;
    target.checkBox_share = null;
  }
}
