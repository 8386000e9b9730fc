/*
 * A ProgressDialog with the LoadingDialog theme that swaps in a custom layout and shows its
 * message in that layout's TextView.
 */
package com.lanrovik.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrovik.R;

public class MessageProgressDialog extends ProgressDialog {
    private TextView messageView;

    public MessageProgressDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprogress_layout);
        messageView = (TextView) findViewById(R.id.myprogress_tv);
    }

    /**
     * messageView is bound only in onCreate, so this String overload works only after the dialog
     * has been created.
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }
}
