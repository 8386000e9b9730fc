/*
 * Shows a centered dialog for writing a comment with a star rating, or the same dialog relabelled
 * as a flow-book message with the rating hidden. The two-argument constructor switches on
 * flow-book mode, which onCreate applies after it binds every view. Both buttons share one click
 * listener. Confirm dismisses the dialog and reports the rating, cast to an int, and the comment
 * text to the CommentSubmitListener. A watcher keeps a countdown of remaining characters in the
 * hint view.
 */
package com.lanrovik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.amain.BorrowDetailActivity;

public class CommentDialog extends Dialog {
    private Context context;
    EditText commentEdit;
    RatingBar ratingBar;
    Button cancelButton, okButton;
    TextView hintView;
    private TextView titleView;
    private TextView talkTitleView;
    private TextView walkBookView;
    private LinearLayout rattingLayout;
    private String extraText;
    private int extraIndex;
    private boolean isFlowBook = false;
    private CommentSubmitListener listener;

    /**
     * The theme comes from the caller. isFlowBook stays false, so onCreate keeps the rating bar
     * and its row visible.
     */
    public CommentDialog(Context context, int extraIndex, String extraText,
                         CommentSubmitListener listener, int theme) {
        super(context, theme);
        this.context = context;
        this.extraText = extraText;
        this.extraIndex = extraIndex;
        this.listener = listener;
    }

    /**
     * Uses R.style.Dialog and sets isFlowBook, so onCreate calls showFlowBookMode once the views
     * exist.
     */
    public CommentDialog(Context context, CommentSubmitListener l) {
        super(context, R.style.Dialog);
        this.context = context;
        listener = l;
        isFlowBook = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comment);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a 1080-pixel-wide screen gives lp.width = 864.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度的百分之八十
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        this.setCancelable(true);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        ratingBar = (RatingBar) findViewById(R.id.rb_comment);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        hintView = (TextView) findViewById(R.id.comment_dialog_tv_hint);
        cancelButton.setOnClickListener(clickListener);
        okButton = (Button) findViewById(R.id.btn_yes);
        okButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.comment_dialog_tv_title);
        talkTitleView = (TextView) findViewById(R.id.comment_dialog_tv_talktitle);
        rattingLayout = (LinearLayout) findViewById(R.id.comment_dialog_liner_ratting);
        walkBookView = (TextView) findViewById(R.id.commment_diaolog_tv_walkbook);
        // The hint counts down from 140 after every edit: 25 typed characters show 115. Until the
        // first edit the hint keeps the layout's own text.
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hintView.setText("还可以输入"
                        + (140 - commentEdit.length()) + "字");
            }
        });
        // Must come after the findViewById calls above, because showFlowBookMode writes to those
        // views.
        if (isFlowBook) {
            showFlowBookMode();
        }
    }

    /**
     * Hides the rating bar and its row, so the score sent on confirm is whatever the hidden bar
     * holds. The walk-book label is shown unless the dialog sits on a BorrowDetailActivity.
     */
    void showFlowBookMode() {
        titleView.setText("将该书设置为漂流书");
        talkTitleView.setText("漂流寄语：");
        ratingBar.setVisibility(View.GONE);
        rattingLayout.setVisibility(View.GONE);
        walkBookView.setVisibility(View.VISIBLE);
        if (context instanceof BorrowDetailActivity) {
            walkBookView.setVisibility(View.GONE);
        }
    }

    // onCommentSubmitted( 评分内容)
    public interface CommentSubmitListener {

        /**
         * score is the bar's rating truncated to an int, so 3.5 stars arrives as 3. msg may be
         * empty.
         */
        public void onCommentSubmitted(int score, String msg);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_yes:
                    // Dismisses before calling the listener, so the callback runs with the dialog
                    // already closing.
                    dismiss();
                    listener.onCommentSubmitted((int) ratingBar.getRating(), commentEdit.getText().toString() + "");
                    break;
                default:
                    break;
            }
        }
    };
}
