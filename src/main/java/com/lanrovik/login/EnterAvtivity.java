/*
 * Entry screen offering login, signup and three tappable layouts that start third-party
 * authorization through UMShareAPI, and on creation reporting device details to the server when
 * none are stored. onCreate wires all five clickable views to one shared click listener object
 * built with this activity, so that listener can reach startOauth and the fields it needs.
 * startOauth expects shareApi and shareMedia to be set first. Authorization results come back
 * through onActivityResult and are handed to UMShareAPI. The static currentActivity field exposes
 * the live instance and is cleared only by that same instance.
 */
package com.lanrovik.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.FriendInfo;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.view.MaterialRippleLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class EnterAvtivity extends BaseActivity {
    UMAuthListener oauthListener = new EnterAuthListener(this);
    UMAuthListener shareAuthListener = new EnterShareAuthListener(this);
    private LinearLayout weiboLayout;
    private LinearLayout qqLayout;
    private View.OnClickListener buttonClickListener = new EnterClickListener(this);
    private LinearLayout weixinFriendLayout;
    UMShareAPI shareApi;
    SHARE_MEDIA shareMedia;
    ProgressDialog progressDialog;
    /**
     * Set in onCreate and cleared in onDestroy, so code elsewhere can reach the visible instance
     * or see null after it is gone.
     */
    public static Activity currentActivity;
    protected String deviceId;
    int screenWidth;
    int screenHeight;
    String deviceModel;
    String osVersion;
    String savedDeviceId;
    FriendInfo friendHelper;
    /**
     * Created while the activity is constructed on the main thread, so its callback, which gets
     * this activity, runs there for messages sent to it by HttpUtil.sendDeviceInfo.
     */
    Handler deviceHandler = new Handler(new EnterHandlerCallback(this));

    /**
     * shareMedia must already hold the chosen platform; shareApi is only assigned at the end of
     * onCreate, so this must not run before onCreate finishes.
     */
    public void startOauth() {
        if (!shareApi.isInstall(this, shareMedia)) {// 查看是否安装了应用
            Toast.makeText(this, "授权失败，未安装" + shareMedia + "客户端", Toast.LENGTH_SHORT).show();
        } else {
            // A new dialog is built on each attempt and replaces any earlier one held in the
            // field.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("授权中，请稍后...");
            progressDialog.show();
            shareApi.doOauthVerify(this, shareMedia, oauthListener);// 授权
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result forwarded here to finish the authorization started by
        // doOauthVerify.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        currentActivity = this;
        Button loginBtn = (Button) findViewById(R.id.btn_login);
        Button signupBtn = (Button) findViewById(R.id.btn_signup);
        initViews();
        MaterialRippleLayout.a(loginBtn).a(Color.BLUE).a();
        MaterialRippleLayout.a(signupBtn).a(Color.BLACK).a();
        loginBtn.setOnClickListener(buttonClickListener);
        signupBtn.setOnClickListener(buttonClickListener);
        // Assigned after the listeners are attached; clicks can only arrive after onCreate
        // returns, so startOauth sees it set.
        shareApi = UMShareAPI.get(this);

    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance that already replaced the static reference from being
        // cleared by an older one.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }


    void initViews() {
        weiboLayout = (LinearLayout) findViewById(R.id.share_liner_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.share_liner_qq);
        weixinFriendLayout = (LinearLayout) findViewById(R.id.share_liner_weixinfriend);
        weiboLayout.setOnClickListener(buttonClickListener);
        qqLayout.setOnClickListener(buttonClickListener);
        weixinFriendLayout.setOnClickListener(buttonClickListener);
        // Gathers the device identifier, screen width and height in pixels, model and OS release
        // for the device report.
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Preference file and key share the same name; the empty default means no ID has been
        // stored yet.
        SharedPreferences sharedPreferences = getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        savedDeviceId = sharedPreferences.getString("deviceId", "");
        Log.v("deviceId", savedDeviceId);
        // The report is sent only while nothing is stored under that key, so it repeats on each
        // creation until something is saved there.
        if (TextUtils.isEmpty(savedDeviceId)) {
            //发送设备ID
            HttpUtil.sendDeviceInfo(deviceId, deviceModel, osVersion, screenWidth, screenHeight, deviceHandler);
        }
    }


}
