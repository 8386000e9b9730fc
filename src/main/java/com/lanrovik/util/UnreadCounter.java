package com.lanrovik.util;

import com.easemob.chat.EMChatManager;
import com.lanrovik.message.MessageFragment;
import com.lanrovik.message.SystemMsgActivity;

public class UnreadCounter {


    public static final String ADMIN_TOPIC = "adminTopic";
    public static final String SYSTEM_TOPIC_ID = "0010";

    /**
     * Sum of MessageFragment.unreadTotal and the unread counts of the five notice senders.
     */
    public static int countSystemMessages(){
        int count = 0;
        count = count + MessageFragment.unreadTotal;
        count = count + SystemMsgActivity.countUnread("system_inform");
        count = count + SystemMsgActivity.countUnread("report_inform");
        count = count + SystemMsgActivity.countUnread("cobber_inform");
        count = count + SystemMsgActivity.countUnread("book_apply_inform");
        count = count + SystemMsgActivity.countUnread("group_inform");
        return count;
    }

    public static int countAdminUnread(){
        int count = 0;
        // Counts unread messages only in the conversation whose id is ADMIN_TOPIC.
        count = EMChatManager.getInstance().getConversation(ADMIN_TOPIC).getUnreadMsgCount();
        return count;
    }
}
