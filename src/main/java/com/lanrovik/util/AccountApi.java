package com.lanrovik.util;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-up calls: phone check, SMS codes, register and binding a phone to a third-party account.
 * Each runs on its own thread; a missing reply answers 5 ("未知错误").
 */
public class AccountApi {
    private static final String URI_PREFIX = LanrovikApi.URI_PREFIX;

    private static final int MSG_PHONE_REGISTERED = 1;
    private static final int MSG_CODE_SENT = 3;
    private static final int MSG_CODE_FAILED = -3;
    private static final int MSG_UNKNOWN_ERROR = 5;
    private static final int MSG_REGISTER_SUCCEED = 10;
    private static final int MSG_REGISTER_FAILED = 11;
    private static final int MSG_CODE_V2_SENT = 19;
    private static final int MSG_CODE_V2_FAILED = 20;
    private static final int MSG_BIND_SUCCEED = 25;
    private static final int MSG_BIND_FAILED = 26;
    private static final int MSG_PHONE_NEW = 101;

    /** Runs the request and answers ok with the reply when it signs in, else failed with its data. */
    private static void postLogin(final Map<String, Object> params, final String path, final int ok,
                                  final int failed, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtil.post(params, URI_PREFIX + path);
                if (resultStr == null) {
                    LanrovikApi.send(handler, MSG_UNKNOWN_ERROR, null);
                } else if (LanrovikApi.isLoginReply(resultStr)) {
                    LanrovikApi.send(handler, ok, resultStr);
                } else {
                    String data = "";
                    try {
                        data = new JSONObject(resultStr).optString("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LanrovikApi.send(handler, failed, data);
                }
            }
        }).start();
    }

    /** Answers ok when the reply's result is true, failed when false or an error, 5 without reply. */
    private static void request(final boolean post, final Map<String, Object> params, final String path,
                                final int ok, final int failed, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = post ? HttpUtil.post(params, URI_PREFIX + path)
                        : HttpUtil.get(params, URI_PREFIX + path);
                int what = MSG_UNKNOWN_ERROR;
                try {
                    what = new JSONObject(resultStr).optBoolean("result") ? ok : failed;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LanrovikApi.send(handler, what, null);
            }
        }).start();
    }

    private static Map<String, Object> phone(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        return params;
    }

    /** GET user/phone (phone): 1 registered, 101 not registered. */
    public static void checkPhoneRegistered(String phone, Handler handler) {
        request(false, phone(phone), "user/phone", MSG_PHONE_REGISTERED, MSG_PHONE_NEW, handler);
    }

    /** POST sms/code (phone): 3 sent, -3 not sent. */
    public static void sendRegisterCode(String phone, Handler handler) {
        request(true, phone(phone), "sms/code", MSG_CODE_SENT, MSG_CODE_FAILED, handler);
    }

    /** POST v2/sms/code (phone), the resend: 19 sent, 20 not sent. */
    public static void sendRegisterCodeV2(String phone, Handler handler) {
        request(true, phone(phone), "v2/sms/code", MSG_CODE_V2_SENT, MSG_CODE_V2_FAILED, handler);
    }

    /** POST user/register: 10 with the sign-in reply, 11 with the error text. */
    public static void register(String phone, String password, String code, String inviteCode,
                                String deviceId, Handler handler) {
        Map<String, Object> params = phone(phone);
        params.put("password", password);
        params.put("code", code);
        params.put("inviteCode", inviteCode);
        params.put("deviceId", deviceId);
        postLogin(params, "user/register", MSG_REGISTER_SUCCEED, MSG_REGISTER_FAILED, handler);
    }

    /**
     * POST user/bindPhone: the phone and third-party account the sign-in screen got (platform id,
     * platform QQAUTH/WEIXINAUTH/WEIBOAUTH, nickname, avatar, gender): 25 with the sign-in reply,
     * 26 with the error text.
     */
    public static void bindPhone(String phone, String password, String deviceId, String thirdId,
                                 String authType, String nickname, String code, String avatar,
                                 String inviteCode, String gender, Handler handler) {
        Map<String, Object> params = phone(phone);
        params.put("password", password);
        params.put("deviceId", deviceId);
        params.put("thirdId", thirdId);
        params.put("authType", authType);
        params.put("nickname", nickname);
        params.put("code", code);
        params.put("avatar", avatar);
        params.put("inviteCode", inviteCode);
        params.put("gender", gender);
        postLogin(params, "user/bindPhone", MSG_BIND_SUCCEED, MSG_BIND_FAILED, handler);
    }
}
