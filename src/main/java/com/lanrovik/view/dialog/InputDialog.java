/*
 * Builds the report dialog from R.layout.dialog_input in onCreate and wires its two buttons.
 * Cancel only dismisses. OK maps the checked radio button through reportEnum, passes that value
 * and the trimmed text to the listener given at construction, then dismisses.
 */
package com.lanrovik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanrovik.R;

/**
 * Report dialog: the user picks a reason and may explain it; "提交" hands the reason's
 * topicReportEnum value and the text to the listener.
 */
public class InputDialog extends Dialog {

    /**
     * Set once in the constructor and called from the OK button's click, so it has to be non-null
     * by the time OK is tapped.
     */
    private final InputListener listener;

    public InputDialog(Context context, int theme, InputListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        final RadioGroup reasonGroup = (RadioGroup) findViewById(R.id.input_dialog_rg_reason);
        final EditText contentEdit = (EditText) findViewById(R.id.input_dialog_et_content);
        findViewById(R.id.input_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.input_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it sees the dialog still showing. The
                // text is trimmed, so input of only spaces arrives as an empty string.
                listener.onInput(reportEnum(reasonGroup.getCheckedRadioButtonId()),
                        contentEdit.getText().toString().trim());
                dismiss();
            }
        });
    }

    /** The topicReportEnum value of the checked reason; the layout always has one checked. */
    private static String reportEnum(int checkedId) {
        // Any other id falls through to OTHER, including -1, which getCheckedRadioButtonId returns
        // when nothing is checked.
        if (checkedId == R.id.input_dialog_rb_ad) {
            return "ADVERTISING";
        } else if (checkedId == R.id.input_dialog_rb_porn) {
            return "PORNOGRAPHY";
        } else if (checkedId == R.id.input_dialog_rb_abuse) {
            return "ABUSE";
        }
        return "OTHER";
    }

    public interface InputListener {
        void onInput(String reportEnum, String content);
    }
}
