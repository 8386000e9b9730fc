package com.lanrovik.util;

/**
 * One conversation row of message/ContactAdapter. username = the conversation id, nick = the shown
 * name, pinyin = the avatar URL, alias = the last message text, type = the unread count,
 * lastActiveTime = the last message time in milliseconds.
 */
public class Contact {
    private String username;
    private String nick;
    private String pinyin;
    private String alias;
    private int type;
    private long lastActiveTime;

    public Contact(String username, String nick, String pinyin, String alias, int type, long lastActiveTime) {
        this.username = username;
        this.nick = nick;
        this.pinyin = pinyin;
        this.alias = alias;
        this.type = type;
        this.lastActiveTime = lastActiveTime;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getAlias() {
        return alias;
    }

    public int getType() {
        return type;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
