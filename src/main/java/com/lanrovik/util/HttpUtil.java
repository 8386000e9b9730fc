package com.lanrovik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.login.LoginUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * The app's HTTP calls, sent through HttpClientUtil. The forms taking (params, url) return the
 * body, or null on failure. The forms taking (params, url, what, handler) run on their own thread
 * and send Message(what, body) to the handler; like the api classes they send nothing when no body
 * came back. The method of each form follows its name: get/query/request/search/load → GET,
 * post/submit/send → POST, put → PUT.
 */
public class HttpUtil {

    private static final int GET = 0;
    private static final int POST = 1;
    private static final int PUT = 2;

    /**
     * The server setting: when the system property lanrovik.server is set (e.g.
     * http://127.0.0.1:8765), it replaces the scheme and host (and port) of url; unset, url stands.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("lanrovik.server");
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        String base = server.trim().replaceAll("/+$", "");
        return url.replaceFirst("^https?://[^/]+", Matcher.quoteReplacement(base));
    }

    /**
     * Many callers send no uid or token (e.g. v3/bookApply/search/count, bookOrder/{id}) and rely
     * on them being added here; a uid or token the caller puts in is kept. A parameter without a
     * value (e.g. a device without IMEI) is left out.
     */
    private static Map<String, Object> withUser(Map<String, ?> params) {
        Map<String, Object> all = new HashMap<String, Object>();
        if (params != null) {
            all.putAll(params);
            all.values().removeAll(Collections.singleton(null));
        }
        if (SharedPreferencesUtil.isLogined()) {
            LoginUser user = MyApplication.instance.getCurrentUser();
            if (!all.containsKey("uid")) {
                all.put("uid", user.uid);
            }
            if (!all.containsKey("token")) {
                all.put("token", user.token);
            }
        }
        return all;
    }

    private static String call(int method, Map<String, ?> params, String url) {
        Map<String, Object> all = withUser(params);
        url = serverUrl(url);
        if (method == GET) {
            return HttpClientUtil.doGet(url, all);
        } else if (method == PUT) {
            return HttpClientUtil.doPut(url, all);
        }
        return HttpClientUtil.doPost(url, all);
    }

    private static void callAsync(final int method, Map<String, ?> params, final String url,
                                  final int what, final Handler handler) {
        // copied here, as callers change their map (pageIndex ...) after the call
        final Map<String, Object> copy = withUser(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = call(method, copy, url);
                if (body != null) {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = body;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static String get(Map<String, ?> params, String url) {
        return call(GET, params, url);
    }

    public static String query(Map<String, ?> params, String url) {
        return call(GET, params, url);
    }

    public static String request(Map<String, ?> params, String url) {
        return call(GET, params, url);
    }

    public static String requestSync(Map<String, ?> params, String url) {
        return call(GET, params, url);
    }

    /** The caller shows nothing of the context; it is used to give up at once when offline. */
    public static String requestSync(Map<String, ?> params, String url, Context context) {
        return isNetworkAvailable(context) ? requestSync(params, url) : null;
    }

    public static String search(Map<String, ?> params, String url) {
        return call(GET, params, url);
    }

    public static String doGet(Map<String, ?> params, String url) {
        return call(GET, params, url);
    }

    public static String post(Map<String, ?> params, String url) {
        return call(POST, params, url);
    }

    public static String postBody(Map<String, ?> params, String url) {
        return call(POST, params, url);
    }

    public static String submit(Map<String, ?> params, String url) {
        return call(POST, params, url);
    }

    public static String send(Map<String, ?> params, String url) {
        return call(POST, params, url);
    }

    public static String doPost(Map<String, ?> params, String url) {
        return call(POST, params, url);
    }

    public static String put(Map<String, ?> params, String url) {
        return call(PUT, params, url);
    }

    public static void get(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void query(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void queryAsync(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void request(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void requestAsync(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void loadAsync(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void searchRequest(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void getParams(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    /** Its callers only search and list (bookApply/search/status, article/search, biz/search): GET. */
    public static void sendRequest(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(GET, params, url, what, handler);
    }

    public static void post(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(POST, params, url, what, handler);
    }

    public static void postAsync(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(POST, params, url, what, handler);
    }

    public static void postParams(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(POST, params, url, what, handler);
    }

    public static void submit(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(POST, params, url, what, handler);
    }

    public static void submitAsync(Map<String, ?> params, String url, int what, Handler handler) {
        callAsync(POST, params, url, what, handler);
    }

    /** Appends the params to url as a query string (no encoding, as HttpClientUtil does). */
    public static String buildUrl(String url, Map<String, Object> params) {
        return HttpClientUtil.buildUrl(url, params);
    }

    public static String appendParams(String url, Map<String, Object> params) {
        return HttpClientUtil.buildUrl(url, params);
    }

    /**
     * Multipart POST of the file to the server's //file, as AddPageContentActivity.uploadImage
     * does it: what 16 with the body {"result":[url]}, 15 on failure.
     */
    public static void uploadImage(String filePath, Handler handler) {
        try {
            AddPageContentActivity.uploadImage(filePath, handler);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(AddPageContentActivity.UPLOAD_FAILED);
        }
    }

    public static void uploadFile(String filePath, Handler handler) {
        uploadImage(filePath, handler);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sets a new password after the SMS code: POST user/password (phone, code, password), what 8
     * when the reply's result is true, else 9.
     */
    public static void forgetPassword(String phone, String code, String password, final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = post(params, "http://203.0.113.10/book-api/v1/user/password");
                Message msg = new Message();
                msg.what = 9;
                try {
                    if (resultStr != null && new JSONObject(resultStr).optBoolean("result")) {
                        msg.what = 8;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
}
