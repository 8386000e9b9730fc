package com.lanrovik.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's groups as last fetched (the reply of v3/group/{uid}, kept in the preference file
 * "groups"), and the friends' uids from the friend list that SharedPreferencesUtil keeps.
 */
public class GroupCache {

    public static void save(Context context, String groupsReply) {
        context.getSharedPreferences("groups", Context.MODE_PRIVATE).edit()
                .putString("resultStr", groupsReply).commit();
    }

    public static void saveGroups(Context context, String groupsReply) {
        save(context, groupsReply);
    }

    /**
     * Whether the cached groups hold the group with this id.
     */
    public static boolean isInGroup(Context context, String groupId) {
        JSONArray groups = domains(context.getSharedPreferences("groups", Context.MODE_PRIVATE));
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && group.optString("id").equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The uids of the cached friends as a comma list ("12,15"), empty when none are cached.
     */
    public static String getFriendUidList(Context context) {
        JSONArray friends = domains(context.getSharedPreferences("friends", Context.MODE_PRIVATE));
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.optJSONObject(i);
            if (friend != null) {
                if (uids.length() > 0) {
                    uids.append(",");
                }
                uids.append(friend.optString("uid"));
            }
        }
        return uids.toString();
    }

    private static JSONArray domains(SharedPreferences prefs) {
        try {
            JSONArray domains = new JSONObject(prefs.getString("resultStr", "")).optJSONArray("domains");
            if (domains != null) {
                return domains;
            }
        } catch (JSONException e) {
            // nothing cached yet
        }
        return new JSONArray();
    }
}
