/*
 * Wraps the group-related server calls and the chat SDK's group message blocking, each reporting
 * to a caller-supplied Handler through android.os.Message. Most methods put the current user's uid
 * and token from MyApplication into a params map, call HttpUtil.post or HttpUtil.send on a new
 * thread, usually log the parameters with the token removed, and post a message whose what code
 * marks the outcome. queryNearbyGroups, loadGroupMembers and loadMyGroups instead hand the map to
 * HttpUtil.postAsync with a REQ_ code. Outcomes are judged either by parsing JSON, where a
 * non-null "code" field means a server error, or by plain substring checks for "true", "result" or
 * "IM.0002". Many methods post nothing when the response is null, so a caller must not assume
 * every request produces a reply.
 */
package com.lanrovik.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupApi {
    /**
     * These what codes are used only by inviteFriends, sendGroupInvite, dealInvite and dealApply.
     * The other methods post bare numeric codes that the handler must match directly.
     */
    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_FAILURE = 2;
    public static final int WHAT_ALREADY_MEMBER = 3;

    /**
     * Each request code is passed to HttpUtil.postAsync by exactly one method: queryNearbyGroups,
     * loadGroupMembers and loadMyGroups respectively.
     */
    public static final int REQ_NEARBY_GROUPS = 8;
    public static final int REQ_GROUP_MEMBERS = 9;
    public static final int REQ_MY_GROUPS = 101;

    // 对加群，申请处理；
    private static String dealUrl;

    // 日志中去掉 token
    private static String paramsForLog(Map<String, Object> params) {
        // Works on a copy so the token stays in the map that is sent. For example, {uid=7,
        // groupId=3, token=…} logs as {uid=7, groupId=3}, in HashMap order.
        Map<String, Object> copy = new HashMap<String, Object>(params);
        copy.remove("token");
        return copy.toString();
    }


    /**
     * Searches groups by name and position on a worker thread and posts the raw response under
     * what 7. The params are built inside the thread, so the current user is read when the thread
     * runs, not when the call is made.
     */
    public static void searchNearbyGroups(final String groupName, final double latitude,
                                          final double longitude, final int pageIndex, final Handler handler) {

        final String url = "http://203.0.113.10/book-api/v1/group/search"; //加群——搜索

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);

                // A null or empty name is left out of the request rather than sent as an empty
                // value, which widens the search to every name.
                if (!TextUtils.isEmpty(groupName)) {
                    params.put("groupName", groupName);
                }
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                // kil is sent as the fixed value 99999999 here, while searchGroupsAtLocation sends
                // 999 under the same key.
                params.put("kil", 99999999);
                params.put("pageSize", 10);
                params.put("pageIndex", pageIndex);

                String httpSearchGroup = HttpUtil.post(params, url);
                // No message is posted when the response is null, so the handler gets no reply for
                // that case.
                if (httpSearchGroup != null) {
                    AppLogger.verbose("httpSearchGroup", paramsForLog(params) + "$$$" + httpSearchGroup);

                    Message message = new Message();
                    message.what = 7;

                    message.obj = httpSearchGroup;
                    handler.sendMessage(message);

                }
            }
        }).start();
    }

    //与上面方法类似；
    public static void queryNearbyGroups(final String groupName, final double latitude,
                                         final double longitude, final int pageIndex, final Handler handler) {

        // Builds the same request as searchNearbyGroups but on the caller's thread, so the current
        // user is read immediately. Sending and delivery are left to HttpUtil.postAsync, tagged
        // with REQ_NEARBY_GROUPS.
        final String url = "http://203.0.113.10/book-api/v1/group/search"; //加群——搜索

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        if (!TextUtils.isEmpty(groupName)) {
            params.put("groupName", groupName);
        }
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("kil", 99999999);
        params.put("pageSize", 10);
        params.put("pageIndex", pageIndex);

        HttpUtil.postAsync(params, url, REQ_NEARBY_GROUPS, handler);

    }

    /**
     * Requests a page of three members of one group, with groupId both in the URL path and in the
     * body. Neither uid nor token is added to this request.
     */
    public static void loadGroupMembers(String groupId, Handler handler, int pageIndex) {

        String url = "http://203.0.113.10/book-api/v1/v2/group/" + groupId;

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("groupId", groupId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 3);

        String latitude = "0.0";
        String longitude = "0.0";
        // Coordinates fall back to "0.0" when the longitude prints in scientific notation.
        // String.valueOf(double) uses an E form below 0.001 and from 10^7 upward, so 12.5 prints
        // as "12.5" and is sent, while 1.0E-4 contains "E" and is replaced. Only the longitude is
        // tested, and both values go out as Strings.
        if (!String.valueOf(MyApplication.instance.getCurrentUser().longitude).contains("E")) {

            latitude = String.valueOf(MyApplication.instance.getCurrentUser().latitude);
            longitude = String.valueOf(MyApplication.instance.getCurrentUser().longitude);
        }
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        HttpUtil.postAsync(params, url, REQ_GROUP_MEMBERS, handler);
    }

    /**
     * Uses the same URL and coordinate handling as loadGroupMembers, but with six per page and the
     * token added. The request runs with HttpUtil.post on its own thread instead of postAsync.
     */
    public static void loadGroupDetail(final String groupId, final Handler handler, int pageIndex) {

        final String url = "http://203.0.113.10/book-api/v1/v2/group/" + groupId;
        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("groupId", groupId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 6);

        String latitude = "0.0";
        String longitude = "0.0";
        if (!String.valueOf(MyApplication.instance.getCurrentUser().longitude).contains("E")) {

            latitude = String.valueOf(MyApplication.instance.getCurrentUser().latitude);
            longitude = String.valueOf(MyApplication.instance.getCurrentUser().longitude);
        }
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpGetGroupDetail = HttpUtil.post(params, url);
                // A null response posts nothing, so the handler gets no reply for that case.
                if (httpGetGroupDetail != null) {

                    Message message = new Message();

                    try {
                        JSONObject jsonObject = new JSONObject(httpGetGroupDetail);
                        // A non-null "code" yields what 198 with the server's "data" text in obj.
                        // Otherwise the result is what 199 with the whole response String, which
                        // the handler parses itself.
                        if (!jsonObject.isNull("code")) {
                            message.what = 198;

                            String data = jsonObject.optString("data");
                            message.obj = data;

                        } else {
                            message.what = 199;

                            message.obj = httpGetGroupDetail; //直接返回字符串
                        }

                        AppLogger.verbose("httpGetGroupDetail", paramsForLog(params) + httpGetGroupDetail);
                        handler.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        message.what = 199;
                        message.obj = httpGetGroupDetail; //直接返回字符串
                        handler.sendMessage(message);
                    }

                }
            }
        }).start();
    }

    /**
     * 移除群成员
     */
    public static void removeGroupMember(final String groupId, final String removeUid,
                                         final String uid, final Handler handler) {

        // uid here is the caller-supplied acting user, not read from MyApplication; only the token
        // comes from the current user. groupId appears both in the path and in the body.
        final String url = "http://203.0.113.10/book-api/v1/v2/group/" + groupId + "/remove";

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("uid", uid);
        params.put("removeUid", removeUid);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpRemoveGroup = HttpUtil.send(params, url);
                if (httpRemoveGroup != null) {

                    Message message = new Message();
                    // Success is judged only by the substring "true" anywhere in the body, giving
                    // 219, otherwise 220. In both cases obj holds the raw response.
                    if (httpRemoveGroup.contains("true")) {
                        message.what = 219;
                    } else {
                        message.what = 220;
                    }
                    message.obj = httpRemoveGroup;

                    AppLogger.verbose("HttpRemoveGroup", paramsForLog(params) + httpRemoveGroup);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public static void quitGroup(final String groupId, final String uid, final Handler handler) {
        // Both URLs are built from uid, not groupId. The thread sends the same params first to
        // exit and then to quit, waiting for both before reporting.
        final String quitUrl = "http://203.0.113.10/book-api/v1/group/" + uid + "/exit";
        final String url2 = "http://203.0.113.10/book-api/v1/group/" + uid + "/quit";

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("uid", uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String httpQuitGroup = HttpUtil.send(params, quitUrl);
                String httpQuitGroup2 = HttpUtil.send(params, url2);

                // Only the first response decides the outcome: "true" in it gives 204, otherwise
                // 219. The second response is only logged, and if the first is null nothing is
                // posted whatever the second returned.
                if (httpQuitGroup != null) {

                    Message message = new Message();
                    if (httpQuitGroup.contains("true")) {
                        message.what = 204;
                    } else {
                        message.what = 219;
                    }
                    message.obj = httpQuitGroup;

                    AppLogger.verbose("HttpQuitGroup", paramsForLog(params) + httpQuitGroup + "\n" + httpQuitGroup2);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 加群
     */
    public static void addGroup(final String groupId, final String remarks, final Handler handler) {
        // remarks is optional and is omitted from the body when null or empty.
        final String url = "http://203.0.113.10/book-api/v1/v2/group/add";
        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(remarks)) {
            params.put("remarks", remarks);
        }
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpAddGroup = HttpUtil.send(params, url);
                if (httpAddGroup != null) {

                    AppLogger.verbose("HttpAddGroup", httpAddGroup);

                    Message message = new Message();

                    try {

                        JSONObject jsonObject = new JSONObject(httpAddGroup);
                        // The outcome depends on "data". When it is absent or JSON null, the join
                        // counts as done with what 201. When present, code IM.0002 gives 203, and
                        // any other code gives 202 with the data text as obj.
                        if (!jsonObject.isNull("data")) {

                            if (jsonObject.optString("code").equals("IM.0002")) {

                                message.what = 203;

                            } else {
                                message.what = 202;
                                String data = jsonObject.optString("data");
                                message.obj = data;
                            }
                        } else {
                            message.what = 201;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    public static void deleteGroup(final String groupId, final Handler handler) {
        // The current user's uid appears both in the path and in the body.
        final String deleteUrl = "http://203.0.113.10/book-api/v1/group/" + MyApplication.instance.getCurrentUser().uid + "/delete";
        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("groupId", groupId);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpDeleteGroup = HttpUtil.send(params, deleteUrl);
                if (httpDeleteGroup != null) {

                    Message message = new Message();
                    // Gives 217 when the body contains "true", otherwise 218. obj is left unset in
                    // both cases.
                    if (httpDeleteGroup.contains("true")) {
                        message.what = 217;
                    } else {
                        message.what = 218;
                    }

                    AppLogger.verbose("HttpDeleteGroup", httpDeleteGroup);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Sends the new verificationModeEnum to the same settings endpoint that setHomeGroup uses. A
     * body containing "true" gives 207 with the mode echoed in obj, and "false" gives 208. A body
     * with both counts as true because that test runs first, and one with neither is posted with
     * what 0.
     */
    public static void changeJoinMode(final String verificationMode, final String groupId,
                                      final Handler handler) {
        final String url = "http://203.0.113.10/book-api/v1/v2/group/settings";
        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("groupId", groupId);
        params.put("verificationModeEnum", verificationMode);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpChangeWay = HttpUtil.send(params, url);
                if (httpChangeWay != null) {

                    Message message = new Message();

                    if (httpChangeWay.contains("true")) {
                        message.obj = verificationMode;
                        message.what = 207;

                    } else if (httpChangeWay.contains("false")) {
                        message.what = 208;
                    }

                    AppLogger.verbose("HttpChangeGroupWay", paramsForLog(params) + httpChangeWay);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Calls EMGroupManager's blockGroupMessage on a worker thread and posts 209 only if it returns
     * without EaseMobException. When that exception is thrown, it is printed and nothing is
     * posted.
     */
    public static void blockGroupMessages(final String groupId, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMGroupManager.getInstance().blockGroupMessage(groupId);

                    Message message = new Message();
                    message.what = 209;

                    handler.sendMessage(message);

                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * unblock group message API
     */
    public static void unblockGroupMessages(final String groupId, final Handler handler) {
        // Mirrors blockGroupMessages, using unblockGroupMessage and code 211, with no message on
        // EaseMobException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMGroupManager.getInstance().unblockGroupMessage(groupId);

                    Message message = new Message();
                    message.what = 211;

                    handler.sendMessage(message);

                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Works like searchNearbyGroups but takes coordinates as Strings and sends kil as 999. It logs
     * only the parameters, not the response, and still replies with what 7 and the raw body, or
     * with nothing on null.
     */
    public static void searchGroupsAtLocation(final String groupName, final String latitude,
                                              final String longitude, final int pageIndex, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10/book-api/v1/group/search"; //加群——搜索

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                if (!TextUtils.isEmpty(groupName)) {
                    params.put("groupName", groupName);
                }
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("kil", 999);
                params.put("pageSize", 10);
                params.put("pageIndex", pageIndex);

                String httpSearchGroup = HttpUtil.post(params, url);
                if (httpSearchGroup != null) {
                    AppLogger.verbose("httpSearchGroup", paramsForLog(params));

                    Message message = new Message();
                    message.what = 7;

                    message.obj = httpSearchGroup;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Lists the current user's groups through HttpUtil.postAsync tagged REQ_MY_GROUPS. The uid
     * travels in the path, and the body carries only coordinates without a token.
     */
    public static void loadMyGroups(final Handler handler) {

        Map<String, Object> params = new HashMap<String, Object>();
        // Here the latitude, not the longitude, is tested for an E form. When found, both
        // coordinates become "0.0" Strings; otherwise the double values are put as they are, so
        // the value types differ between branches.
        if (String.valueOf(MyApplication.instance.getCurrentUser().latitude).contains("E")) {
            params.put("latitude", "0.0");
            params.put("longitude", "0.0");

        } else {

            params.put("latitude", MyApplication.instance.getCurrentUser().latitude);
            params.put("longitude", MyApplication.instance.getCurrentUser().longitude);
        }

        String url = "http://203.0.113.10/book-api/v1/" + "/group/" + MyApplication.instance.getCurrentUser().uid + "/search";
        HttpUtil.postAsync(params, url, REQ_MY_GROUPS, handler);
    }

    /**
     * 邀请好友；
     */
    public static void inviteFriends(final String remarks, final String groupId, final String uids, final Handler handler) {
        // uids is passed through as a single String. Success means only that the substring
        // "result" occurs somewhere in the body, whatever its value. A null response still posts a
        // message, with what left at 0.
        final String url = "http://203.0.113.10/book-api/v1/v2/groupInvite/invite";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("groupId", groupId);
                params.put("uids", uids);
                if (!TextUtils.isEmpty(remarks)) {
                    params.put("remarks", remarks);
                }

                params.put("token", MyApplication.instance.getCurrentUser().token);
                String httpInviteFriend = HttpUtil.send(params, url);

                Message message = new Message();
                if (httpInviteFriend != null) {
                    AppLogger.verbose("HttpInviteFriend", paramsForLog(params) + "\n" + httpInviteFriend);

                    if (httpInviteFriend.contains("result")) {
                        message.what = WHAT_SUCCESS;

                    } else {
                        message.what = WHAT_FAILURE;
                    }
                }
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * 处理邀请；
     */
    public static void dealInvite(String action, final String groupId, final String groupUserId,
                                  final Handler handler) {
        // Any action other than exactly "agree" selects the reject endpoint. action must be
        // non-null, since equals is called on it on the caller's thread.
        final String url;
        if (action.equals("agree")) {
            url = "http://203.0.113.10/book-api/v1/v2/groupInvite/agree";
        } else {
            url = "http://203.0.113.10/book-api/v1/v2/groupInvite/reject";
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                params.put("groupId", groupId);
                params.put("groupUserId", groupUserId);

                String resultStr = null;
                resultStr = HttpUtil.send(params, url);
                AppLogger.debug("HttpDealAddGroup", "resultStr=" + resultStr + "params:" + paramsForLog(params));
                Message message = new Message();
                // IM.0002 is tested before "true", so a body containing both reports
                // WHAT_ALREADY_MEMBER. A null response falls through to WHAT_FAILURE, so this path
                // still posts a message.
                if (resultStr != null && resultStr.contains("IM.0002")) {
                    message.what = WHAT_ALREADY_MEMBER;

                } else if (resultStr != null && resultStr.contains("true")) {
                    message.what = WHAT_SUCCESS;

                } else {
                    message.what = WHAT_FAILURE;
                }
                handler.sendMessage(message);
            }
        }).start();
    }


    /**
     * 处理群申请；
     */
    public static void dealApply(String action, final String groupId, final String applyUid,
                                 final Handler handler) {
        // Uses the same agree/reject endpoint choice and result mapping as dealInvite, but for a
        // join application identified by applyUid.
        final String url;
        if (action.equals("agree")) {
            url = "http://203.0.113.10/book-api/v1/v2/groupApply/agree";
        } else {
            url = "http://203.0.113.10/book-api/v1/v2/groupApply/reject";
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                params.put("groupId", groupId);
                params.put("applyUid", applyUid);

                String resultStr = null;
                resultStr = HttpUtil.send(params, url);
                AppLogger.debug("HttpDealAgreeAddGroup", "resultStr=" + resultStr + "params:" + paramsForLog(params));
                Message message = new Message();
                if (resultStr != null && resultStr.contains("IM.0002")) {
                    message.what = WHAT_ALREADY_MEMBER;

                } else if (resultStr != null && resultStr.contains("true")) {
                    message.what = WHAT_SUCCESS;

                } else {
                    message.what = WHAT_FAILURE;
                }
                handler.sendMessage(message);
            }
        }).start();
    }


    /**
     * 邀请好友加群；
     */
    public static void sendGroupInvite(final String remarks, final String groupId, final String uids,
                                       final Handler handler) {
        // Sends the same request to the same invite endpoint as inviteFriends, with the same
        // "result" substring test and a what 0 message on a null response.
        final String url = "http://203.0.113.10/book-api/v1/v2/groupInvite/invite";

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("groupId", groupId);
                params.put("uids", uids);
                if (!TextUtils.isEmpty(remarks)) {
                    params.put("remarks", remarks);
                }

                params.put("token", MyApplication.instance.getCurrentUser().token);
                String httpInviteFriend = HttpUtil.send(params, url);

                Message message = new Message();
                if (httpInviteFriend != null) {
                    AppLogger.verbose("HttpInviteFriend", paramsForLog(params) + "\n" + httpInviteFriend);

                    if (httpInviteFriend.contains("result")) {
                        message.what = WHAT_SUCCESS;

                    } else {
                        message.what = WHAT_FAILURE;
                    }
                }
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * 设置志愿者；
     */
    public static void setVolunteer(String groupId, final String volunteerUid, final Handler handler) {
        // Every posted outcome uses what 102, so the handler tells success from failure by the obj
        // text and arg1. Nothing is posted on a null response.
        final String url = "http://203.0.113.10/book-api/v1/v2/groupAuthority/volunteer/settings";

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("groupId", groupId);
        params.put("volunteerUid", volunteerUid);
        params.put("token", MyApplication.instance.getCurrentUser().token);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpSetMaster = HttpUtil.send(params, url);

                Message message = new Message();
                message.what = 102;

                if (httpSetMaster != null) {
                    AppLogger.verbose("HttpSetMaster", paramsForLog(params) + "\n" + httpSetMaster);

                    try {
                        JSONObject jsonObject = new JSONObject(httpSetMaster);
                        // A server error puts its "data" text in obj and leaves arg1 at 0.
                        if (!jsonObject.isNull("code")) {
                            message.obj = jsonObject.optString("data");

                        } else if (jsonObject.optBoolean("result")) {

                            message.obj = "设置成功";
                            // volunteerUid must parse as an int. A NumberFormatException here is
                            // not caught by the JSONException handler, so it ends the thread
                            // before any message is sent.
                            message.arg1 = Integer.valueOf(volunteerUid);

                        } else {
                            message.obj = "设置失败";
                        }

                    } catch (JSONException e) {
                        // On unparseable JSON obj stays null, but the message is still sent with
                        // what 102.
                        e.printStackTrace();
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Transfers the creator role to attornUid. An error posts 104 with the server text, and
     * success posts 103 with attornUid in obj.
     */
    public static void moveCreator(final String groupId, final String attornUid, final Handler handler) {
        final String url = "http://203.0.113.10/book-api/v1/v2/groupAuthority/attorn/settings";

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("groupId", groupId);
                params.put("attornUid", attornUid);
                params.put("token", MyApplication.instance.getCurrentUser().token);

                String httpMoveCreater = HttpUtil.send(params, url);

                Message message = new Message();

                if (httpMoveCreater != null) {
                    AppLogger.verbose("HttpMoveCreater", paramsForLog(params) + "\n" + httpMoveCreater);
                    try {
                        JSONObject jsonObject = new JSONObject(httpMoveCreater);
                        if (!jsonObject.isNull("code")) {
                            message.obj = jsonObject.optString("data");
                            message.what = 104;

                        } else if (jsonObject.optBoolean("result")) {
                            message.obj = attornUid;
                            message.what = 103;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Sends only the token, to a URL naming the group, and posts what 1 with the "bookTag" string,
     * which is "" when the key is absent. On unparseable JSON obj stays null, and on a null
     * response nothing is posted.
     */
    public static void loadGroupBookTags(String groupId, final Handler handler) {
        final String url = "http://203.0.113.10/book-api/v1/v2/groupBook/" + groupId + "/bookTag";

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", MyApplication.instance.getCurrentUser().token);

                String httpSearchGroupBookTags = HttpUtil.post(params, url);

                if (httpSearchGroupBookTags != null) {
                    AppLogger.verbose("HttpSearchGroupBookTags", paramsForLog(params) + "$$$" + httpSearchGroupBookTags);

                    Message message = new Message();
                    message.what = 1;

                    try {
                        JSONObject jsonObject = new JSONObject(httpSearchGroupBookTags);

                        message.obj = jsonObject.optString("bookTag");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
