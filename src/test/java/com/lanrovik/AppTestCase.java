package com.lanrovik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.login.LoginUser;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Base of the job tests: the backend stand-in on a free loopback port, the app pointed at it
 * through the setting lanrovik.server, waits that run the main looper while the app's threads
 * answer, and the steps the job tests share.
 */
@RunWith(AppTestCase.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected static final String BASE = "http://203.0.113.10/book-api/v1/";
    protected static BackendServer server;
    private static int phones;
    /** The JVM's handler of uncaught exceptions before any app start. */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    private Set<Thread> threadsBefore;

    /**
     * Robolectric, with org.apache.http taken from HttpClient 4.5 on the class path rather than
     * from android-all, whose old copy lacks members HttpClient 4.5 uses.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("lanrovik.server", server.getBaseUrl());
        }
    }

    /**
     * ButterKnife's click debounce is one static flag: a click on a row view outside any window
     * leaves it off, and every later {@code @OnClick} of the run would be dropped.
     */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Before
    public void noteTheThreads() {
        threadsBefore = Thread.getAllStackTraces().keySet();
    }

    /**
     * The app's requests answer within their test, not on the next test's screens. Then the JVM's
     * own handler of uncaught exceptions is back: each app start's CrashHandler hands crashes on to
     * the handler it finds, and would else hand on to itself, starting toast threads that never end.
     */
    @After
    public void endTheTestsWork() throws Exception {
        try {
            long end = System.currentTimeMillis() + 10000;
            shadowOf(Looper.getMainLooper()).idle();
            while (appWorkRunning() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        }
    }

    /** A thread of this test still in app or chat stand-in code, other than one waiting in a looper. */
    private boolean appWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(thread.getValue());
            if (!threadsBefore.contains(thread.getKey()) && !thread.getKey().isDaemon()
                    && (stack.contains("com.lanrovik.") || stack.contains("com.easemob."))
                    && !stack.contains("android.os.Looper.loop")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Glide decoding to ARGB_8888: Robolectric's legacy canvas can't draw Glide 3's default RGB_565
     * bitmaps (ClassCastException DataBufferUShort), as a map marker with a real avatar needs.
     */
    @Before
    public void glideInArgb() {
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setDecodeFormat(DecodeFormat.PREFER_ARGB_8888));
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 s (a loaded CI machine). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Opens the screen and leaves it at once, then runs the answers to its requests, which come after it is gone. */
    protected <T extends Activity> void leaveAtOnce(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> left = Robolectric.buildActivity(cls,
                intent.setClass(RuntimeEnvironment.getApplication(), cls)).create();
        left.get().finish();
        left.destroy();
        waitUntil(() -> !appWorkRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps with the app's server pointed at a port where nothing listens. */
    protected static void offline(Callable<?> steps) throws Exception {
        String live = System.getProperty("lanrovik.server");
        System.setProperty("lanrovik.server", "http://127.0.0.1:9");
        try {
            steps.call();
        } finally {
            System.setProperty("lanrovik.server", live);
        }
    }

    /**
     * Waits until a toast with the text has been shown. Not "the latest toast": a screen behind,
     * such as the main tabs' map saying that nobody is near, may show its own after it.
     */
    protected static void toast(String text) throws Exception {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Runs an api call of the app with a main-looper Handler and returns the first Message it answers. */
    protected static Message call(Consumer<Handler> apiCall) throws Exception {
        final List<Message> got = new ArrayList<Message>();
        apiCall.accept(new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m))));
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    /**
     * A new user signed up and logged in as the app does it (device, SMS code, register and login
     * with the DES placeholder key of the screens, then what MainTabActivity keeps of the reply),
     * with nickname, avatar and location filled as SetNameFirstActivity / SetLocationActivity do.
     */
    protected static LoginUser signUpAndLogin(final String phone, String nickname) throws Exception {
        final String password = DesCryptoHelper.encrypt("secret66", "CHANGEME");
        final String device = (String) call(h -> LanrovikApi.postDevice("imei" + phone, "Robolectric", "15", 720, 1280, h)).obj;
        call(h -> AccountApi.sendRegisterCode(phone, h));
        call(h -> AccountApi.register(phone, password, server.smsCode(phone), "", device, h));
        Message login = call(h -> LanrovikApi.login(phone, password, device, h));
        SharedPreferencesUtil.setLogined(true);
        SharedPreferencesUtil.setLaunched(true);
        SharedPreferencesUtil.saveUser((String) login.obj);
        updateProfile(map("nickname", nickname, "gender", "FEMALE",
                "avatarPath", server.getBaseUrl() + "/book-api/v1/file/avatar.png",
                "description", "上海市黄浦区", "latitude", 31.23, "longitude", 121.47));
        SharedPreferencesUtil.setSetName(true);
        return MyApplication.instance.getCurrentUser();
    }

    /** Changes the signed-in user's profile and keeps the reply, as the profile screens do. */
    protected static void updateProfile(Map<String, Object> p) throws Exception {
        SharedPreferencesUtil.saveUserChanged((String) call(h -> LanrovikApi.updateUserInfo(p, h)).obj);
    }

    /** A phone number no test has signed up with yet. */
    protected static String phone() {
        return String.format("1370%07d", ++phones);
    }

    /** A new user with the nickname, signed in. Returns uid and phone. */
    protected static String[] signUp(String nickname) throws Exception {
        String phone = phone();
        return new String[]{signUpAndLogin(phone, nickname).uid, phone};
    }

    /** Signs in again as the user with that phone, from a newly registered device. */
    protected static void logIn(String phone) throws Exception {
        String password = DesCryptoHelper.encrypt("secret66", "CHANGEME");
        String device = (String) call(h -> LanrovikApi.postDevice("imei" + phone, "Robolectric", "15", 720, 1280, h)).obj;
        SharedPreferencesUtil.saveUser((String) call(h -> LanrovikApi.login(phone, password, device, h)).obj);
    }

    /** Puts the book of the ISBN on the signed-in user's shelf; returns its book id. */
    protected static String bookId(String isbn) throws Exception {
        HttpUtil.post(map("ISBN", isbn), BASE + "bookUser");
        return new JSONObject(HttpUtil.get(map("ISBN", isbn), BASE + "bookEnter/search"))
                .getJSONArray("domains").getJSONObject(0).getString("bookId");
    }

    /** The user's newest note, as "my posts" lists it. */
    protected static JSONObject lastNote(String uid) throws Exception {
        return new JSONObject(HttpUtil.post(map("topicUid", uid), BASE + "topicUser/search"))
                .getJSONArray("domains").getJSONObject(0);
    }

    /** Request parameters: keys and values in turn. */
    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A small picture written to dir/name, as a gallery hands one over. */
    protected static File png(File dir, String name) throws IOException {
        File png = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Waits for the screen that from starts (passing over permission requests) and checks its class. */
    protected static Intent nextIntent(Activity from, Class<? extends Activity> cls) throws Exception {
        waitUntil(() -> {
            while (shadowOf(from).peekNextStartedActivity() != null
                    && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the screen that from starts, checks its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id), 0);
    }

    /** The text of v's view with the id (v's own for 0), or null without such a view. */
    protected static String text(View v, int id) {
        View t = id == 0 ? v : v.findViewById(id);
        return t == null ? null : String.valueOf(((TextView) t).getText());
    }

    /** The list's adapter without its header and footer rows. */
    protected static Adapter rows(ListView list) {
        Adapter rows = list.getAdapter();
        return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    protected static int count(ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    /** The position (without headers) of the row whose view id shows text, or -1. */
    protected static int rowOf(ListView list, int id, String text) {
        for (int i = 0; i < count(list); i++) {
            if (text.equals(text(rows(list).getView(i, null, list), id))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the positive button of the latest confirm dialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list that the latest popup window shows. */
    protected static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
