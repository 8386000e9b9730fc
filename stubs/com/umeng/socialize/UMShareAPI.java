// Stand-in for the UMeng share SDK (a sign-in service): a platform "is installed" and signs in only
// with an account that a setting or a test gives; otherwise isInstall is false and the calls answer
// onError. Answers come on the main looper. Settings: System properties
// lanrovik.share.<platform>.<key> (platform: qq, qzone, weixin, weixin_circle, sina), e.g.
// lanrovik.share.qq.openid, lanrovik.share.qq.screen_name, lanrovik.share.qq.profile_image_url,
// lanrovik.share.qq.gender; every such property becomes one entry of the account map.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new ConcurrentHashMap<>();
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests: the account the platform signs in with (its profile map); null removes it. */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(account));
        }
    }

    /** Answers are not waiting for a platform screen, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return account(platform) != null;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = account(platform);
        if (account != null) {
            synchronized (authorized) {
                authorized.add(platform);
            }
        }
        answer(listener, platform, ACTION_AUTHORIZE, account);
    }

    /** The profile of the account; only after doOauthVerify authorized the platform. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        boolean isAuthorized;
        synchronized (authorized) {
            isAuthorized = authorized.contains(platform);
        }
        answer(listener, platform, ACTION_GET_PROFILE, isAuthorized ? account(platform) : null);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (authorized) {
            authorized.remove(platform);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, null);
            }
        });
    }

    private void answer(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
                        final Map<String, String> account) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    listener.onComplete(platform, action, account);
                } else {
                    listener.onError(platform, action, new IllegalStateException("no " + platform
                            + " account signed in (setting lanrovik.share." + key(platform) + ".*)"));
                }
            }
        });
    }

    private static Map<String, String> account(SHARE_MEDIA platform) {
        Map<String, String> account = accounts.get(platform);
        if (account != null) {
            return new HashMap<>(account);
        }
        String prefix = "lanrovik.share." + key(platform) + ".";
        Map<String, String> fromSettings = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                fromSettings.put(name.substring(prefix.length()), System.getProperty(name));
            }
        }
        return fromSettings.isEmpty() ? null : fromSettings;
    }

    private static String key(SHARE_MEDIA platform) {
        return platform.name().toLowerCase(Locale.ROOT);
    }
}
