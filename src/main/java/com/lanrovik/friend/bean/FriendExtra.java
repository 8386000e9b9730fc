package com.lanrovik.friend.bean;

/**
 * One user row of a friend search or the nearby list, read by friend/adapter/ContactAdapter.
 * leaning is a comma list and avatar the avatar URL.
 */
public class FriendExtra {
    public String uid;
    public String nickname;
    public String usernameId;
    public double latitude;
    public double longitude;
    public int bookCount;
    public String leaning;
    public String avatar;
    public String sign;
    public String imUsername;

    public String getUid() {
        return uid;
    }
}
