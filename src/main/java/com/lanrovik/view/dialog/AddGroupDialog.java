/*
 * Shows a centered dialog with a title, a prefilled text field and cancel/OK buttons, and hands
 * the entered text to an InputConfirmListener. The constructor only stores the title, text and
 * listener. onCreate sizes the window and then calls initViews, which binds the views and applies
 * those stored values. OK checks the text and, only when the checks pass, calls the listener and
 * then dismisses.
 */
package com.lanrovik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;

public class AddGroupDialog extends Dialog {
    public static int defaultCount = 0;

    public interface InputConfirmListener {
        void onInputConfirmed(String msg);
    }

    private EditText inputEdit;
    private TextView titleView;
    @SuppressWarnings("unused")
    private View rootView;
    private Button cancelButton, okButton;
    private String hint, title = "", text = "";
    private Context context;
    private InputConfirmListener listener;

    /**
     * Uses the R.style.Dialog theme. The title must be non-null, because initViews and the OK
     * check both call methods on it.
     */
    public AddGroupDialog(Context context, String title, String text,
                          InputConfirmListener listener) {
        super(context, R.style.Dialog);
        this.listener = listener;
        this.context = context;
        this.title = title;
        this.text = text;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_addgroup_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a 1080-pixel-wide screen gives lp.width = 972, and the height follows the
        // content.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的百分之九十
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);
        initViews();

    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.invite_addgroup_dialog_et);
        titleView = (TextView) findViewById(R.id.invite_addgroup_dialog_tv_title);
        cancelButton = (Button) findViewById(R.id.invite_addgroup_dialog_btn_cancle);
        okButton = (Button) findViewById(R.id.invite_addgroup_dialog_btn_ok);
        // The prefilled text is applied only together with a non-empty title. With an empty title
        // the field starts blank and the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            inputEdit.setText(text);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text is rejected first. The 10-character limit applies only when the title
                // contains 备注, so other titles accept longer input.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    Toast.makeText(context, "备注不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (title.contains("备注") && inputEdit.length() > 10) {
                    Toast.makeText(context, "备注不能超过10个字", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    // The listener runs before dismiss, and the text it gets is exactly what was
                    // typed, with no trimming.
                    listener.onInputConfirmed(inputEdit.getText().toString());
                    dismiss();
                }

            }
        });

    }
}
