// Stand-in for the UMeng share SDK (a share service): share() takes the title, text, link and
// picture and answers success (onResult) on the main looper, as the platform would after the user
// shared. What was shared last is kept for tests (lastShared()).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ShareAction {

    private static volatile Map<String, Object> lastShared;

    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** For tests: platform, title, text, url and image of the last share() (null before any). */
    public static Map<String, Object> lastShared() {
        return lastShared;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Map<String, Object> shared = new HashMap<>();
        shared.put("platform", platform);
        shared.put("title", title);
        shared.put("text", text);
        shared.put("url", targetUrl);
        shared.put("image", media);
        lastShared = shared;
        Log.i("ShareAction", "shared " + shared);
        final SHARE_MEDIA to = platform;
        final UMShareListener listener = callback;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(to);
                }
            });
        }
    }
}
