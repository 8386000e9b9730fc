/*
 * Binds the views of the book upload screen into fields of a BookUploadActivity and later releases
 * them, following the Butterknife Unbinder contract. The constructor looks up each view by
 * resource id in a source view tree and assigns it to the matching activity field, so those fields
 * are usable only after it runs. The ids fall into two groups: the first form, and a fuller second
 * form whose ids end in 2. unbind may be called only once; it clears the stored target first and
 * then sets every bound field back to null.
 */
package com.zxing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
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

public class BookUploadActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled; it is non-null from construction until the first
   * unbind call.
   */
  private BookUploadActivity target;

  /**
   * Binds against the window's decor view, so any view in the activity's whole window can be
   * found; the content layout must already be set, or the required lookups below throw.
   */
  @UiThread
  public BookUploadActivity_ViewBinding(BookUploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below throws an exception naming the field when the id is absent from source or
   * the view has another class, so a layout edit that removes or retypes one of these views fails
   * here instead of leaving a null field.
   */
  @UiThread
  public BookUploadActivity_ViewBinding(BookUploadActivity target, View source) {
    // Kept so that unbind can later reach the same activity.
    this.target = target;

    target.TvTitle = Utils.findRequiredViewAsType(source, R.id.booupload_activity_tv_title, "field 'TvTitle'", TextView.class);
    target.RelaChoice = Utils.findRequiredViewAsType(source, R.id.booupload_activity_rela_choice, "field 'RelaChoice'", RelativeLayout.class);
    target.btnRevoke = Utils.findRequiredViewAsType(source, R.id.booupload_activity_imgbtn_revoke, "field 'btnRevoke'", ImageButton.class);
    target.btnComplete = Utils.findRequiredViewAsType(source, R.id.booupload_activity_imgbtn_complete, "field 'btnComplete'", ImageButton.class);
    target.ImgBook = Utils.findRequiredViewAsType(source, R.id.booupload_activity_img_book, "field 'ImgBook'", ImageView.class);
    target.EditBookname = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_bookname, "field 'EditBookname'", EditText.class);
    target.EditAuthor = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_author, "field 'EditAuthor'", EditText.class);
    target.EditIsbn = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_isbn, "field 'EditIsbn'", EditText.class);
    target.boouploadActivityTvHint = Utils.findRequiredViewAsType(source, R.id.booupload_activity_tv_hint, "field 'boouploadActivityTvHint'", TextView.class);
    target.EditCantact = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_cantact, "field 'EditCantact'", EditText.class);
    target.EditRemark = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_remark, "field 'EditRemark'", EditText.class);
    target.LinerRemark = Utils.findRequiredViewAsType(source, R.id.booupload_activity_liner_remark, "field 'LinerRemark'", LinearLayout.class);
    target.boouploadActivityPage1 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_page1, "field 'boouploadActivityPage1'", RelativeLayout.class);
    // From here on the fields target the second form, whose ids carry the 2 suffix.
    target.boouploadActivityImgBook2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_img_book2, "field 'boouploadActivityImgBook2'", ImageView.class);
    target.boouploadActivityEditTitle2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_title2, "field 'boouploadActivityEditTitle2'", EditText.class);
    target.boouploadActivityEditAlttitie2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_alttitie2, "field 'boouploadActivityEditAlttitie2'", EditText.class);
    target.boouploadActivityEditIsbn2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_isbn2, "field 'boouploadActivityEditIsbn2'", EditText.class);
    target.boouploadActivityEditAuthor2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_author2, "field 'boouploadActivityEditAuthor2'", EditText.class);
    target.boouploadActivityEditTransleter2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_transleter2, "field 'boouploadActivityEditTransleter2'", EditText.class);
    target.boouploadActivityEditPages2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_pages2, "field 'boouploadActivityEditPages2'", EditText.class);
    target.boouploadActivityEditPublish2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_publish2, "field 'boouploadActivityEditPublish2'", EditText.class);
    // The three check boxes are looked up with CheckBox.class, so replacing them in the layout
    // with another widget type makes binding throw.
    target.boouploadActivityCheck1Type2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_check1_type2, "field 'boouploadActivityCheck1Type2'", CheckBox.class);
    target.boouploadActivityCheck2Type2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_check2_type2, "field 'boouploadActivityCheck2Type2'", CheckBox.class);
    target.boouploadActivityCheck3Type2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_check3_type2, "field 'boouploadActivityCheck3Type2'", CheckBox.class);
    target.boouploadActivityEditType2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_type2, "field 'boouploadActivityEditType2'", EditText.class);
    target.boouploadActivityEditIntroduce2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_introduce2, "field 'boouploadActivityEditIntroduce2'", EditText.class);
    target.boouploadActivityTvHead2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_tv_head2, "field 'boouploadActivityTvHead2'", TextView.class);
    target.boouploadActivityEditHead2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_head2, "field 'boouploadActivityEditHead2'", EditText.class);
    target.boouploadActivityEditCantact2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_cantact2, "field 'boouploadActivityEditCantact2'", EditText.class);
    target.boouploadActivityEditRemark2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_remark2, "field 'boouploadActivityEditRemark2'", EditText.class);
    target.boouploadActivityPage2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_page2, "field 'boouploadActivityPage2'", RelativeLayout.class);
    target.boouploadActivityLinerIntroduce2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_liner_introduce2, "field 'boouploadActivityLinerIntroduce2'", LinearLayout.class);
    target.boouploadActivityLinerHead2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_liner_head2, "field 'boouploadActivityLinerHead2'", LinearLayout.class);
    target.boouploadActivityLinerRemark2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_liner_remark2, "field 'boouploadActivityLinerRemark2'", LinearLayout.class);
    target.boouploadActivityEditPubTime2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_edit_pubtime2, "field 'boouploadActivityEditPubTime2'", EditText.class);
    target.boouploadActivitytvHint2 = Utils.findRequiredViewAsType(source, R.id.booupload_activity_tv_hint2, "field 'boouploadActivitytvHint2'", TextView.class);
    // Looked up without a type, so a view of any class satisfies it; only a missing id makes it
    // throw.
    target.viewShow = Utils.findRequiredView(source, R.id.booupload_activity_rela_view, "field 'viewShow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the field can be cleared before the views are released.
    BookUploadActivity target = this.target;
    // A second call finds the target already null and throws, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; every field set in the
    // constructor is cleared here, so a newly bound view needs both an assignment above and a null
    // line here.
    target.TvTitle = null;
    target.RelaChoice = null;
    target.btnRevoke = null;
    target.btnComplete = null;
    target.ImgBook = null;
    target.EditBookname = null;
    target.EditAuthor = null;
    target.EditIsbn = null;
    target.boouploadActivityTvHint = null;
    target.EditCantact = null;
    target.EditRemark = null;
    target.LinerRemark = null;
    target.boouploadActivityPage1 = null;
    target.boouploadActivityImgBook2 = null;
    target.boouploadActivityEditTitle2 = null;
    target.boouploadActivityEditAlttitie2 = null;
    target.boouploadActivityEditIsbn2 = null;
    target.boouploadActivityEditAuthor2 = null;
    target.boouploadActivityEditTransleter2 = null;
    target.boouploadActivityEditPages2 = null;
    target.boouploadActivityEditPublish2 = null;
    target.boouploadActivityCheck1Type2 = null;
    target.boouploadActivityCheck2Type2 = null;
    target.boouploadActivityCheck3Type2 = null;
    target.boouploadActivityEditType2 = null;
    target.boouploadActivityEditIntroduce2 = null;
    target.boouploadActivityTvHead2 = null;
    target.boouploadActivityEditHead2 = null;
    target.boouploadActivityEditCantact2 = null;
    target.boouploadActivityEditRemark2 = null;
    target.boouploadActivityPage2 = null;
    target.boouploadActivityLinerIntroduce2 = null;
    target.boouploadActivityLinerHead2 = null;
    target.boouploadActivityLinerRemark2 = null;
    target.boouploadActivityEditPubTime2 = null;
    target.boouploadActivitytvHint2 = null;
    // The fields are cleared in the same order they were bound, which makes the two lists easy to
    // compare when editing.
    target.viewShow = null;
  }
}
