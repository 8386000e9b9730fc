/*
 * Collects a phone number for password recovery and hands the reset off to ResetPasswordActivity
 * once a code has been sent. A click on the next button checks the digits locally, then asks
 * AccountApi whether the number is registered. Both AccountApi calls report back through
 * messageHandler, keyed by msg.what. A registered reply (1) triggers the code request, and a sent
 * reply (3) opens the reset screen. The number is stored in phoneNumber at click time, and the
 * handler reads it later, so the click must come before either reply.
 */
package com.lanrovik.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.InputValidator;

/**
 * @Description 忘记密码，获取忘记密码验证码
 */
public class ForgetPwdActivity extends BaseActivity {
    private EditText phoneEdit;
    private Button nextButton;
    /**
     * phoneNumber is captured when the button is clicked and reused by handler cases 1 and 3, so
     * edits made after the click do not change the number sent or passed on.
     */
    private String tempText, phoneNumber;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
     * replies run on the UI thread and may show toasts and start activities. Because
     * dispatchMessage itself is overridden, every message goes straight to this switch on
     * msg.what.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
            // A registered number is the only path that leads to requesting a code, so the two
            // network steps always run in this order.
            case 1:
                AppLogger.debug("handleMessage", "手机号已注册");
                // The code request reports back through this same handler (case 3).
                AccountApi.sendRegisterCode(phoneNumber, messageHandler);
                break;
            case 2:
                AppLogger.debug("handleMessage", "手机号格式错误");
                Toast.makeText(ForgetPwdActivity.this, "手机号格式错误",
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:// 验证码已发送，进入下一步
                AppLogger.debug("handleMessage", "验证码已发送");
                Intent intent = new Intent(ForgetPwdActivity.this,
                        ResetPasswordActivity.class);
                // The reset screen receives the number under the key "phoneNum", taken from the
                // field set at click time.
                intent.putExtra("phoneNum", phoneNumber);
                Toast.makeText(ForgetPwdActivity.this, "短信验证码已发送",
                        Toast.LENGTH_SHORT).show();
                startActivity(intent);
                break;
            case 101:// 该手机号没有注册
                Toast.makeText(ForgetPwdActivity.this, "该手机号未注册",
                        Toast.LENGTH_SHORT).show();
                break;
            case 5: // 未知异常
                Toast.makeText(ForgetPwdActivity.this, "未知错误",
                        Toast.LENGTH_SHORT).show();
                break;
            case -3:// 验证码发送失败
                Toast.makeText(ForgetPwdActivity.this, "验证码发送失败",
                        Toast.LENGTH_SHORT).show();
                break;
            // Any code not listed here is only logged, so the user sees no feedback for it.
            default:
                AppLogger.debug("Check Phone", "default");
                break;
            }
        };

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        setLayoutParams(findViewById(R.id.view_top_my));
        phoneEdit = (EditText) findViewById(R.id.et_findpassword_phone);
        nextButton = (Button) findViewById(R.id.btn_findpassword_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneNumber = phoneEdit.getText().toString();
                // The digit check runs before any network call, so a badly formed number never
                // reaches checkPhoneRegistered.
                if (!InputValidator.isPhoneDigits(phoneNumber)) {
                    Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    AccountApi.checkPhoneRegistered(phoneNumber, messageHandler);

                }

            }
        });

        final View rootView = findViewById(R.id.activity_findpassword_view);

        phoneEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The root background follows the field's focus, switching between the edit_put
                // and edit_hint colours.
                if (hasFocus)
                    rootView.setBackgroundColor(getResources().getColor( R.color.edit_put));
                else
                    rootView.setBackgroundColor(getResources().getColor( R.color.edit_hint));
            }

        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                int len = s.length();
                // This is only a length gate. For example, "138123" (6 characters) enables the
                // button and "13812" (5) disables it, while the format check still waits for the
                // click.
                if (len > 5) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageButton back = (ImageButton) this.findViewById(R.id.id_top_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // With no break and no other case, home finishes the activity and then still falls through
        // to the superclass call.
        case android.R.id.home:
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
