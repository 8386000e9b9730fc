// Stand-in for the EaseMob chat SDK 2.x: a chat group (IM id, name) and whether its messages are
// blocked on this device.
package com.easemob.chat;

public class EMGroup {

    final String groupId;
    final String groupName;
    volatile boolean msgBlocked;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    public String getGroupName() {
        return groupName;
    }
}
