/*
 * Plain holder for a message's sender id, nickname, avatar and message type, filled in one step by
 * set; messageType is package-private.
 */
package com.lanrovik.util;

import com.easemob.chat.EMMessage;

public class MessageInfo {
    public String userId;
    public String nickname;
    public String avatar;
    EMMessage.Type messageType;

    public void set(String userId, String nickname, String avatar,EMMessage.Type type) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.messageType=type;
    }

}
