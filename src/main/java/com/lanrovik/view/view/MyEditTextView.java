/*
 * An EditText that clears IME_FLAG_NO_ENTER_ACTION from the editor info it hands to the input
 * method, so the soft keyboard's enter key can carry out the configured editor action.
 */
package com.lanrovik.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MyEditTextView extends EditText {

    public MyEditTextView(Context context) {
        super(context);
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo info) {
        InputConnection ic = super.onCreateInputConnection(info);
        // When the superclass gives no connection, the flags are left untouched and null is passed
        // on.
        if (null == ic)
            return null;
        info.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return ic;
    }

}
