package com.lanrovik.util;

import android.os.Handler;
import android.os.Message;

import com.lanrovik.amain.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account, device, update and profile calls of the login and profile screens. Each runs on its own
 * thread and answers the handler with the what codes its callers switch on.
 */
public class LanrovikApi {
    static final String URI_PREFIX = "http://203.0.113.10/book-api/v1/";

    private static final int MSG_LOGIN_SUCCEED = 6;
    private static final int MSG_LOGIN_FAILED = 7;
    private static final int MSG_LOGIN_UNREGISTER = 17;
    private static final int MSG_LOGIN_ACCOUNT_ERROR = 18;
    private static final int MSG_DEVICE_SUCCEED = 19;
    private static final int MSG_NEED_BIND_PHONE = 21;
    private static final int MSG_INVITE_OK = 23;
    private static final int MSG_INVITE_WRONG = 24;
    private static final int MSG_NEED_INVITE_CODE = 27;
    private static final int MSG_DEVICE_RETRY = 27;
    private static final int MSG_SERVER_ERROR = 404;
    private static final int MSG_UPDATE_SUCCESS = 109;
    private static final int MSG_UPDATE_FAILED = 110;

    /** A reply that signs the user in: {token, imusername, impassword, description, user{...}}. */
    static boolean isLoginReply(String resultStr) {
        try {
            return resultStr != null && new JSONObject(resultStr).optJSONObject("user") != null;
        } catch (JSONException e) {
            return false;
        }
    }

    static void send(Handler handler, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * POST user/login: 6 with the reply, 17 / 18 / 27 by error code (USER.0001 not registered,
     * USER.0002 wrong password, DEVICE.0001 unknown device), 7 with other errors' text, 404 when
     * no reply came.
     */
    public static void login(String phone, String password, String deviceId, final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("deviceId", deviceId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.post(params, URI_PREFIX + "user/login");
                if (resultStr == null) {
                    send(handler, MSG_SERVER_ERROR, null);
                } else if (isLoginReply(resultStr)) {
                    send(handler, MSG_LOGIN_SUCCEED, resultStr);
                } else {
                    JSONObject result;
                    try {
                        result = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        send(handler, MSG_SERVER_ERROR, null);
                        return;
                    }
                    String code = result.optString("code");
                    if ("USER.0001".equals(code)) {
                        send(handler, MSG_LOGIN_UNREGISTER, result.optString("data"));
                    } else if ("USER.0002".equals(code)) {
                        send(handler, MSG_LOGIN_ACCOUNT_ERROR, result.optString("data"));
                    } else if ("DEVICE.0001".equals(code)) {
                        // unknown device: the screen registers it again and retries
                        send(handler, MSG_DEVICE_RETRY, null);
                    } else {
                        send(handler, MSG_LOGIN_FAILED, result.optString("data", "登录失败"));
                    }
                }
            }
        }).start();
    }

    /** POST device: 19 with the new device id (the reply's result); nothing on failure. */
    public static void postDevice(String imei, String model, String osVersion, int screenWidth,
                                  int screenHeight, final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("imei", imei);
        params.put("model", model);
        params.put("osVersion", osVersion);
        params.put("screenWidth", screenWidth);
        params.put("screenHeight", screenHeight);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.post(params, URI_PREFIX + "device");
                try {
                    String deviceId = new JSONObject(resultStr).optString("result");
                    if (deviceId.length() > 0) {
                        send(handler, MSG_DEVICE_SUCCEED, deviceId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** GET inviteCode/need: 27 with the reply's result ("YES" when an invite is needed), or null. */
    public static void checkNeedInviteCode(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.get(new HashMap<String, Object>(), URI_PREFIX + "inviteCode/need");
                String need = null;
                try {
                    need = new JSONObject(resultStr).optString("result", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(handler, MSG_NEED_INVITE_CODE, need);
            }
        }).start();
    }

    /** GET inviteCode/check (inviteCode): 23 when the reply's result is true, else 24. */
    public static void checkInviteCode(String inviteCode, final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("inviteCode", inviteCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.get(params, URI_PREFIX + "inviteCode/check");
                boolean ok = false;
                try {
                    ok = new JSONObject(resultStr).optBoolean("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(handler, ok ? MSG_INVITE_OK : MSG_INVITE_WRONG, null);
            }
        }).start();
    }

    /**
     * POST user/thirdLogin (thirdId, authType QQAUTH/WEIXINAUTH/WEIBOAUTH, deviceId): 6 with the
     * reply when the account has a phone, 21 when a phone must be bound first.
     */
    public static void checkBindPhone(String thirdId, String authType, String deviceId, final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("thirdId", thirdId);
        params.put("authType", authType);
        params.put("deviceId", deviceId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.post(params, URI_PREFIX + "user/thirdLogin");
                if (isLoginReply(resultStr)) {
                    send(handler, MSG_LOGIN_SUCCEED, resultStr);
                } else if (resultStr != null) {
                    send(handler, MSG_NEED_BIND_PHONE, null);
                } else {
                    send(handler, MSG_SERVER_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * GET version (versionCode): the reply's result {versionCode, latestVersion, downloadUrl,
     * releaseLog, forceUpdate} goes out as -1 (forced) or -2 when newer than this app, else -3.
     */
    public static void checkUpdate(final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("versionCode", AppInfoUtil.getVersionCode(MyApplication.appContext));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.get(params, URI_PREFIX + "version");
                try {
                    JSONObject version = new JSONObject(resultStr).getJSONObject("result");
                    if (version.optInt("versionCode") > (Integer) params.get("versionCode")) {
                        send(handler, version.optBoolean("forceUpdate") ? -1 : -2, version);
                    } else {
                        send(handler, -3, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * POST user/update with the given fields (nickname, userSign, gender, nickbook, avatarPath,
     * leaning, latitude, longitude, description; HttpUtil adds uid and token): 109 with the
     * reply ({userPojo{...}}), else 110.
     */
    public static void updateUserInfo(final Map<String, ?> params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.post(params, URI_PREFIX + "user/update");
                boolean ok = false;
                try {
                    ok = new JSONObject(resultStr).optJSONObject("userPojo") != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(handler, ok ? MSG_UPDATE_SUCCESS : MSG_UPDATE_FAILED, ok ? resultStr : null);
            }
        }).start();
    }
}
