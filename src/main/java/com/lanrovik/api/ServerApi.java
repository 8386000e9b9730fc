/*
 * Wraps calls to a remote book and friends server for the app's screens. Each asynchronous method
 * builds a parameter map, usually with the current user's uid and token from
 * MyApplication.instance, and runs an HttpUtil GET, POST or PUT on a new Thread. It parses the
 * JSON reply with org.json and posts a Message to the caller's Handler, so the result is delivered
 * on that Handler's looper thread. Message.what selects the outcome, obj carries raw JSON, error
 * text or a parsed list, and arg1 carries a total count where one exists. searchContacts is the
 * exception: it runs the request on the calling thread and returns the raw reply.
 */
package com.lanrovik.api;

import android.os.Handler;
import android.os.Message;

import com.lanrovik.amain.MyApplication;
import com.lanrovik.find.bean.Community;
import com.lanrovik.friend.bean.FriendExtra;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	/**
	 * Base address for user endpoints; URI_OWNER appends "/user/", so for uid "42" getOwnerInfo
	 * requests URI_PREFIX + "/user/42".
	 */
	private static final String URI_PREFIX = "http://203.0.113.10/book-api/v1";
	private static final String URI_OWNER = URI_PREFIX + "/user/";
	/**
	 * Relative path only; updateRemarks joins it to CMM_SERVER at call time.
	 */
	private static final String URI_UPDATE_MARK ="/v2/cobber/updateRemarks";

	/**
	 * Message.what codes. Values are reused: 12 is both MSG_UPDATE_SUCCESS and
	 * MSG_FEEDBACK_FAILED, and 13 is both MSG_USER_DELETED and MSG_UPDATE_FAILED. Several methods
	 * also use bare literals (0, 6, 16, 102, 104, 154), where 6 equals MSG_OWNER_INFO and 16
	 * equals MSG_REMARK_SEARCH. A handler shared by several calls can therefore only tell these
	 * codes apart by which request it made.
	 */
	public static final int MSG_UPDATE_SUCCESS = 12;
	public static final int MSG_USER_DELETED =13;
	public static final int MSG_CODE_NEARBY = 5;
	public static final int MSG_ORDER_DONE = 1;
	public static final int MSG_SUPPORT_EMPTY = 2;
	public static final int MSG_CODE_THREE = 3;
	public static final int MSG_CODE_FOUR = 4;
	public static final int MSG_OWNER_INFO = 6;
	public static final int MSG_FRIEND_ADDED = 7;
	public static final int MSG_FRIEND_ADD_FAILED = 8;
	public static final int MSG_BLACKLISTED =9;
	public static final int MSG_UNBLACKLISTED =10;
	public static final int MSG_FEEDBACK_FAILED = 12;
	public static final int MSG_REMARK_FAILED = 14;
	public static final int MSG_FEEDBACK_SENT =11;
	public static final int MSG_UPDATE_FAILED = 13;
	public static final int MSG_REMARK_CONTENT = 15;
	public static final int MSG_REMARK_SEARCH = 16;
	public static final int MSG_REMARK_LIST = 17;
	public static final int MSG_CODE_EIGHTEEN = 18;

	/**
	 * Same string as URI_PREFIX; most endpoint constants below are built from this one.
	 */
	private static final String CMM_SERVER="http://203.0.113.10/book-api/v1";

	private static final String SEARCH_NEARBY_FRIENDS = CMM_SERVER +"/v2/cobber/nearby";


	/**
	 * The map and URL are built on the calling thread, so the token is read when the method is
	 * called, and getCurrentUser() must not return null there. The uid goes both into the path and
	 * into the parameters. A non-null reply is forwarded unparsed as MSG_OWNER_INFO; a null reply
	 * sends nothing, so the handler never hears back.
	 */
	public static void getOwnerInfo(final Handler handler,String uid){
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("token", MyApplication.instance.getCurrentUser().token);
		final String targetUrl = URI_OWNER + uid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.get(params, targetUrl);
				if (resultStr != null) {
					AppLogger.debug("httpGetOwnerInfo", resultStr);
					Message msg = new Message();
					msg.what=MSG_OWNER_INFO;
					msg.obj=resultStr;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * 申请添加好友
	 */
	private static final String URI_HTTP_APPLY_COBBER = CMM_SERVER + "/cobber/apply";
	public static void applyCobber(final String applyUid, final Handler handler) {
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				// The uid is parsed to an Integer here. A non-numeric uid throws
				// NumberFormatException inside the worker thread, and no message is sent.
				params.put("uid",Integer.parseInt(MyApplication.instance.getCurrentUser().uid));
				params.put("token",MyApplication.instance.getCurrentUser().token);
				params.put("applyUid", applyUid);
				AppLogger.debug("httpApply",URI_HTTP_APPLY_COBBER);
				String resultStr = HttpUtil.get(params, URI_HTTP_APPLY_COBBER);
				if (resultStr != null) {
					AppLogger.debug("httpApplyFollow","resultStr=" + resultStr);
					JSONObject myjsonObject;
					boolean result = false;
					String errorMessage = null;
					Message msg;
					try {
						msg =new Message();
						myjsonObject = new JSONObject(resultStr);
						// Any non-null "data" field counts as an error text and wins over
						// "result". For example, {"result":true,"data":"x"} still yields what=104
						// with obj "x". Only when data is null does result=true give 102;
						// otherwise the code is 104 with a fixed text.
						if(!myjsonObject.isNull("data")){
							errorMessage = myjsonObject.optString("data");
							msg.obj=errorMessage;
							msg.what= 104;
						}else{
							result = myjsonObject.optBoolean("result");
							if (result) {
								msg.what = 102;
							}else{
								msg.obj="添加失败";
								msg.what=104;
							}
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
			}
		}).start();
	}
	private static final String URI_HTTP_CANCEL_COBBER = CMM_SERVER + "/cobber/delete";
	/**
	 * POSTs the removal and forwards the raw reply as MSG_USER_DELETED without parsing it, so the
	 * handler must read success or failure from the JSON itself. A null reply sends nothing.
	 */
	public static void deleteCobber(final String cobberUserId, final Handler handler){
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.instance.getCurrentUser().uid);
		params.put("cobberUserId", cobberUserId);
		params.put("token", MyApplication.instance.getCurrentUser().token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.post(params, URI_HTTP_CANCEL_COBBER);
				if (resultStr != null) {
					AppLogger.debug("httpDeleteUser",resultStr);
					Message msg = new Message();
					msg.what=MSG_USER_DELETED;
					msg.obj=resultStr;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	//搜索附近好友
	public static void searchNearbyFriends(final String latitude,final String longitude,final int pageIndex,final Handler handler){
		// Reports with the literal what=0 and the raw JSON string. It requests a fixed radius
		// value of 999 and pages of 10, with pageIndex chosen by the caller.
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.instance.getCurrentUser().uid);
				params.put("token",MyApplication.instance.getCurrentUser().token);
				params.put("latitude", latitude);//当前纬度
				params.put("longitude", longitude);//当前经度
				params.put("kil",999);//搜索范围
				params.put("pageSize", 10);//每页显示多少条
				params.put("pageIndex", pageIndex);//第几页
				String resultStr = HttpUtil.get(params, SEARCH_NEARBY_FRIENDS);
				if (resultStr != null) {
					AppLogger.verbose("HttpLinerFriend",resultStr);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = resultStr;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 *搜索用户 书香/语音用户名id
	 * @param condition 搜索条件
	 * @param pageIndex 第几页
	 * @param handler 操作类
	 */
	private static final String URI_COBBER_SEARCH = CMM_SERVER + "/cobber/username/search";
	/**
	 * Only the token is sent here, not the uid. Results come in pages of 10.
	 */
	public static void searchCobberByUsername(final String condition, final int pageIndex, final Handler handler){
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token",MyApplication.instance.getCurrentUser().token);
				params.put("condition", condition);
				params.put("pageSize", 10);
				params.put("pageIndex", pageIndex);
				String resultStr = HttpUtil.get(params, URI_COBBER_SEARCH);
				AppLogger.debug("httpCobberSearch",resultStr);
				if (resultStr != null) {
					Message msg = new Message();
					try {
						JSONObject myjsonObject = new JSONObject(resultStr);
						// A non-null "data" field means a server error, which is reported as
						// what=16 with that text. Otherwise the handler gets what=6, obj holding a
						// List of FriendExtra, and arg1 holding "totalCount".
						if(!myjsonObject.isNull("data")){
							String error = myjsonObject.optString("data");
							msg.obj=error;
							msg.what= 16;
						}else{
							List<Object> linersList = new ArrayList<Object>();
							// getJSONArray throws if "domains" is missing or not an array, and
							// getJSONObject throws on a non-object entry. Both jump to the catch,
							// which discards any partly built list and reports 16 with a fixed
							// text.
							JSONArray allDazuo = myjsonObject.getJSONArray("domains");
							int totalCount = myjsonObject.optInt("totalCount");
							msg.arg1=totalCount;
							for (int i = 0; i < allDazuo.length(); i++) {
								JSONObject linersObject = allDazuo.getJSONObject(i);
								FriendExtra liners = new FriendExtra();
								liners.uid=linersObject.optString("uid");
								liners.nickname=linersObject.optString("nickname");
								liners.usernameId=linersObject.optString("usernameId");
								// Missing coordinates become NaN through optDouble. A missing
								// bookCount becomes 0, and missing strings become "".
								liners.latitude=linersObject.optDouble("latitude");
								liners.longitude=linersObject.optDouble("longitude");
								liners.bookCount=linersObject.optInt("bookCount");
								liners.leaning=linersObject.optString("leaning");
								liners.avatar=linersObject.optString("avatar");
								liners.sign=linersObject.optString("sign");
								// The JSON key is all lower case ("imusername"), unlike the field
								// name.
								liners.imUsername=linersObject.optString("imusername");
								linersList.add(liners);
							}
							msg.what= 6;
							msg.obj=linersList;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what= 16;
						msg.obj="搜索失败";
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}


	/**
	 * 添加好友
	 *
	 * @param alterType 邀请类型
	 * @param otherUid 可能是要被邀请的人的Id，可能是邀请者的ID。由isSelf决定
	 * @param handler 操作者
	 * @param isSelf true表示邀请者是本人，uid即为本人。false则otherUid表示邀请者
	 */
	private static final String URI_HTTP_ADD_FRIEND = CMM_SERVER + "/cobber";
	/**
	 * isSelf decides who is inviter and who is invitee. With current uid "7" and otherUid "42",
	 * true sends cobberUserId=42 and uid=7, while false sends cobberUserId=7 and uid=42. The
	 * request is a PUT.
	 */
	public static void addFriend(final String alterType, final String otherUid, final Handler handler, final boolean isSelf){
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				if(isSelf){
					params.put("cobberUserId", otherUid);
					params.put("uid",MyApplication.instance.getCurrentUser().uid);
				}else{
					params.put("cobberUserId", MyApplication.instance.getCurrentUser().uid);
					params.put("uid", otherUid);
				}
				params.put("token", MyApplication.instance.getCurrentUser().token);
				params.put("cobberUserModeEnum", alterType);
				AppLogger.debug("HttpAddFriend",URI_HTTP_ADD_FRIEND);
				String resultStr = HttpUtil.put(params, URI_HTTP_ADD_FRIEND);
				AppLogger.debug("HttpAddFriend","resultStr=" + resultStr);
				JSONObject myjsonObject = null;
				boolean result = false;
				String errorMessage = null;
				Message msg=new Message();
				// Unlike most methods here, a null reply is still reported, as
				// MSG_FRIEND_ADD_FAILED with a fixed text.
				if (resultStr == null) {
					msg.what = MSG_FRIEND_ADD_FAILED;
					msg.obj="添加失败";
					handler.sendMessage(msg);
					return;
				}
				try {
					myjsonObject = new JSONObject(resultStr);
					// getBoolean throws if "result" is missing or not a boolean. The catch then
					// parses the same string again to pull out "data" as the failure text. If the
					// body is not JSON at all, that second parse also fails and no message is
					// sent.
					if(myjsonObject.getBoolean("result")){
						msg.what = MSG_FRIEND_ADDED;
						handler.sendMessage(msg);
					}else{
						msg.what = MSG_FRIEND_ADD_FAILED;
						msg.obj=myjsonObject.optString("data");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						JSONObject data = new JSONObject(resultStr);
						msg.what = MSG_FRIEND_ADD_FAILED;
						msg.obj=data.optString("data");
						handler.sendMessage(msg);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}



	/**
	 * The success code comes from the requested status, not from the reply. "YES" gives
	 * MSG_BLACKLISTED and any other value gives MSG_UNBLACKLISTED, while obj carries the raw
	 * reply. A null status throws at equals inside the worker thread.
	 */
	public static void setBlacklist(final String blackUid, final String blacklistUserStatus, final Handler handler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.instance.getCurrentUser().uid);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				params.put("blackUid", blackUid);
				params.put("blacklistUserStatusEnum", blacklistUserStatus);
				String resultStr = HttpUtil.post(params, CMM_SERVER + "/v2/blacklistUser/settings");
				if (resultStr != null) {
					AppLogger.verbose("HttpBlackFriend",resultStr);
					Message msg = new Message();
					if (blacklistUserStatus.equals("YES")) {
						msg.what=MSG_BLACKLISTED;
					} else {
						msg.what=MSG_UNBLACKLISTED;
					}
					msg.obj=resultStr;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * 修改备注
	 *
	 * @param alterId 要修改的目标id
	 * @param remarks 备注内容
	 * @param handler 操作者
	 * @param typeEnum 修改的目标类型
	 */
	public static void updateRemarks(final String alterId, final String remarks,final String typeEnum, final Handler handler){
		// Only result=true gives MSG_UPDATE_SUCCESS. A false or missing result, or an unparsable
		// body, gives MSG_REMARK_FAILED. obj always holds the remarks text that was passed in, so
		// the handler can show it without reading the reply. A null reply sends nothing.
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid",MyApplication.instance.getCurrentUser().uid);
				params.put("token",MyApplication.instance.getCurrentUser().token);
				params.put("alterId", alterId);
				params.put("remarks", remarks);
				params.put("typeEnum",typeEnum);
				String uri = CMM_SERVER + URI_UPDATE_MARK;
				String resultStr = HttpUtil.post(params, uri);
				if (resultStr != null) {
					Message msg=new Message();

					AppLogger.verbose("HttpEditMarkName",resultStr);
					try {
						JSONObject result=new JSONObject(resultStr);
						if(result.optBoolean("result")){
							msg.what =MSG_UPDATE_SUCCESS;
						}else{
							msg.what =MSG_REMARK_FAILED;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what =MSG_REMARK_FAILED;
					}
					msg.obj=remarks;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	private static final String URI_FETCH_REMARK=CMM_SERVER+"/v2/memorandum";
	/**
	 * Sends MSG_REMARK_CONTENT with "content", which is "" when that field is absent. A null or
	 * non-JSON reply sends nothing.
	 */
	public static void fetchRemark(final String memorandumUid, final Handler handler){
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid",MyApplication.instance.getCurrentUser().uid);
				params.put("token",MyApplication.instance.getCurrentUser().token);
				params.put("memorandumUid", memorandumUid);
				String resultStr = HttpUtil.get(params, URI_FETCH_REMARK);
				if (resultStr != null) {
					AppLogger.verbose("HttpLookRemarks",resultStr);
					Message msg=new Message();
					try {
						JSONObject result = new JSONObject(resultStr);
						msg.obj=result.optString("content");
						msg.what = MSG_REMARK_CONTENT;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	private static final String URI_SEARCH_CONTACTS = CMM_SERVER + "/addressList/search";

	/**
	 * 查找通讯录好友
	 */
	public static String searchContacts(List<Map<String, Object>> phoneList) throws Exception {
		// Runs HttpUtil on the calling thread rather than on a new Thread. It joins every entry's
		// "phone" value with commas, so entries with "111" and "222" give "111,222". An entry
		// without "phone" contributes the text "null". An empty list throws
		// IndexOutOfBoundsException at get(0).
		Map<String, Object> param = new HashMap<String, Object>();
		String phoneStr = "";
		// The first number is added on its own so the joined string has no leading comma.
		phoneStr += phoneList.get(0).get("phone");
		for (int i = 1; i < phoneList.size(); i++) {
			phoneStr += "," + phoneList.get(i).get("phone");
		}
		param.put("uid", MyApplication.instance.getCurrentUser().uid);
		param.put("telephones", phoneStr);
		param.put("token", MyApplication.instance.getCurrentUser().token);
		return HttpUtil.post(param, URI_SEARCH_CONTACTS);
	}

	private static final String URI_HTTP_ORDER_INVITATION = CMM_SERVER + "/v2/invitation/order";

	/**
	 * 发送约定邀请
	 */
	public static void orderInvitation(final String oppositeUid, final Handler handler){
		// Here "uid" is the other user's id, not the current user's; only the token comes from the
		// session. arg1 carries the numeric "result", or 0 when it is absent, always with
		// what=MSG_ORDER_DONE.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid",oppositeUid);
		params.put("token", MyApplication.instance.getCurrentUser().token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.get(params, URI_HTTP_ORDER_INVITATION);
				if (resultStr != null) {
					Message msg = new Message();
					AppLogger.verbose("HttpOrder",resultStr);
					JSONObject result;
					try {
						result = new JSONObject(resultStr);
						msg.arg1 = result.optInt("result");
						msg.what=MSG_ORDER_DONE;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private static final String URI_HTTP_SEARCH_INVITATION_SUPPORTERS = CMM_SERVER + "/v2/invitation/search/user";
	/**
	 * 获取约定支持者列表
	 */
	public static void searchSupporters(final String oppositeUid, final int pageIndex, final int pageSize, final Handler handler){
		// As in orderInvitation, "uid" identifies the other user. pageIndex and pageSize are sent
		// as given.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid",oppositeUid);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", MyApplication.instance.getCurrentUser().token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.get(params, URI_HTTP_SEARCH_INVITATION_SUPPORTERS);
				if (resultStr != null) {
					Message msg = new Message();
					AppLogger.verbose("HttpSupporter",resultStr);
					JSONObject result;
					try {
						result = new JSONObject(resultStr);
						int total = result.optInt("totalCount");
						// arg1 is set before the empty check, so MSG_SUPPORT_EMPTY also carries
						// the total count.
						msg.arg1=total;
						JSONArray listStr = result.getJSONArray("domains");
						List<User> cobbers = new ArrayList<User>();
						if (listStr.length() > 0) {
							for (int i = 0; i < listStr.length(); i++) {
								User cobber = new User();
								JSONObject cObject = listStr.getJSONObject(i);
								// getInt is strict. A missing or non-numeric "uid" in any entry
								// throws, and the whole reply is then dropped with no message
								// sent.
								cobber.setId(cObject.getInt("uid"));
								cobber.setNickname(cObject.optString("nickname"));
								cobber.setAvatar(cObject.optString("avatar"));
								cobber.setSign(cObject.optString("sign"));
								cobber.setBookCount(cObject.optInt("bookCount"));
								cobbers.add(cobber);
							}
							msg.what=MSG_ORDER_DONE;
							msg.obj=cobbers;
						}else{
							// An empty "domains" array is reported as MSG_SUPPORT_EMPTY with obj
							// left null.
							msg.what=MSG_SUPPORT_EMPTY;
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private static final String URL_SEND_INVITATION = CMM_SERVER + "/v2/groupInvite/invite";

	/**
	 * 邀请好友加入群组
	 *
	 * @param groupId 群组id
	 * @param friendIds 要邀请的好友uid
	 */
	public static void inviteToGroup(final String groupId, final String friendIds, final Handler handler){
		// friendIds is sent unchanged as "uids", so the caller must format the list the way the
		// server expects.
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid",MyApplication.instance.getCurrentUser().uid);
				params.put("groupId", groupId);
				params.put("uids", friendIds);
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String resultStr = HttpUtil.post(params, URL_SEND_INVITATION);
				Message msg=new Message();
				if (resultStr != null) {
					AppLogger.verbose("HttpInviteFriend",resultStr);
					boolean isSuccess = false;
					try {
						isSuccess = new JSONObject(resultStr).optBoolean("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (isSuccess) {
						msg.what=MSG_ORDER_DONE;
					}else{
						msg.what=MSG_SUPPORT_EMPTY;
					}
				}
				// A message is always sent. On a null reply what stays at Message's default 0.
				// Otherwise result=true gives MSG_ORDER_DONE and anything else, including a parse
				// failure, gives MSG_SUPPORT_EMPTY.
				handler.sendMessage(msg);
			}
		}).start();
	}
	private static final String URI_HTTP_ALTER_USER = URI_PREFIX + "/user";
	/**
	 * POSTs to the user's own resource, URI_PREFIX + "/user/" + uid. A null reply gives
	 * MSG_UPDATE_FAILED.
	 */
	public static void changeUsernameId(final String usernameId,final Handler handler){
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.instance.getCurrentUser().uid);
		params.put("usernameId", usernameId);
		params.put("token",MyApplication.instance.getCurrentUser().token);
		final String userEditUri=URI_HTTP_ALTER_USER+"/"+MyApplication.instance.getCurrentUser().uid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.post(params, userEditUri);
				AppLogger.debug("changeUsernameId", resultStr);
				if (resultStr == null) {
					Message failMsg = new Message();
					failMsg.what=MSG_UPDATE_FAILED;
					handler.sendMessage(failMsg);
					return;
				}
				try {
					Message msg = new Message();
					JSONObject result=new JSONObject(resultStr);
					// A non-null "code" field marks a server-side rejection, reported as
					// MSG_REMARK_FAILED with the "data" text. Otherwise "result" chooses
					// MSG_UPDATE_SUCCESS or MSG_UPDATE_FAILED. If "result" is missing, getBoolean
					// throws and nothing is sent.
					if(!result.isNull("code")){
						msg.what=MSG_REMARK_FAILED;
						msg.obj=result.optString("data");
					}else{
						boolean isSuccess=result.getBoolean("result");
						if(isSuccess){
							msg.what=MSG_UPDATE_SUCCESS;
						}else{
							msg.what=MSG_UPDATE_FAILED;
						}
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	private static final String HTTP_URL_FEEDBACK = URI_PREFIX + "/feedback";

	/**
	 * This request sends uid, content and contact details but no token.
	 */
	public static void sendFeedback(final String content,final String contactWay,final Handler handler){
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.instance.getCurrentUser().uid);
		params.put("content", content);
		params.put("contactWay",contactWay);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.post(params, HTTP_URL_FEEDBACK);
				AppLogger.debug("httpFeedback", resultStr);
				Message msg = new Message();
				// Starting from the failure code means a null reply, a non-JSON body or a missing
				// "result" all reach the handler as MSG_FEEDBACK_FAILED. Only result=true turns it
				// into MSG_FEEDBACK_SENT.
				msg.what=MSG_FEEDBACK_FAILED;
				if (resultStr == null) {
					handler.sendMessage(msg);
					return;
				}
				try {
					JSONObject result=new JSONObject(resultStr);
					boolean isSuccess=result.getBoolean("result");
					if(isSuccess){
						msg.what=MSG_FEEDBACK_SENT;
					}else{
						msg.what=MSG_FEEDBACK_FAILED;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static final String HTTP_REMARK_LIST =CMM_SERVER+"/v2/memorandum/search";

	/**
	 * A message is always sent, whatever happens with the request.
	 */
	public static void searchRemarks(final int pageIndex, final int pageSize,final Handler handler){
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid",MyApplication.instance.getCurrentUser().uid);
		params.put("pageIndex",pageIndex);
		params.put("pageSize",pageSize);
		params.put("token",MyApplication.instance.getCurrentUser().token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// MSG_REMARK_SEARCH serves as the fallback. It stays when the reply is null,
				// unparsable, or has an empty "domains" array, and is replaced by MSG_REMARK_LIST
				// only when at least one entry parsed.
				msg.what=MSG_REMARK_SEARCH;
				String resultStr = HttpUtil.get(params, HTTP_REMARK_LIST);
				if (resultStr != null) {
					AppLogger.debug("HttpRemarkList",resultStr);
					JSONObject result;
					try {
						result = new JSONObject(resultStr);
						int totalCount =result.optInt("totalCount");
						// arg1 is filled before the array is read, so a reply with a total but no
						// entries still passes the count along with MSG_REMARK_SEARCH.
						msg.arg1 = totalCount;
						JSONArray listStr = result.getJSONArray("domains");
						int totalSize = listStr.length();
						if(totalSize>0){
							List<Community> cobbers = new ArrayList<Community>();
							for (int i = 0; i < totalSize; i++) {
								Community cobber = new Community();
								JSONObject cObject = listStr.getJSONObject(i);
								// The memo author's id is read from "memorandumUserId" and becomes
								// 0 when absent.
								cobber.setUserId(cObject.optInt("memorandumUserId"));
								cobber.setContent(cObject.optString("content"));
								cobber.setNickname(cObject.optString("nickname"));
								cobber.setAvatar(cObject.optString("avatar"));
								cobber.setGender(cObject.optString("gender"));
								cobber.setUpdateTime(cObject.optString("updateTime"));
								cobbers.add(cobber);
							}
							msg.what=MSG_REMARK_LIST;
							msg.obj = cobbers;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Registers the given device token for the current user. A message is always sent; what=154
	 * only when result is true. A null reply, a false result or a parse error leaves what at the
	 * default 0.
	 */
	public static void uploadUmengToken(final String token,final Handler handler){
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid",MyApplication.instance.getCurrentUser().uid);
		params.put("deviceToken", token);
		params.put("token",MyApplication.instance.getCurrentUser().token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtil.post(params, CMM_SERVER+"/device/umeng");
				AppLogger.debug("HttpUpUmengToken", resultStr);
				Message msg = new Message();
				if (resultStr == null) {
					handler.sendMessage(msg);
					return;
				}
				try {
					JSONObject result=new JSONObject(resultStr);
					boolean isSuccess=result.getBoolean("result");
					if (isSuccess) {
						msg.what=154;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
