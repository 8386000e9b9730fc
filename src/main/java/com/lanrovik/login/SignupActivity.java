/*
 * Drives a phone signup or phone-binding screen: the user types an 11-character number, requests
 * an SMS code, then submits the code and, for most types, a password. The integer extra "type",
 * held in signupType, picks the path: types 1, 4 and 5 call register, the other known types call
 * bindPhone, and types 3 and 8 hide the password row and carry on only for numbers already
 * registered. AccountApi calls report back through messageHandler, whose branches advance or reset
 * the flow. After each sent code, a 60-second ResendTimer locks the resend button, and
 * countingDown keeps the phone watcher from unlocking it.
 */
package com.lanrovik.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.system.UseTermsActivity;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DesCryptoHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SignupActivity extends BaseActivity
{
    /**
     * Passed to register and bindPhone. It comes from the "deviceId" extra, or a fixed fallback
     * string with a long toast when that extra is absent.
     */
    private String deviceId;
    private EditText phoneInput;
    private Button nextButton;
    private TextView titleText;
    private Button loginButton;
    private LinearLayout inviteCodeLayout;
    private EditText passwordInput;
    private EditText authCodeInput;
    private Button resendButton;
    private Button confirmButton;
    private EditText inviteInput;
    private TextView agreementText;
    private TextView codeSentHint;

    /**
     * Number of the last code request. Resend compares it with the input box to choose between
     * sendRegisterCodeV2 for the same number and a fresh check or send for a new one. Handler
     * error branches reset it to "", so the next click takes the fresh path again.
     */
    private String phoneNumber = "";
    /**
     * Debounce for the confirm button. It is set on click and cleared by a one-shot Timer after 5
     * seconds whatever the result, so taps inside that window are ignored.
     */
    private boolean submitting = false;
    private String inviteCode = "";
    private boolean watchPaused = false;

    /**
     * Stays 1 when the "type" extra is missing. Any value other than 1 through 8 passes the
     * confirm checks but matches no switch case, so no request is sent.
     */
    private int signupType = 1;
    private ResendTimer resendTimer;
    /**
     * True from showCodeSent until ResendTimer.onFinish. While it is set, the phone TextWatcher
     * leaves the resend button alone, so typing cannot end the lock early.
     */
    private boolean countingDown = false;

    /**
     * Static handle to the live instance, set in initViews. onDestroy clears it only if it still
     * points here, so a newer instance's reference survives an older one's teardown.
     */
    public static Activity currentActivity;
    /**
     * Receives AccountApi results: msg.what selects the branch, and msg.obj carries the server
     * text where a branch reads it. It is built with the no-argument Handler constructor during
     * activity construction, so it runs on the main thread and may touch views directly.
     */
    private Handler messageHandler = new Handler(){
        public void dispatchMessage(Message msg) {
            AppLogger.debug("http","call dispatchMessage(msg)");
            switch (msg.what) {
                case 1:
                    AppLogger.debug("Check Phone","default");
                    if(progressDialog.isShowing()){progressDialog.hide();}
                    progressDialog.dismiss();
                    // types 3 and 8 need an already registered phone
                    if (SignupActivity.this.signupType == 3 || SignupActivity.this.signupType == 8){
                        // A registered number is what these types need, so the code is requested
                        // at once; the reply comes back to this same handler.
                        AccountApi.sendRegisterCode(phoneNumber, messageHandler);
                    }else {
                        // Clearing phoneNumber makes the next resend click run the full check
                        // again instead of the V2 resend.
                        phoneNumber = "";
                        Toast.makeText(SignupActivity.this,"该手机号已注册", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // Codes 3 and 19 both go to showCodeSent, which starts the 60-second lock.
                    showCodeSent();
                    break;
                case 10:
                    Toast.makeText(SignupActivity.this,"注册成功", Toast.LENGTH_SHORT).show();
                    // Opens MainTabActivity with the server string under "httpResult", then closes
                    // every activity held by ActivityStack. Code 25 does the same without the
                    // toast.
                    Intent intent13 = new Intent(SignupActivity.this, MainTabActivity.class);
                    intent13.putExtra("httpResult", (String) msg.obj);
                    startActivity(intent13);
                    ActivityStack.getInstance().finishAll();
                    break;
                case 11:
                    phoneNumber = "";
                    Toast.makeText(SignupActivity.this,"注册失败"+msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 25:
                    AppLogger.debug("Login","succeed+"+msg.obj);
                    Intent intent12 = new Intent(SignupActivity.this, MainTabActivity.class);
                    intent12.putExtra("httpResult", (String) msg.obj);
                    startActivity(intent12);
                    ActivityStack.getInstance().finishAll();
                    break;
                case 26:
                    // Acts only when a payload is present; with a null obj, phoneNumber stays set
                    // and nothing is shown.
                    if (msg.obj != null) {
                        phoneNumber = "";
                        Toast.makeText(SignupActivity.this, "注册失败filed" + (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 101:
                    // Number not registered: types 3 and 8 cannot bind it, so the screen shows a
                    // toast and closes. Every other type goes on to request the code, since this
                    // is the case a new signup needs.
                    if (SignupActivity.this.signupType == 3){
                        Toast.makeText(SignupActivity.this, "该手机号未注册,请先输入邀请码", Toast.LENGTH_SHORT).show();
                        SignupActivity.this.finish();
                    }else if (SignupActivity.this.signupType == 8){
                        Toast.makeText(SignupActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
                        SignupActivity.this.finish();
                    }else {
                        AccountApi.sendRegisterCode(phoneNumber, messageHandler);
                    }
                    break;
                // Codes -3 and 5 both hide the spinner and clear phoneNumber, so a retry repeats
                // the full path.
                case -3:
                    if(progressDialog.isShowing()){progressDialog.hide();}
                    phoneNumber = "";
                    Toast.makeText(SignupActivity.this,"短信验证码发送失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    if(progressDialog.isShowing()){progressDialog.hide();}
                    phoneNumber = "";
                    Toast.makeText(SignupActivity.this,"未知错误", Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    showCodeSent();
                    break;
                case 20:
                    phoneNumber = "";
                    Toast.makeText(SignupActivity.this,"验证码发送失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    AppLogger.debug("message","null");
                    break;
            }
        }
    };

    ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initViews();
        // The dialog must exist before initProgressDialog configures it and before any click can
        // show it.
        progressDialog = new ProgressDialog(this);
        initProgressDialog();
        // inviteCode stays "" when the extra is absent and is passed unchanged to register and
        // bindPhone.
        if (getIntent().hasExtra("inviteCode")){
            inviteCode = getIntent().getStringExtra("inviteCode");
            AppLogger.verbose("inviteCode","inviteCode");
        }
        if (getIntent().hasExtra("deviceId")){
            deviceId = getIntent().getStringExtra("deviceId");
        }else {
            deviceId = "9999999";
            Toast.makeText(this,"没有获取到deviceId",Toast.LENGTH_LONG).show();
        }

        // Read after initViews, so the password row exists to be hidden. The confirm watcher
        // checks that row's visibility on every edit.
        signupType = getIntent().getIntExtra("type",1);
        AppLogger.verbose("signCode",signupType+"");
        // With the row gone, the confirm watcher enables the button on a 6-character code alone.
        if(signupType == 3 || signupType == 8){
            findViewById(R.id.liner_signup_password).setVisibility(View.GONE);
        }
    }

    private void initViews(){
        setLayoutParams(findViewById(R.id.view_top_my));
        currentActivity = this;
        phoneInput = (EditText)findViewById(R.id.et_signup_phone);
        nextButton = (Button)findViewById(R.id.btn_signup_next);
        titleText = (TextView)findViewById(R.id.tv_top_title);
        agreementText = (TextView)findViewById(R.id.tv_agreement);
        loginButton = (Button)findViewById(R.id.btn_signup_gologin);
        loginButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);
        inviteCodeLayout = (LinearLayout)findViewById(R.id.activity_signup_liner_invitecode);
        codeSentHint = (TextView)findViewById(R.id.tv_signup_confirm);
        passwordInput = (EditText)findViewById(R.id.et_signup_password1);
        authCodeInput = (EditText)findViewById(R.id.et_signup_authcode);
        resendButton = (Button)findViewById(R.id.btn_signup_resend);
        resendButton.setOnClickListener(clickListener);
        // Resend starts disabled; the phone watcher enables it once the box holds exactly 11
        // characters.
        resendButton.setEnabled(false);
        confirmButton = (Button)findViewById(R.id.btn_signupconfirm_next);
        confirmButton.setOnClickListener(clickListener);
        inviteInput = (EditText)findViewById(R.id.et_invite);
        final View confirmView1 = findViewById(R.id.activity_siginconfim_view1);
        final View confirmView2 = findViewById(R.id.activity_siginconfim_view2);
        final View confirmView3 = findViewById(R.id.activity_siginconfim_view3);
        // These focus listeners color the matching underline views: edit_put while focused,
        // edit_hint otherwise.
        authCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    confirmView1.setBackgroundColor(getResources().getColor(R.color.edit_put));
                }else {
                    confirmView1.setBackgroundColor(getResources().getColor(R.color.edit_hint));
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    confirmView2.setBackgroundColor(getResources().getColor(R.color.edit_put));
                }else {
                    confirmView2.setBackgroundColor(getResources().getColor(R.color.edit_hint));
                }
            }
        });
        inviteInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    confirmView3.setBackgroundColor(getResources().getColor(R.color.edit_put));
                }else {
                    confirmView3.setBackgroundColor(getResources().getColor(R.color.edit_hint));
                }
            }
        });

        // Shared by the password and code fields. Confirm is enabled only when the code has
        // exactly 6 characters and either the password has at least 6 or its row is gone. Example:
        // code "123456" with password "abc12" stays disabled, and adding one more password
        // character enables it. The check runs only while watchPaused is false.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!watchPaused){
                    if (authCodeInput.getText().length()==6 && (passwordInput.getText().length() >= 6 ||
                            findViewById(R.id.liner_signup_password).getVisibility()==View.GONE))
                    {
                        confirmButton.setEnabled(true);
                    }else {
                        confirmButton.setEnabled(false);
                    }
                }
            }
        };

        passwordInput.addTextChangedListener(textWatcher);
        authCodeInput.addTextChangedListener(textWatcher);

        ImageButton back = (ImageButton) super.findViewById(R.id.id_top_back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SignupActivity.this.finish();
            }
        });
        authCodeInput.setText("");
        passwordInput.setText("");
        phoneInput.setText("");
        final View signupView = findViewById(R.id.activity_signup_view);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    signupView.setBackgroundColor(getResources().getColor(R.color.edit_put));
                }else {
                    signupView.setBackgroundColor(getResources().getColor(R.color.edit_hint));
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is tested, so any 11 characters enable resend.
                if(!countingDown){
                    if(phoneInput.getText().length()==11){
                        resendButton.setEnabled(true);
                    }else {
                        resendButton.setEnabled(false);
                    }
                }
            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btn_signup_gologin:
                    Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_agreement:
                    Intent intent1 = new Intent(SignupActivity.this, UseTermsActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.btn_signup_resend:
                    // Same number as the last request: a new code is asked for with
                    // sendRegisterCodeV2 and the check is skipped. Example: after a code for
                    // 13800000000 and the 60-second wait, tapping with the box unchanged takes
                    // this branch, while changing one digit takes the else branch.
                    if (phoneNumber.equals(phoneInput.getText().toString())) {
                        AccountApi.sendRegisterCodeV2(phoneNumber, messageHandler);
                        progressDialog.show();
                    } else {
                        // Stored before the call so the handler's branches use it, for example the
                        // "sent to" hint in showCodeSent.
                        phoneNumber = phoneInput.getText().toString();
                        progressDialog.show();
                        // types 2, 6 and 7 request the code directly, the others check the phone first
                        if (signupType == 2 || signupType == 6 || signupType == 7){
                            AccountApi.sendRegisterCode(phoneNumber, messageHandler);
                        }else {
                            AccountApi.checkPhoneRegistered(phoneNumber, messageHandler);
                        }

                    }
                    break;
                case R.id.btn_signupconfirm_next:
                   // The flag is set and the 5-second reset is scheduled before validation. A
                   // failed check therefore still blocks the next tap until the Timer thread
                   // clears the flag.
                   if (submitting == false) {
                       submitting = true;
                       final Timer timer = new Timer();
                       TimerTask task = new TimerTask() {
                           @Override
                           public void run() {
                               submitting = false;
                               timer.cancel();
                           }
                       };
                       timer.schedule(task, 5000);
                       phoneNumber = phoneInput.getText().toString();
                       // The checks run in order: an 11-character phone, a non-empty code, exactly
                       // 6 code characters, then, for password types, a password of 6 to 20
                       // characters. The first failure shows a toast and stops.
                       if (phoneNumber.length() != 11) {
                           Toast.makeText(SignupActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                       } else if (authCodeInput.getText().toString().isEmpty()) {
                           Toast.makeText(SignupActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                       } else {
                           String authCode = authCodeInput.getText().toString();
                           if (authCodeInput.length() != 6) {
                               Toast.makeText(SignupActivity.this, "验证码长度为6位", Toast.LENGTH_SHORT).show();
                           } else {
                               // types 3 and 8 have no password field
                               if(signupType == 3 || signupType == 8){
                                   // Profile data comes from the "userInfo" Parcelable extra. The
                                   // password argument is an empty string because these types have
                                   // no password field.
                                   User user = getIntent().getParcelableExtra("userInfo");
                                   AccountApi.bindPhone(phoneNumber, "", deviceId, user.getDistrict(), user.getAddress(), user.getNickname(), authCode,
                                           user.getAvatar(), inviteCode, user.getPhone(),
                                           messageHandler);
                               }else {
                                   if (passwordInput.getText().toString().isEmpty()) {
                                       Toast.makeText(SignupActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                                   } else if (passwordInput.getText().toString().length() < 6 || passwordInput.getText().toString().length() > 20) {
                                       Toast.makeText(SignupActivity.this, "密码长度为6-20位", Toast.LENGTH_SHORT).show();
                                   } else {
                                       String password = passwordInput.getText().toString();
                                       // Only the DesCryptoHelper output is sent, never the plain
                                       // password.
                                       String passwordEncryp = DesCryptoHelper.encrypt(password, "CHANGEME");
                                       // There is no default case, so types outside the listed
                                       // values send nothing here.
                                       switch (signupType){
                                           case 1:
                                           case 4:
                                           case 5:
                                               AccountApi.register(phoneNumber, passwordEncryp, authCode, inviteCode, deviceId, messageHandler);
                                               break;
                                           case 2:
                                           case 6:
                                           case 7:
                                               User user = getIntent().getParcelableExtra("userInfo");
                                               AccountApi.bindPhone(phoneNumber, passwordEncryp, deviceId, user.getDistrict(), user.getAddress(), user.getNickname(), authCode, user.getAvatar(),
                                                       inviteCode, user.getPhone(),
                                                       messageHandler);
                                               break;
                                       }
                                   }
                               }

                           }
                       }
                   }
                    break;
            }
        }
    };

    /**
     * Runs on each code-sent result. Any running ResendTimer is cancelled before a new one starts,
     * so two timers never write to the button and a stale onFinish cannot unlock it early.
     */
    private void showCodeSent(){
        if(progressDialog.isShowing()){progressDialog.dismiss();}
        Toast.makeText(this,"验证码发送成功", Toast.LENGTH_SHORT).show();
        codeSentHint.setText("验证码已发送到"  + phoneNumber);
        AnimationUtil.fadeIn(codeSentHint);
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new ResendTimer(60000L,1000L);
        resendTimer.start();
        resendButton.setEnabled(false);
        countingDown = true;
        resendButton.setTextColor(getResources().getColor(R.color.text_time));
    }

    /**
     * Runs the 60-second resend lock. onTick shows whole seconds left by integer division: 45800
     * ms left reads 45. onFinish restores the label, color and enabled state and clears
     * countingDown.
     */
    class ResendTimer extends CountDownTimer{
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            resendButton.setText("重发验证码");
            resendButton.setEnabled(true);
            resendButton.setTextColor(getResources().getColor(R.color.text_paragraph));
            countingDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setText( millisUntilFinished/1000+"秒后可重发");
        }
    }
    
    /**
     * Configures the spinner that onCreate creates just before this call. setCancelable(false)
     * stops back presses from closing it, and its only button hides it.
     */
    public void initProgressDialog(){
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中，请稍候...");
        progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.hide();
            }
        });
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

}
