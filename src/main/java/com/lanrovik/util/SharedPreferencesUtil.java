package com.lanrovik.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.lanrovik.amain.MyApplication;
import com.lanrovik.login.LoginUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over several preference files: "userInfo" for the signed-in user, "helpInfo" for
 * help flags, a per-user "HomeGroupId" file, "isSendNote" and "friends". The getters read back the
 * exact keys the setters write, so renaming a key loses data that is already stored.
 */
public class SharedPreferencesUtil {

	private static SharedPreferences prefs;
	private static String TAG = "SharedPreferencesUtil";

	/**
	 * Fetches the file again on every call and overwrites the cached field. MODE_PRIVATE is 0, so
	 * adding MODE_MULTI_PROCESS equals OR-ing the flags; that flag asks the framework to reload
	 * the file when another process may have written it.
	 */
	public static SharedPreferences getPrefs() {
		prefs = MyApplication.appContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		return prefs;
	}

	public static boolean isLogined() {
		return getPrefs().getBoolean("isLogined", false);
	}

	public static void setLogined(boolean isLogined) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("isLogined", isLogined);
		editor.commit();
	}

	public static boolean isLaunched() {
		return getPrefs().getBoolean("isLaunched", false);
	}

	public static void setLaunched(boolean isLaunched) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("isLaunched", isLaunched);
		editor.commit();
	}

	/**
	 * Unlike the other flags, this one defaults to true when it has never been written.
	 */
	public static boolean isSetName() {
		return getPrefs().getBoolean("isSetName", true);
	}

	public static void setSetName(boolean isSetName) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("isSetName", isSetName);
		editor.commit();
	}

	/**
	 * Stores the top-level token, IM credentials and description, then copies every field of
	 * "user" as a string under its own key. User fields therefore share one key space with those
	 * four. A user without a nickname (new) gets isSetName false, so the first-run setup opens.
	 * If "user" is missing, getJSONObject throws before commit, so nothing is saved.
	 */
	public static void saveUser(String resultStr) {
		// the raw result holds the token and IM password, so it is not logged
		AppLogger.debug("setUser", "saving user info");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultStr);
			Editor editor = getPrefs().edit();
			editor.putString("token", jsonObject.optString("token"));
			editor.putString("imusername", jsonObject.optString("imusername"));
			editor.putString("impassword", jsonObject.optString("impassword"));
			editor.putString("description",
					jsonObject.optString("description"));
			JSONObject userObject = jsonObject.getJSONObject("user");
			editor.putBoolean("isSetName", userObject.optString("nickname").length() > 0);
			Iterator<String> it = userObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = userObject.getString(key);
				AppLogger.debug("Iterator", "key=" + key + " value=" + value);
				editor.putString(key, value);
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the user from the flat keys written by saveUser, saveUserChanged and saveMap. When
	 * nothing is stored, id is "-1", the token and IM credentials are "0", and coordinates are
	 * 0.0. A stored coordinate that is not numeric throws NumberFormatException.
	 */
	public static LoginUser getUserInfo() {
		LoginUser user = new LoginUser();
		SharedPreferences sp = getPrefs();
		user.id = user.uid = user.userId = sp.getString("id", "-1");
		user.token = sp.getString("token", "0");
		user.nickname = sp.getString("nickname", "");
		user.avatar = sp.getString("avatar", "");
		user.chatUsername = user.imId = sp.getString("imusername", "0");
		user.chatPassword = sp.getString("impassword", "0");
		user.description = sp.getString("description", "");
		user.leaning = sp.getString("leaning", "");
		// The save methods write every value with putString, so these flags arrive as strings. A
		// missing key gives true, and any text other than "true" in any case gives false.
		user.friendsChanged = Boolean.parseBoolean(sp.getString(
				"isMyFriendChanged", "true"));
		user.groupsChanged = Boolean.parseBoolean(sp.getString(
				"isMyGroupChanged", "true"));
		// An empty description falls back to the stored address.
		if (TextUtils.isEmpty(user.description)) {
			user.description = sp.getString("address", "");
		}
		user.address = user.location = user.description;
		user.latitude = Double.parseDouble(sp.getString("latitude", "0.0"));
		user.longitude = Double.parseDouble(sp.getString("longitude", "0.0"));
		user.currentLat = user.backupLatitude = user.fallbackLatitude = user.defaultLatitude = Double.parseDouble(sp.getString("currentLat", "0.0"));
		user.currentLng = user.backupLongitude = user.fallbackLongitude = user.defaultLongitude = Double.parseDouble(sp.getString("currentLng", "0.0"));
		user.value = sp.getInt("", -1);
		return user;
	}

	/**
	 * Every value is stored through toString(). A null value throws before commit, so none of the
	 * map is saved.
	 */
	public static void saveMap(Map<String, Object> map) {

		Editor editor = getPrefs().edit();
		for (String key : map.keySet()) {
			String value = map.get(key).toString();
			AppLogger.debug(TAG, "key=" + key + " value=" + value);
			editor.putString(key, value);
		}
		editor.commit();
	}

	/**
	 * Same flattening as saveUser, but it reads "userPojo" and leaves the token and IM fields as
	 * they were.
	 */
	public static void saveUserChanged(String resultStr) {
		AppLogger.debug("setUserChanged", resultStr);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultStr);
			Editor editor = getPrefs().edit();
			JSONObject userObject = jsonObject.getJSONObject("userPojo");
			Iterator<String> it = userObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = userObject.getString(key);
				AppLogger.debug(TAG, "key=" + key + " value=" + value);
				editor.putString(key, value);
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// help book
	public static boolean isHelpBook(Activity activity) {
		// Help flags live in "helpInfo", apart from "userInfo", and all of them default to false.
		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("help_book", false);
	}

	public static void setHelpBook(Activity activity, boolean showHelp) {

		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("help_book", showHelp);
		editor.commit();
	}

	// help addFriend
	public static boolean isHelpAddFriend(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("help_addFriend", false);
	}

	public static void setHelpAddFriend(Activity activity, boolean showHelp) {

		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("help_addFriend", showHelp);
		editor.commit();
	}

	// help search
	public static boolean isHelpSearch(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("help_search", false);
	}

	public static void setHelpSearch(Activity activity, boolean showHelp) {

		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("help_search", showHelp);
		editor.commit();
	}

	// help new note
	public static boolean isHelpNewNote(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("help_newNote", false);
	}

	public static void setHelpNewNote(Activity activity, boolean showHelp) {

		SharedPreferences prefs = activity.getSharedPreferences("helpInfo",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("help_newNote", showHelp);
		editor.commit();
	}

	public static void saveGroupId(Activity activity, String groupId) {
		// The file name is prefixed with the current user's id, so each account keeps its own home
		// group. getCurrentUser() must return a user here.
		SharedPreferences prefs = activity.getSharedPreferences(
				MyApplication.instance.getCurrentUser().id + "HomeGroupId",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("groupId", groupId);
		editor.commit();
	}

	public static String getGroupId(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(
				MyApplication.instance.getCurrentUser().id + "HomeGroupId",
				Context.MODE_PRIVATE);

		// Returns "-1" when no group has been saved for this user.
		return prefs.getString("groupId", "-1");
	}

	public static void setSendNote(boolean isSend) {
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"isSendNote", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("isSendNote", isSend);
		editor.commit();
	}

	public static boolean isSendNote() {
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"isSendNote", Context.MODE_PRIVATE);
		return prefs.getBoolean("isSendNote", false);
	}
	
	public static void setSendTime(String time) {
		// The time is kept in the same file as the send flag and defaults to "22:00".
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"isSendNote", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("time", time);
		editor.commit();
	}

	public static String getSendTime() {
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"isSendNote", Context.MODE_PRIVATE);
		return prefs.getString("time", "22:00");
	}

	/**
	 * Replaces the cached friend response whole. checkFriend and getFriendDomains parse it again
	 * on every call.
	 */
	public static void saveFriends(String resultStr) {
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"friends", Context.MODE_PRIVATE);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(prefs.getString("resultStr", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonObject != null) {
			JSONArray domains = jsonObject.optJSONArray("domains");
		}
		Editor editor = prefs.edit();
		editor.putString("resultStr", resultStr);
		editor.commit();
	}

	/**
	 * Returns 1 when friendId equals some entry's "uid", and 2 when "domains" exists but nothing
	 * matches. It returns 0 when nothing is cached, the cache cannot be parsed, or it has no
	 * "domains" array.
	 */
	public static int checkFriend(String friendId) {
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"friends", Context.MODE_PRIVATE);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(prefs.getString("resultStr", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		boolean isFriend = false;
		if (jsonObject != null) {
			JSONArray domains = jsonObject.optJSONArray("domains");
			if (domains != null) {
				for (int i = 0; i < domains.length(); i++) {
					if (friendId.equals(domains.optJSONObject(i).optString(
							"uid", ""))) {
						isFriend = true;
						break;
					}
				}
				if (isFriend) {
					return 1;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}
		return 0;
	}

	// domains:[]
	public static JSONArray getFriendDomains() {
		SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
				"friends", Context.MODE_PRIVATE);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(prefs.getString("resultStr", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject == null ? null : jsonObject.optJSONArray("domains");
	}
}
