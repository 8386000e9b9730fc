/*
 * Runs the article and home-page server calls, each on a new background thread, and reports back
 * only by posting an android.os.Message to the caller's Handler. Each worker thread reads the
 * current user's uid and token from MyApplication, sends them with its own fields through
 * HttpUtil, and sets message.what to one of the WHAT_ codes. A WHAT_ERROR message carries a reason
 * String in obj. Callers therefore match on what and cast obj by code: a raw response String for
 * WHAT_ARTICLES, an ArrayList of HomeItemBean for WHAT_HOME, and an empty String for
 * WHAT_GROUP_SET.
 */
package com.lanrovik.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrovik.amain.MyApplication;
import com.lanrovik.homepage.bean.HomeItemBean;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleApi {
    /**
     * These are the Message.what values posted to the handler. WHAT_HOME and WHAT_GROUP_SET mark
     * success of loadHomeResources and setHomeGroup, and WHAT_ARTICLES is used by both article
     * calls.
     */
    public static final int WHAT_HOME = 1;
    public static final int WHAT_GROUP_SET = 2;
    public static final int WHAT_ARTICLES = 3;
    public static final int WHAT_ERROR = -1;

    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_FILE = "FILE";

    // 日志中去掉 token
    private static String paramsForLog(Map<String, Object> params) {
        // Works on a copy so the token stays in the map that is actually sent. For example,
        // {uid=7, pageIndex=1, token=…} logs as {uid=7, pageIndex=1}, in HashMap order.
        Map<String, Object> copy = new HashMap<String, Object>(params);
        copy.remove("token");
        return copy.toString();
    }

    /**
     * Callers pass "" when the server returned nothing, and String.valueOf(e.getMessage()) on
     * exceptions. An exception without a message therefore arrives as the text "null".
     */
    private static void sendError(Handler handler, String reason) {
        Message message = new Message();
        message.what = WHAT_ERROR;
        message.obj = reason;
        handler.sendMessage(message);
    }

    /**
     * Fetches one page of ten articles, sending pageIndex exactly as given. The handler receives
     * obj as HttpUtil.post returned it, null included, under WHAT_ARTICLES.
     */
    public static void searchArticles(final Handler handler, final int pageIndex) {
        final Map<String, Object> params = new HashMap<String, Object>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user lookup sits inside the try, so a failure reading the current user also
                // ends as a WHAT_ERROR message rather than an uncaught exception on the worker
                // thread.
                try {
                    params.put("uid", MyApplication.instance.getCurrentUser().uid);
                    params.put("token", MyApplication.instance.getCurrentUser().token);
                    params.put("pageIndex", pageIndex);
                    params.put("pageSize", 10);

                    String url = "http://203.0.113.10/book-api/v1/v3/article/search";
                    String httpResult = HttpUtil.post(params, url);

                    Message message = new Message();
                    message.what = WHAT_ARTICLES;
                    message.obj = httpResult;
                    // The message is posted before the response is logged, so the handler may
                    // already be handling it on its own thread when the log line is written.
                    handler.sendMessage(message);

                    AppLogger.debug("httpResult", httpResult);

                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(handler, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    //加载文章详情
    public static void loadArticle(final Handler handler, final int articleId) {
        // Sends the article id under the key "articalId" to the same search endpoint as
        // searchArticles. The reply also comes back as WHAT_ARTICLES, so a handler serving both
        // calls sees the same what code for each.
        final Map<String, Object> params = new HashMap<String, Object>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    params.put("uid", MyApplication.instance.getCurrentUser().uid);
                    params.put("token", MyApplication.instance.getCurrentUser().token);
                    params.put("articalId", articleId);

                    String url = "http://203.0.113.10/book-api/v1/v3/article/search";
                    String httpResult = HttpUtil.post(params, url);

                    Message message = new Message();
                    message.what = WHAT_ARTICLES;
                    message.obj = httpResult;
                    handler.sendMessage(message);

                    AppLogger.debug("httpResult", httpResult);

                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(handler, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Fetches the home page resource list and converts it into HomeItemBean objects on the worker
     * thread, so the handler receives ready-made items instead of JSON.
     */
    public static void loadHomeResources(final Handler handler) {
        final String url = "http://203.0.113.10/book-api/v1/v2/action/homeresources";
        final Map<String, Object> params = new HashMap<String, Object>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    params.put("uid", MyApplication.instance.getCurrentUser().uid);
                    params.put("token", MyApplication.instance.getCurrentUser().token);

                    String httpHomepageResources = HttpUtil.post(params, url);
                    Message message = new Message();
                    message.what = WHAT_HOME;

                    // A null response is reported as WHAT_ERROR with an empty reason, and the
                    // success path is skipped.
                    if (httpHomepageResources != null) {
                        AppLogger.verbose("HttpHomepageResources", paramsForLog(params) + "\n" + httpHomepageResources);

                        JSONObject object = new JSONObject(httpHomepageResources);
                        // A non-null "code" field marks a server-side error: what becomes
                        // WHAT_ERROR and the server's "data" text becomes the reason. isNull is
                        // true both when "code" is absent and when it is JSON null, so either case
                        // counts as success.
                        if (!object.isNull("code")) {
                            message.what = WHAT_ERROR;
                            message.obj = object.optString("data");
                        } else {

                            // getJSONArray throws if "resourcesPojoList" is missing or is not an
                            // array, which lands in the catch below as WHAT_ERROR. An empty array
                            // yields an empty list that is still sent as WHAT_HOME.
                            JSONArray jsonArray = object.getJSONArray("resourcesPojoList");
                            ArrayList<HomeItemBean> items = new ArrayList<HomeItemBean>();
                            JSONObject item;
                            HomeItemBean homeItemBean;
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                homeItemBean = new HomeItemBean();
                                item = jsonArray.getJSONObject(i);

                                // The bean fields are filled from differently named keys: summary
                                // becomes the author, imageUrl the cover URL and resourceTypeEnum
                                // the content. optString gives "" for any missing key.
                                homeItemBean.setTitle(item.optString("title"));
                                homeItemBean.setAuthor(item.optString("summary"));
                                homeItemBean.setCoverUrl(item.optString("imageUrl"));
                                homeItemBean.setContent(item.optString("resourceTypeEnum"));

                                items.add(homeItemBean);
                            }
                            message.obj = items;

                            // When the response names a group, arg1 is set to 1 and a Bundle
                            // carries groupId and the bookTag value under "tag". Otherwise arg1
                            // stays 0 and no data Bundle is attached, so arg1 separates the two
                            // cases.
                            if (!object.isNull("groupId")) {
                                message.arg1 = 1;
                                Bundle bundle = new Bundle();
                                bundle.putString("groupId", object.optString("groupId"));
                                bundle.putString("tag", object.optString("bookTag"));
                                message.setData(bundle);
                            }
                        }
                        // This one send serves both the server-error and success branches, with
                        // what already chosen above.
                        handler.sendMessage(message);
                    } else {
                        sendError(handler, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(handler, String.valueOf(e.getMessage()));
                }
            }
        }).start(); //启动线程；
    }

    /**
     * Stores the chosen group through the group settings endpoint using HttpUtil.send. Success
     * needs both no "code" field and a true "result"; every other parsed outcome arrives as
     * WHAT_ERROR with the server's "data" text.
     */
    public static void setHomeGroup(final String groupId, final Handler handler) {
        final Map<String, Object> params = new HashMap<String, Object>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    params.put("uid", MyApplication.instance.getCurrentUser().uid);
                    params.put("groupId", groupId);
                    params.put("token", MyApplication.instance.getCurrentUser().token);

                    String url = "http://203.0.113.10/book-api/v1/v2/group/settings";
                    String httpResult = HttpUtil.send(params, url);

                    Message message = new Message();
                    if (httpResult != null) {
                        AppLogger.verbose("HttpSetHomeGroupId", paramsForLog(params) + "\n" + httpResult);
                        JSONObject object = new JSONObject(httpResult);

                        if (!object.isNull("code")) {
                            message.what = WHAT_ERROR;
                            message.obj = object.optString("data");

                        } else {
                            // optBoolean yields false when "result" is missing, so a body without
                            // it is treated as failure.
                            if (object.optBoolean("result")) {

                                message.what = WHAT_GROUP_SET;
                                message.obj = "";
                            } else {
                                message.what = WHAT_ERROR;
                                message.obj = object.optString("data");
                            }
                        }

                        handler.sendMessage(message);
                    } else {
                        sendError(handler, "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(handler, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

}
