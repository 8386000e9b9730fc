/*
 * Looks up five of TestActivity's buttons by id and assigns them to its fields, failing with the
 * quoted field name if any is missing. unbind sets the same five fields back to null. No click
 * listeners are attached here; TestActivity sets them itself.
 */
package com.lanrovik.system;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field, so a missing id error points to the field to check.
    view = finder.findRequiredView(source, R.id.button12, "field 'button12'");
    target.button12 = finder.castView(view, R.id.button12, "field 'button12'");
    view = finder.findRequiredView(source, R.id.button13, "field 'button13'");
    target.button13 = finder.castView(view, R.id.button13, "field 'button13'");
    view = finder.findRequiredView(source, R.id.button14, "field 'button14'");
    target.button14 = finder.castView(view, R.id.button14, "field 'button14'");
    view = finder.findRequiredView(source, R.id.button15, "field 'button15'");
    target.button15 = finder.castView(view, R.id.button15, "field 'button15'");
    view = finder.findRequiredView(source, R.id.button7, "field 'button7'");
    target.button7 = finder.castView(view, R.id.button7, "field 'button7'");
  }

  @Override public void unbind(T target) {
    target.button12 = null;
    target.button13 = null;
    target.button14 = null;
    target.button15 = null;
    target.button7 = null;
  }
}
