/*
 * Binds the four views of the MoreActivity.DialogUpdata layout into the target's fields by
 * resource id, and clears them again. bind looks up each required view in source through the
 * Finder and casts it to the field's type. The description string names the field in the error
 * raised when a view is missing. unbind nulls the same four fields, so the dialog stops holding
 * its views.
 */
package com.lanrovik.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class MoreActivity$DialogUpdata$$ViewBinder<T extends MoreActivity.DialogUpdata>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_updata_tv_title, "field 'dialogUpdataTvTitle'");
    target.dialogUpdataTvTitle = finder.castView(view, R.id.dialog_updata_tv_title, "field 'dialogUpdataTvTitle'");
    view = finder.findRequiredView(source, R.id.dialog_updata_tv_content, "field 'dialogUpdataTvContent'");
    target.dialogUpdataTvContent = finder.castView(view, R.id.dialog_updata_tv_content, "field 'dialogUpdataTvContent'");
    view = finder.findRequiredView(source, R.id.dialog_updata_btn_cancle, "field 'dialogUpdataBtnCancle'");
    target.dialogUpdataBtnCancle = finder.castView(view, R.id.dialog_updata_btn_cancle, "field 'dialogUpdataBtnCancle'");
    view = finder.findRequiredView(source, R.id.dialog_updata_btn_updata, "field 'dialogUpdataBtnUpdata'");
    target.dialogUpdataBtnUpdata = finder.castView(view, R.id.dialog_updata_btn_updata, "field 'dialogUpdataBtnUpdata'");
  }

  @Override public void unbind(T target) {
    target.dialogUpdataTvTitle = null;
    target.dialogUpdataTvContent = null;
    target.dialogUpdataBtnCancle = null;
    target.dialogUpdataBtnUpdata = null;
  }
}
