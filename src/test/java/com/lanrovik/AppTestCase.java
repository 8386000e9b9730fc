package com.lanrovik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.login.LoginUser;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.SharedPreferencesUtil;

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

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Base of the job tests: the backend stand-in on a free loopback port, the app pointed at it
 * through the setting lanrovik.server, and waits that run the main looper while the app's
 * threads answer.
 */
@RunWith(AppTestCase.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected static BackendServer server;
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
     * ButterKnife's click debounce is one static flag that a runnable posted to the clicked view
     * sets again; after a click on a row view outside any window it stays off, and every later
     * {@code @OnClick} of the run is dropped.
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
     * The app's requests answer within their test: a later reply would run in the next test, on
     * screens that are gone or before its app is set up. Then the JVM handles uncaught exceptions
     * again: every app start's CrashHandler keeps the handler it finds and hands crashes on to it,
     * so the next start's would hand on to this one, the same object, over and over, each turn
     * starting a toast thread that never ends.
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
     * Glide decoding to ARGB_8888: Robolectric's legacy canvas can't draw the RGB_565 bitmaps
     * Glide 3 decodes by default (ClassCastException DataBufferUShort), which a map marker of a
     * user with a real avatar runs into.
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
        final Map<String, Object> p = new HashMap<String, Object>();
        p.put("nickname", nickname);
        p.put("gender", "FEMALE");
        p.put("avatarPath", server.getBaseUrl() + "/book-api/v1/file/avatar.png");
        p.put("description", "上海市黄浦区");
        p.put("latitude", 31.23);
        p.put("longitude", 121.47);
        SharedPreferencesUtil.saveUserChanged((String) call(h -> LanrovikApi.updateUserInfo(p, h)).obj);
        SharedPreferencesUtil.setSetName(true);
        return MyApplication.instance.getCurrentUser();
    }
}
