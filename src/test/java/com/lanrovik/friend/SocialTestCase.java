package com.lanrovik.friend;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.lanrovik.AppTestCase;
import com.lanrovik.util.ChatMessageHelper;

import org.robolectric.Robolectric;

/**
 * Two or more new users of the backend stand-in for the friend and group jobs: the chat log-in
 * that brings the notices.
 */
abstract class SocialTestCase extends AppTestCase {

    /** Signs the user (uid, phone) in again, the chat server too, so that its notices arrive. */
    static void logIn(String[] user) throws Exception {
        logIn(user[1]);
        EMChatManager chat = EMChatManager.getInstance();
        boolean held = !chat.getAllConversations().isEmpty();
        chat.logout();
        ChatMessageHelper.loginToChatServer(Robolectric.buildActivity(Activity.class).setup().get());
        // another user's chat login starts with no conversations
        waitUntil(() -> !held || chat.getAllConversations().isEmpty());
    }

    /** Waits until the notice conversation (cobber_inform, group_inform) holds n messages. */
    static void notices(String sender, int n) throws Exception {
        waitUntil(() -> EMChatManager.getInstance().getConversation(sender).getMsgCount() >= n);
    }
}
