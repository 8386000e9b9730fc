/*
 * Holds one conversation row's values, set once in the constructor and only read back through the
 * getters, since the class has no setters.
 */
package com.lanrovik.util;

/**
 * One conversation row of message/ContactAdapter. username = the conversation id, nick = the shown
 * name, lastActiveTime = the last message time in milliseconds.
 */
public class Contact {
    private String username;
    private String nick;
    private String avatar;
    private String lastMessage;
    private int unreadCount;
    /**
     * Kept as a long because millisecond times overflow an int.
     */
    private long lastActiveTime;

    /**
     * Arguments are stored as given, without checks, so any string getter can return null and
     * unreadCount can be any int.
     */
    public Contact(String username, String nick, String avatar, String lastMessage, int unreadCount, long lastActiveTime) {
        this.username = username;
        this.nick = nick;
        this.avatar = avatar;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.lastActiveTime = lastActiveTime;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
