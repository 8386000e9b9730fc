/*
 * Entry screen offering password login, sign-up, and third-party login through QQ, WeChat or Weibo
 * using the UMeng share SDK. At start, initViews resolves a hardware id, registers the device with
 * the server if no deviceId is saved, and asks whether sign-up needs an invite code. Both replies
 * come back to messageHandler, which saves the deviceId and sets inviteCodeState. A third-party
 * login runs startOAuth; platformAuthListener then fetches the profile, userInfoAuthListener
 * copies it into loginUser and asks the server about phone binding, and messageHandler opens
 * either the main tabs or the phone-binding sign-up. Screens opened from here receive the current
 * deviceId.
 */
package com.lanrovik.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapRecycler;
import com.lanrovik.util.DeviceIdProvider;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.view.layout.MaterialRippleLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class EnterActivity extends BaseActivity {
    /**
     * These are the what codes of server replies that messageHandler handles; it also matches the
     * codes 6 and 21 as literals.
     */
    private static final int MSG_DEVICE_SUCCEED = 19;
    private static final int MSG_IS_NEED_INVITE_CODE = 27;
    int screenWidth, screenHeight;
    /**
     * Hardware identifier sent when registering the device; it falls back to DeviceIdProvider when
     * the telephony id is null or cannot be read.
     */
    protected String imei;
    private RelativeLayout rootLayout;
    private String deviceModel, systemVersion, deviceId;
    private UMShareAPI shareApi;
    /**
     * Platform chosen by the last share-button click; startOAuth and its listeners work on this
     * value, so the click handler must set it first.
     */
    private SHARE_MEDIA selectedPlatform;
    private LinearLayout sinaShareLayout, weixinShareLayout, qqShareLayout;
    /**
     * Built from the platform profile in userInfoAuthListener and passed to SignupActivity when
     * the server answers that a phone must be bound.
     */
    private User loginUser;
    private ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to the SDK so it can finish an authorization whose platform screen
        // returned to this activity.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);

        initViews();
        // With goToLogin, the login screen opens on top at once. The deviceId passed is only the
        // value saved in preferences, because any registration started in initViews has not
        // answered yet.
        if (this.getIntent().hasExtra("goToLogin")) {
            Toast.makeText(this, "登录信息失效，请重新登录", Toast.LENGTH_LONG).show();
            this.startActivity(new Intent(this, LoginActivity.class).putExtra("goToLogin", "true").putExtra("deviceId", deviceId));
        }
        shareApi = UMShareAPI.get(this);
    }

    void initViews() {
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        Button btnSignup = (Button) findViewById(R.id.btn_signup);
        rootLayout = (RelativeLayout) this.findViewById(R.id.enter_rela_root);
        rootLayout.setBackground(BitmapRecycler.loadBitmap(this, R.drawable.ic_bg_5));

        MaterialRippleLayout.on(btnLogin).
                rippleColor(Color.BLUE).
                create();
        MaterialRippleLayout.on(btnSignup).
                rippleColor(Color.BLACK).
                create();

        btnLogin.setOnClickListener(clickListener);
        btnSignup.setOnClickListener(clickListener);

        sinaShareLayout = (LinearLayout) findViewById(R.id.share_liner_weibo);
        qqShareLayout = (LinearLayout) findViewById(R.id.share_liner_qq);
        weixinShareLayout = (LinearLayout) findViewById(R.id.share_liner_weixinfriend);
        sinaShareLayout.setOnClickListener(clickListener);
        qqShareLayout.setOnClickListener(clickListener);
        weixinShareLayout.setOnClickListener(clickListener);

        try {
            // getDeviceId can return null or throw, for example a SecurityException without the
            // phone-state permission; both cases fall back to DeviceIdProvider.
            TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (imei == null) {
                imei = DeviceIdProvider.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = DeviceIdProvider.getDeviceId();
            AppLogger.debug("uuid", imei);
        }

        Display display = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        deviceModel = android.os.Build.MODEL;
        systemVersion = android.os.Build.VERSION.RELEASE;
        // The deviceId persists across restarts in the private preferences file named deviceId. An
        // empty value means the device was never registered, so postDevice asks the server for an
        // id, and the MSG_DEVICE_SUCCEED case stores it.
        SharedPreferences settings = getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        deviceId = settings.getString("deviceId", "");
        AppLogger.error("deviceId", deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            LanrovikApi.postDevice(imei, deviceModel, systemVersion, screenWidth, screenHeight, messageHandler);
        }
        // This is asked on every start. Until the reply arrives, inviteCodeState stays -1 and
        // sign-up goes straight to SignupActivity.
        LanrovikApi.checkNeedInviteCode(messageHandler);
    }

    public void startOAuth() {
        // When the platform's app is missing, no dialog is shown and nothing is requested; the
        // toast names the selected platform.
        if (!shareApi.isInstall(this, selectedPlatform)) {
            Toast.makeText(this, "授权失败，未安装" + selectedPlatform + "客户端", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up across both SDK steps and is dismissed by whichever listener
            // callback ends the flow.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("授权中，请稍后...");
            progressDialog.show();
            shareApi.doOauthVerify(this, selectedPlatform, platformAuthListener);
        }
    }

    /**
     * Holds -1 until the server replies, 0 when it answered YES, and 1 for any other answer; a
     * null reply leaves it unchanged.
     */
    private int inviteCodeState = -1;

    private UMAuthListener platformAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            AppLogger.error("umAuthListener", i + "Authorize succeed");
            // Authorization alone yields no profile; getPlatformInfo fetches it and reports to
            // userInfoAuthListener, which finishes the login.
            shareApi = UMShareAPI.get(EnterActivity.this);
            shareApi.getPlatformInfo(EnterActivity.this, platform, userInfoAuthListener);
        }


        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            AppLogger.error("onError", "Authorize fail");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            AppLogger.error("onCancel", "Authorize onCancel");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
    private UMAuthListener userInfoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            AppLogger.error("umAuthListener", i + "Authorize succeed");
            loginUser = new User();
            // The User fields carry login data for checkBindPhone and the sign-up screen: hobby
            // holds the deviceId, district the platform's user id, address a tag naming the
            // platform, and phone a MALE or FEMALE value.
            loginUser.setHobby(deviceId);
            // Each platform returns its profile under different map keys, and its gender value is
            // compared with a platform-specific string; any other value takes the else branch.
            if (platform.equals(SHARE_MEDIA.QQ)) {
                loginUser.setDistrict(map.get("openid"));
                loginUser.setAddress("QQAUTH");
                loginUser.setNickname(map.get("screen_name"));
                loginUser.setAvatar(map.get("profile_image_url"));
                if (map.get("gender").equals("男")) {
                    loginUser.setPhone("MALE");
                } else {
                    loginUser.setPhone("FEMALE");
                }
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                loginUser.setDistrict(map.get("unionid"));
                loginUser.setAddress("WEIXINAUTH");
                if (map.get("sex").equals("1")) {
                    loginUser.setPhone("FEMALE");
                } else {
                    loginUser.setPhone("MALE");
                }
                loginUser.setNickname(map.get("nickname"));
                loginUser.setAvatar(map.get("headimgurl"));
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                loginUser.setDistrict(map.get("uid"));
                loginUser.setAddress("WEIBOAUTH");
                loginUser.setSign(map.get("description"));
                loginUser.setNickname(map.get("screen_name"));
                loginUser.setAvatar(map.get("profile_image_url"));
                if (map.get("gender").equals("1")) {
                    loginUser.setPhone("MALE");
                } else {
                    loginUser.setPhone("FEMALE");
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppLogger.error("deviceId", deviceId);
            // Without a deviceId the bind check is not sent. Registration starts again, and the
            // user has to repeat the login after MSG_DEVICE_SUCCEED has saved the id.
            if (TextUtils.isEmpty(deviceId)) {
                LanrovikApi.postDevice(imei, deviceModel, systemVersion, screenWidth, screenHeight, messageHandler);
                Toast.makeText(EnterActivity.this, "正在获取到设备ID,请稍后再试", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(loginUser.getDistrict())) {
                // An empty platform user id means the profile is unusable here. The stored
                // authorization is deleted with callbacks that ignore the outcome, and the user is
                // told to try later.
                shareApi.deleteOauth(EnterActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {
                    }
                });
                Toast.makeText(EnterActivity.this, "未拉取到授权信息，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                // The platform id and tag are sent with the deviceId; the reply comes back to
                // messageHandler as code 6 or 21.
                LanrovikApi.checkBindPhone(loginUser.getDistrict(), loginUser.getAddress(), deviceId, messageHandler);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable error) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Server replies are handled on the main thread. Returning false lets Handler.handleMessage
     * run afterwards, which is the default no-op for this plain Handler.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_SUCCEED:
                    // The id is saved with commit, so a later start reads it in initViews and
                    // skips registration.
                    deviceId = (String) msg.obj;
                    AppLogger.debug("handle", "MSG_DEVICE_SUCCEED" + deviceId);
                    SharedPreferences.Editor editor = getSharedPreferences("deviceId", Context.MODE_PRIVATE).edit();
                    editor.putString("deviceId", deviceId);
                    editor.commit();
                    break;
                case 6: // login succeeded
                    AppLogger.debug("Login", "succeed+" + msg.obj);
                    Intent intent = new Intent(EnterActivity.this, MainTabActivity.class);
                    // The raw server reply is forwarded unparsed to the main screen. Finishing
                    // this screen keeps Back from returning to it.
                    intent.putExtra("httpResult", (String) msg.obj);
                    intent.putExtra("deviceId", deviceId);
                    startActivity(intent);
                    finish();
                    break;
                case 21: // a phone must be bound first, as on the guide's last page
                    // SignupActivity receives loginUser with type 7 and a bindPhone marker; this
                    // screen is not finished and stays underneath.
                    startActivity(new Intent(EnterActivity.this, SignupActivity.class).putExtra("userInfo", loginUser)
                            .putExtra("type", 7).putExtra("bindPhone", "bindPhone").putExtra("deviceId", deviceId));
                    break;
                case MSG_IS_NEED_INVITE_CODE:
                    if (msg.obj != null) {
                        if (((String) msg.obj).equals("YES")) {
                            inviteCodeState = 0;
                        } else {
                            inviteCodeState = 1;
                        }
                        AppLogger.error("isNeedInviteCode", "" + inviteCodeState);
                    }
                    break;
            }
            return false;
        }
    });

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    EnterActivity.this.startActivity(new Intent(EnterActivity.this, LoginActivity.class).putExtra("deviceId", deviceId));
                    break;
                case R.id.btn_signup:
                    if (inviteCodeState == 0) { // the server asks for an invite code first
                        startActivity(new Intent(EnterActivity.this, InviteCodeActivity.class).putExtra("deviceId", deviceId));
                        break;
                    }
                    // An inviteCodeState of -1 (no reply yet) or 1 reaches plain sign-up, which
                    // uses type 5.
                    Intent intent = new Intent(EnterActivity.this, SignupActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("deviceId", deviceId);
                    EnterActivity.this.startActivity(intent);
                    break;
                case R.id.share_liner_weibo:
                    // Each share button only selects its platform and then starts the same OAuth
                    // flow in startOAuth.
                    selectedPlatform = SHARE_MEDIA.SINA;
                    startOAuth();
                    break;
                case R.id.share_liner_qq:
                    selectedPlatform = SHARE_MEDIA.QQ;
                    startOAuth();
                    break;
                case R.id.share_liner_weixinfriend:
                    selectedPlatform = SHARE_MEDIA.WEIXIN;
                    startOAuth();
                    break;
            }
        }
    };
}
