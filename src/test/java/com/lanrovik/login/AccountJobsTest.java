/*
 * Drives the app's start, account, first-run and settings screens under Robolectric against the
 * test server in `server`, asserting on started intents, toasts and what the server stored. Tests
 * build each activity themselves and reach the next screen through the private helpers at the end:
 * started() drains the application's queue of started intents until one matches, open() builds the
 * matching activity, and clickUntil() repeats a click while the app is still waiting on the
 * server. The after-hook turns the invite requirement off and clears the fake third-party account
 * after each test. Tests that change the server's latest version or the default uncaught-exception
 * handler restore them in finally blocks.
 */
package com.lanrovik.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.CrashHandler;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.mine.activity.SetNameFirstActivity;
import com.lanrovik.system.FeedbackActivity;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.system.UseTermsActivity;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.PhotoPopupHelper;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.view.dialog.UpdateDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the account from the app's first screen against the backend stand-in: splash,
 * guide, sign-up with an invite, log-in, third-party log-in, password reset, first-run setup,
 * settings (update, log-out, feedback) and the crash report.
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * Runs after every test, so an invite requirement or third-party account set by one test never
     * leaks into the next.
     */
    @After
    public void reset() {
        server.setInviteRequired(false);
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
    }

    @Test
    public void splashShowsTheGuideUntilItIsSeenThenEnterThenTheMainTabs() throws Exception {
        // The first splash has not seen the guide yet, so it starts the guide, which open()
        // consumes and builds.
        splash();
        GuideActivity guide = open(GuideActivity.class);
        // The guide was only opened and not scrolled through, so the splash is expected to start
        // the guide again.
        splash();
        started(GuideActivity.class);
        // Reaching the last page is what the test expects to count as having seen the guide; after
        // it the splash starts the entry screen instead.
        swipeToTheEnd(guide);
        splash();
        started(EnterActivity.class);
        // Once a user is signed up and logged in, the splash skips the entry screen and goes
        // straight to the main tabs.
        signUpAndLogin(phone(), "启动");
        splash();
        started(MainTabActivity.class);
    }

    @Test
    public void guideRegistersTheDeviceAndSignsUpWithoutInviteWhenNoneIsAsked() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        swipeToTheEnd(guide);
        // Device registration finishes asynchronously and ends with a non-empty id in the
        // "deviceId" preferences, so the test waits for it before using the id.
        waitUntil(() -> !deviceId().isEmpty());
        guide.findViewById(R.id.btn_login).performClick();
        // The log-in intent has to carry the same device id that the registration stored.
        assertEquals(deviceId(), started(LoginActivity.class).getStringExtra("deviceId"));
        // until the invite check answers, sign-up goes to the invite screen
        clickUntil(guide.findViewById(R.id.btn_signup), SignupActivity.class);
    }

    @Test
    public void signUpFromTheEntryWithAnInviteThenLogInWithTheSamePhone() throws Exception {
        signUpAndLogin(phone(), "邀请人");
        // The first sign-up leaves this user's invite code in the preferences; it is the one code
        // the server will accept further down.
        String invite = SharedPreferencesUtil.getPrefs().getString("inviteCode", "");
        // Clearing the logged-in flag makes the next screens act as if nobody is signed in.
        SharedPreferencesUtil.setLogined(false);
        server.setInviteRequired(true);
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // The entry screen only opens the invite screen once it knows an invite is required, so
        // the click is repeated until that screen starts.
        Intent asked = clickUntil(enter.findViewById(R.id.btn_signup), InviteCodeActivity.class);
        InviteCodeActivity inviteScreen = Robolectric.buildActivity(InviteCodeActivity.class, asked).setup().get();
        // An empty code is refused locally, so the latest toast can be checked at once; codes the
        // server has to judge go through toast() instead.
        inviteScreen.findViewById(R.id.invitecode_btn_check).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        type(inviteScreen, R.id.invitecode_ed, "NOSUCH");
        inviteScreen.findViewById(R.id.invitecode_btn_check).performClick();
        toast("邀请码错误");
        type(inviteScreen, R.id.invitecode_ed, invite);
        inviteScreen.findViewById(R.id.invitecode_btn_check).performClick();
        SignupActivity signup = open(SignupActivity.class);
        // The test expects type extra 1 on this sign-up path, unlike the 7 expected after a
        // third-party log-in further down.
        assertEquals(1, signup.getIntent().getIntExtra("type", 0));

        String phone = phone();
        fillSignup(signup, phone, "secret66");
        Intent main = started(MainTabActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // a new user has no name yet: the first-run setup opens
        Robolectric.buildActivity(MainTabActivity.class, main).setup();
        open(SetNameFirstActivity.class);

        // Logs out again so the same phone and password can be checked on the log-in screen.
        SharedPreferencesUtil.setLogined(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "secret66");
        login.findViewById(R.id.btn_login_login).performClick();
        // httpResult holds the server's JSON answer; its user.phone must be the phone that signed
        // up.
        assertEquals(phone, new JSONObject(started(MainTabActivity.class).getStringExtra("httpResult")).getJSONObject("user").getString("phone"));
    }

    @Test
    public void signUpChecksThePhoneAndTheCodeAndShowsTheTerms() throws Exception {
        String taken = phone();
        signUpAndLogin(taken, "老用户");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class,
                new Intent().putExtra("type", 5).putExtra("deviceId", "1")).setup().get();
        type(signup, R.id.et_signup_phone, taken);
        // Asking for a code for a phone that is already registered is refused by the server.
        signup.findViewById(R.id.btn_signup_resend).performClick();
        toast("该手机号已注册");
        type(signup, R.id.et_signup_phone, phone());
        signup.findViewById(R.id.btn_signup_resend).performClick();
        toast("验证码发送成功");
        // After a successful send the resend button stays disabled.
        assertFalse(signup.findViewById(R.id.btn_signup_resend).isEnabled());
        // Five digits fail the six-digit length check before anything is sent to the server.
        type(signup, R.id.et_signup_authcode, "12345");
        type(signup, R.id.et_signup_password1, "secret66");
        signup.findViewById(R.id.btn_signupconfirm_next).performClick();
        assertEquals("验证码长度为6位", ShadowToast.getTextOfLatestToast());
        // The terms link opens the terms screen, and its back button finishes it.
        signup.findViewById(R.id.tv_agreement).performClick();
        UseTermsActivity terms = open(UseTermsActivity.class);
        terms.findViewById(R.id.id_top_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void logInShowsTheErrorsOfAWrongPhoneOrPassword() throws Exception {
        String phone = phone();
        signUpAndLogin(phone, "密码");
        SharedPreferencesUtil.setLogined(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits fail the local phone-number check, so no request is made.
        type(login, R.id.et_login_phone, "1380000");
        type(login, R.id.et_login_password, "secret66");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A fresh, well-formed phone passes the local check and is then refused by the server as
        // unregistered.
        type(login, R.id.et_login_phone, phone());
        login.findViewById(R.id.btn_login_login).performClick();
        toast("该手机号未注册");
        // The registered phone with a wrong password is refused by the server with a separate
        // message.
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "wrong66");
        login.findViewById(R.id.btn_login_login).performClick();
        toast("手机号或密码错误");
    }

    @Test
    public void qqLogInBindsAPhoneOnceThenLogsInDirectly() throws Exception {
        // Account fields that the share library hands back after authorising; the openid is
        // derived from a fresh phone so each run is a new third-party user.
        Map<String, String> qq = new HashMap<String, String>();
        qq.put("openid", "qq-" + phone());
        qq.put("screen_name", "企鹅");
        qq.put("profile_image_url", server.getBaseUrl() + "/qq.png");
        qq.put("gender", "男");
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, qq);
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        waitUntil(() -> !deviceId().isEmpty());
        enter.findViewById(R.id.share_liner_weixinfriend).performClick();
        // The WeChat button fails at once with an authorisation-failed toast, since no WeChat
        // client is installed here.
        assertEquals("授权失败，未安装WEIXIN客户端", ShadowToast.getTextOfLatestToast());
        // The first log-in with this account has no phone bound yet, so the app opens sign-up in
        // binding mode.
        enter.findViewById(R.id.share_liner_qq).performClick();
        SignupActivity bind = open(SignupActivity.class);
        assertEquals(7, bind.getIntent().getIntExtra("type", 0));
        fillSignup(bind, phone(), "secret66");
        Intent main = started(MainTabActivity.class);
        JSONObject user = new JSONObject(main.getStringExtra("httpResult")).getJSONObject("user");
        // Nickname and gender come from the third-party account: "男" is stored as MALE.
        assertEquals("企鹅", user.getString("nickname"));
        assertEquals("MALE", user.getString("gender"));

        // A fresh entry screen with the same account is now bound and goes straight to the main
        // tabs.
        enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        enter.findViewById(R.id.share_liner_qq).performClick();
        started(MainTabActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() throws Exception {
        String phone = phone();
        signUpAndLogin(phone, "忘记");
        SharedPreferencesUtil.setLogined(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_forget).performClick();
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.et_findpassword_phone, phone);
        // Next sends the SMS and opens the reset screen.
        forget.findViewById(R.id.btn_findpassword_next).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        toast("短信验证码已发送");
        // Nothing else may have been started besides the reset screen that open() already
        // consumed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The SMS code is read from the server, which records it per phone.
        type(reset, R.id.et_resetpassword_authcode, server.smsCode(phone));
        type(reset, R.id.et_resetpassword_password, "newpass88");
        // Confirmation differs from the new password, so the local mismatch check stops the reset.
        type(reset, R.id.et_resetpassword_password1, "newpass77");
        reset.findViewById(R.id.btn_resetpassword_next).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_resetpassword_password1, "newpass88");
        reset.findViewById(R.id.btn_resetpassword_next).performClick();
        // the login screen logs in with the new password at once
        open(LoginActivity.class);
        // The success toast of the reset is the latest one once the log-in screen is built.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        started(MainTabActivity.class);
    }

    @Test
    public void firstRunSetsNameAvatarAndLocation() throws Exception {
        final String phone = phone();
        // Registering through AccountApi directly needs the password already encrypted, as the
        // sign-up screen would send it.
        final String password = DesCryptoHelper.encrypt("secret66", "CHANGEME");
        // call() runs an AccountApi request with a handler and returns the Message it receives;
        // the code must be sent before register can use server.smsCode(phone).
        call(h -> AccountApi.sendRegisterCode(phone, h));
        Message reg = call(h -> AccountApi.register(phone, password, server.smsCode(phone), "", "1", h));
        // reg.obj is the server's JSON answer, passed on as httpResult just as the sign-up screen
        // does.
        Intent start = new Intent().putExtra("httpResult", (String) reg.obj);
        Robolectric.buildActivity(MainTabActivity.class, start).setup();
        SetNameFirstActivity setName = open(SetNameFirstActivity.class);
        setName.findViewById(R.id.activity_setname_tv_next).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        // With storage permission granted, the avatar popup goes straight to the photo picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setName.findViewById(R.id.activity_setname_img_avatar).performClick();
        PhotoPopupHelper.pickPhotoButton.performClick();
        Intent picked = new Intent().setData(Uri.fromFile(png(setName.getFilesDir(), "me.png")));
        // The picker result is followed by a crop request; both are answered with the same file,
        // so the cropped image is that PNG.
        shadowOf(setName).receiveResult(started(i -> Intent.ACTION_PICK.equals(i.getAction())), Activity.RESULT_OK, picked);
        shadowOf(setName).receiveResult(started(i -> "com.android.camera.action.CROP".equals(i.getAction())), Activity.RESULT_OK, picked);
        // The upload shows a dialog; waiting for it to close means the avatar has reached the
        // server.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(setName, R.id.activity_setname_et_name, "新书友");
        setName.findViewById(R.id.activity_setname_liner_boy).performClick();
        setName.findViewById(R.id.activity_setname_tv_next).performClick();
        // Saving the name moves on to the location screen with changeType "nickname".
        assertEquals("nickname", started(SetLocationActivity.class).getStringExtra("changeType"));
        assertEquals("新书友", MyApplication.instance.getCurrentUser().nickname);
        assertTrue(MyApplication.instance.getCurrentUser().avatar.startsWith(server.getBaseUrl()));

        // the next start asks for the location the user has not given yet
        Robolectric.buildActivity(MainTabActivity.class).setup();
        SetLocationActivity location = open(SetLocationActivity.class);
        // Started from the main tabs rather than from the name screen, the location screen carries
        // startType 105.
        assertEquals(105, location.getIntent().getIntExtra("startType", 0));
        type(location, R.id.et_setlocation_address, "上海市徐汇区");
        location.findViewById(R.id.btn_setlocation_next).performClick();
        toast("保存成功");
        assertEquals("上海市徐汇区", MyApplication.instance.getCurrentUser().location);
    }

    @Test
    public void settingsCheckForUpdateAndLogOut() throws Exception {
        signUpAndLogin(phone(), "设置");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tv_top_more).performClick();
        MoreActivity more = open(MoreActivity.class);
        more.findViewById(R.id.view_check_update).performClick();
        toast("当前已是最新版本");
        // A higher version code on the server makes the next check offer an update; the finally
        // block puts back 16 / 2.2.2 even if the wait fails, so other tests see no update.
        server.setLatestVersion(17, "2.3.0", false);
        try {
            more.findViewById(R.id.view_check_update).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        } finally {
            server.setLatestVersion(16, "2.2.2", false);
        }
        // The update dialog's message names the new version string.
        assertEquals("新版本 2.3.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        more.findViewById(R.id.btn_logout).performClick();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Log-out finishes the main tabs and starts the entry screen.
        assertTrue(main.isFinishing());
        started(EnterActivity.class);
        // After log-out the splash goes to the entry screen, not to the main tabs.
        splash();
        started(EnterActivity.class);
    }

    @Test
    public void feedbackNeedsContentThenReachesTheServer() throws Exception {
        signUpAndLogin(phone(), "反馈");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // An empty feedback is refused locally before any request.
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "希望能按出版社找书");
        feedback.findViewById(R.id.btn_commit).performClick();
        toast("感谢您的反馈，我们会尽快给您答复");
        // Once the server accepts the feedback, the screen closes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void crashIsReportedToTheServerAndStillHandedToTheSystem() throws Exception {
        // Holds whatever the handler installed below receives; a one-element array because the
        // lambda cannot assign a local.
        final Throwable[] system = new Throwable[1];
        // Installed before CrashHandler.init so the test can check that the crash is passed on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system[0] = e);
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("书架崩溃");
            // Calls whatever handler is default after init, as the runtime would on an uncaught
            // exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The report is sent asynchronously, so the test waits until the server holds one
            // naming this crash.
            waitUntil(() -> server.lastCrashReport() != null && server.lastCrashReport().contains("书架崩溃"));
            // The report is expected to start with a label line followed by the version 2.2.2.
            assertTrue(server.lastCrashReport().startsWith("正式服\n2.2.2{"));
            // The same exception object must still reach the handler that was default before init.
            assertSame(crash, system[0]);
        } finally {
            // Clears the handler so later tests run without the crash handler installed.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    /** Phone, SMS code and password on the sign-up screen, then "next" until the main tabs open. */
    private static void fillSignup(SignupActivity signup, String phone, String password) throws Exception {
        type(signup, R.id.et_signup_phone, phone);
        signup.findViewById(R.id.btn_signup_resend).performClick();
        toast("验证码发送成功");
        // The code is read from the server, so the resend above must have succeeded for this
        // phone.
        type(signup, R.id.et_signup_authcode, server.smsCode(phone));
        type(signup, R.id.et_signup_password1, password);
        signup.findViewById(R.id.btn_signupconfirm_next).performClick();
    }

    private static String deviceId() {
        // Empty until device registration has stored an id under "deviceId".
        return RuntimeEnvironment.getApplication().getSharedPreferences("deviceId", 0).getString("deviceId", "");
    }

    /** Clicks again until the screen opens, as a person does while the app still waits for its server. */
    private static Intent clickUntil(View button, Class<? extends Activity> cls) throws Exception {
        // A one-element array so the lambda can hand out the intent it found.
        final Intent[] opened = new Intent[1];
        waitUntil(() -> {
            button.performClick();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each click consumes one started intent; one for another class is dropped and the
            // loop clicks again.
            opened[0] = i != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
            return opened[0] != null;
        });
        return opened[0];
    }

    /** The guide's last page, where its sign-up, log-in and third-party buttons are. */
    private static void swipeToTheEnd(GuideActivity guide) {
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
    }

    /**
     * A fully built splash whose decision the caller reads with started().
     */
    private static FlashActivity splash() {
        return Robolectric.buildActivity(FlashActivity.class).setup().get();
    }

    /** Waits until the app starts a screen for this intent; other starts (permission requests ...) are passed over. */
    private static Intent started(Predicate<Intent> which) throws Exception {
        // A one-element array so the lambda can hand out the match.
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            // getNextStartedActivity removes each intent, so non-matching starts are thrown away;
            // the loop stops at the first match and leaves later intents queued, and waitUntil
            // retries whenever the queue runs dry.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = which.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent started(Class<? extends Activity> cls) throws Exception {
        // Implicit intents have no component and never match here.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    /** Builds the screen of the given class that the app starts next. */
    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        // Fails only through started() if no such screen is started; the activity is built from
        // the app's own intent, so it sees the extras the app passed.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }
}
