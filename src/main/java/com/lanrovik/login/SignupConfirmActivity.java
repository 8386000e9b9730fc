/*
 * Second signup step: shows the phone number a code was sent to, collects the code, a password and
 * an optional invite code, and locks the resend button for one minute. Intent extras pick the
 * mode: phoneNum fills the message, an inviteCode extra is kept in a field, and a bindPhone extra,
 * checked only when there is no inviteCode, hides the password row and enables next at once.
 * Clicks go to one ConfirmClickListener and messages to ConfirmHandler, both built with this
 * activity. The timer is cancelled in onDestroy so its callbacks stop touching the views.
 */
package com.lanrovik.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

public class SignupConfirmActivity extends BaseActivity {
    String phoneNum;
    private TextView confirmText;
    EditText passwordEdit;
    EditText authCodeEdit;
    private Button resendButton;
    Button nextButton;
    SendCodeTimer countDownTimer;
    View.OnClickListener clickListener = new ConfirmClickListener(this);
    Handler handler = new ConfirmHandler(this);
    private LinearLayout inviteLayout;
    boolean hasInviteFlag = false;
    String inviteCode = "";
    /**
     * True only in bind mode, where no password row is shown.
     */
    boolean isBindPhone = false;
    private EditText inviteCodeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signupconfirm);
        phoneNum = getIntent().getStringExtra("phoneNum");
        inviteLayout = (LinearLayout) findViewById(R.id.activity_signup_liner_invitecode);
        confirmText = (TextView) findViewById(R.id.tv_signup_confirm);
        confirmText.setText("验证码已发送到" + phoneNum);
        passwordEdit = (EditText) findViewById(R.id.et_signup_password1);
        authCodeEdit = (EditText) findViewById(R.id.et_signup_authcode);
        resendButton = (Button) findViewById(R.id.btn_signup_resend);
        resendButton.setOnClickListener(clickListener);
        nextButton = (Button) findViewById(R.id.btn_signupconfirm_next);
        nextButton.setOnClickListener(clickListener);
        //邀请码
        inviteCodeEdit = (EditText) findViewById(R.id.et_invite);

        //设置发送验证码一分钟计时
        countDownTimer = new SendCodeTimer(60 * 1000, 1000);
        // 60,000 ms with 1,000 ms ticks, so the label counts down from about sixty to one before
        // onFinish re-enables the button.
        countDownTimer.start();
        final View line1 = findViewById(R.id.activity_siginconfim_view1);
        final View line2 = findViewById(R.id.activity_siginconfim_view2);
        final View line3 = findViewById(R.id.activity_siginconfim_view3);

        //设置邀请码界面
        if (getIntent().hasExtra("inviteCode")) {
            inviteCode = getIntent().getStringExtra("inviteCode");
            Log.v("inviteCode", "inviteCode");
        } else {
            //绑定手机号码
            if (getIntent().hasExtra("bindPhone")) {
                findViewById(R.id.liner_signup_password).setVisibility(View.GONE);
                isBindPhone = true;
                // In bind mode next is usable at once; in the other modes nothing in onCreate
                // enables it.
                nextButton.setEnabled(true);
            }
        }
        // Each focus listener gets the underline view drawn below its own field.
        authCodeEdit.setOnFocusChangeListener(new AuthCodeFocusListener(SignupConfirmActivity.this, line1));


        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(SignupConfirmActivity.this, line2));
        inviteCodeEdit.setOnFocusChangeListener(new InviteCodeFocusListener(SignupConfirmActivity.this, line3));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(SignupConfirmActivity.this));
        //点击返回
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new ConfirmBackClickListener(this));

        // Runs after the text watcher is attached, so clearing the password also reaches
        // PasswordTextWatcher.
        authCodeEdit.setText("");
        passwordEdit.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before onCreate got as far as creating the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Inner, not static, so its callbacks can reach resendButton and the activity's resources.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText("重发验证码");
            resendButton.setEnabled(true);
            resendButton.setTextColor(getResources().getColor(R.color.text_paragraph));
            resendButton.setClickable(true);
        }

        @Override
        public void onTick(long time) {
            // The button is disabled again on every tick, so it stays locked for the whole
            // countdown.
            resendButton.setEnabled(false);
            resendButton.setClickable(false);
            resendButton.setTextColor(getResources().getColor(R.color.text_time));
            // Integer division floors the seconds: 45,300 ms left shows 45.
            resendButton.setText(time / 1000 + "秒后可重发");

        }
    }

}
