/*
 * Gets the input method service from the field's own context to raise or drop the soft keyboard,
 * or turns typing off for the field; every open alias ends in showKeyboard and every close alias
 * in hideKeyboard, so changing those two changes all.
 */
package com.lanrovik.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an input field.
 */
public class KeyboardUtil {

    public static void showKeyboard(EditText editText) {
        // Focus comes first, since the input method shows the keyboard for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openKeyboard(EditText editText) {
        showKeyboard(editText);
    }

    public static void showSoftInput(EditText editText) {
        showKeyboard(editText);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed by the field's window token, so the field must be attached to a
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideSoftInput(EditText editText) {
        hideKeyboard(editText);
    }

    public static void closeKeyboard(Activity activity, EditText editText) {
        hideKeyboard(editText);
    }

    /**
     * The field takes no typing and brings up no keyboard, as on another user's profile.
     */
    public static void disableInput(EditText editText) {
        editText.setInputType(InputType.TYPE_NULL);
    }
}
