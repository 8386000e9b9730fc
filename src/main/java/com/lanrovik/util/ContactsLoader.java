/*
 * Runs a background thread that reads the phone's numbers, normalizes them, sends them in one
 * server search and splits them into matched users and the rest. The three lists are replaced only
 * when the thread finishes, and then an empty message goes to the handler. Until then the getters
 * return the empty lists set at construction, so callers should read them after that message.
 */
package com.lanrovik.util;

import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts and asks the server (addressList/search) which of their numbers
 * belong to users, off the main thread; then sends what 101 to the handler. The server's reply
 * lists the users under "domains", each with uid, username (the phone number), avatar and sign.
 */
public class ContactsLoader {

    /**
     * Sent once for each loadContacts call, on success and on failure alike.
     */
    private static final int MSG_CONTACTS_LOADED = 101;

    private final Handler handler;
    /**
     * The loading thread swaps each list whole rather than editing it in place.
     */
    private List<Map<String, Object>> contacts = new ArrayList<>();
    private List<Map<String, Object>> friends = new ArrayList<>();
    private List<Map<String, Object>> nonUsers = new ArrayList<>();

    public ContactsLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * A loader that has already started loading.
     */
    public static ContactsLoader getInstance(Handler handler) {
        ContactsLoader loader = new ContactsLoader(handler);
        loader.loadContacts();
        return loader;
    }

    /**
     * Every contact's number: name, phone.
     */
    public List<Map<String, Object>> getContacts() {
        return contacts;
    }

    /**
     * Contacts who are users: uid, name, phone, avatar, sign.
     */
    public List<Map<String, Object>> getFriends() {
        return friends;
    }

    /**
     * Contacts who are not users yet: name, phone.
     */
    public List<Map<String, Object>> getNonUsers() {
        return nonUsers;
    }

    public void loadContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts empty, so a failure inside readContacts leaves read empty and the
                // fallback then reports no non-users either.
                List<Map<String, Object>> read = new ArrayList<>();
                List<Map<String, Object>> users = new ArrayList<>();
                List<Map<String, Object>> others = new ArrayList<>();
                try {
                    read = readContacts();
                    Map<String, JSONObject> byPhone = new HashMap<>();
                    // With no contacts the server is not asked and both result lists stay empty.
                    if (!read.isEmpty()) {
                        JSONArray domains = new JSONObject(ServerApi.searchContacts(read)).optJSONArray("domains");
                        for (int i = 0; domains != null && i < domains.length(); i++) {
                            JSONObject user = domains.getJSONObject(i);
                            // Keyed by the server's username; if two entries share one, the later
                            // entry wins.
                            byPhone.put(user.optString("username"), user);
                        }
                    }
                    for (Map<String, Object> contact : read) {
                        // The lookup uses the normalized number, so a contact matches only when
                        // its number equals the username exactly, e.g. 13800000000.
                        JSONObject user = byPhone.get(contact.get("phone"));
                        if (user == null) {
                            others.add(contact);
                        } else {
                            // The friend is a copy, so the contact map in read stays unchanged;
                            // server fields that are missing become empty strings through
                            // optString.
                            Map<String, Object> friend = new HashMap<>(contact);
                            friend.put("uid", user.optString("uid"));
                            friend.put("avatar", user.optString("avatar"));
                            friend.put("sign", user.optString("sign"));
                            users.add(friend);
                        }
                    }
                } catch (Exception e) {
                    // no permission or no answer: the contacts read so far count as non-users
                    e.printStackTrace();
                    // Matches made before the failure are dropped, so no contact ends up in both
                    // lists.
                    others = new ArrayList<>(read);
                    users.clear();
                }
                // Assigned before the message is sent, so the handler sees the new lists.
                contacts = read;
                friends = users;
                nonUsers = others;
                handler.sendEmptyMessage(MSG_CONTACTS_LOADED);
            }
        }).start();
    }

    private static List<Map<String, Object>> readContacts() {
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = MyApplication.appContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return list;
        }
        // Columns 0 and 1 follow the projection order, name and then number; rows without a number
        // are skipped.
        while (cursor.moveToNext()) {
            String phone = cursor.getString(1);
            if (phone == null) {
                continue;
            }
            // For example "+86 138-0000-0000" becomes "13800000000"; other country prefixes are
            // kept as written.
            phone = phone.replace(" ", "").replace("-", "");
            if (phone.startsWith("+86")) {
                phone = phone.substring(3);
            }
            Map<String, Object> contact = new HashMap<>();
            contact.put("name", cursor.getString(0));
            contact.put("phone", phone);
            list.add(contact);
        }
        cursor.close();
        return list;
    }
}
