/*
 * Plain holder with one getter and setter per field and no checks, so every value is exactly what
 * the filling code stored.
 */
package com.lanrovik.friend;

/**
 * A friend row of the invite-to-group list, filled from the local user table.
 */
public class FriendInfo {
    /**
     * A boxed Integer is null until set, and unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer uid;
    private String nickname;
    private String avatarUrl;
    /**
     * Kept as display text, not a number.
     */
    private String distance;
    private String describe;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
