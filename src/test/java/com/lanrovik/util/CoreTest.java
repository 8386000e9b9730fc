package com.lanrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanrovik.AppTestCase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.ServerApi;
import com.lanrovik.login.LoginUser;

import org.junit.Test;

/** The app's own plumbing the jobs rest on: the stored user and an api call's error answer. */
public class CoreTest extends AppTestCase {

    @Test
    public void signInReplyIsReadBackWithTheChatAccountItCarries() {
        SharedPreferencesUtil.saveUser("{\"token\":\"t1\",\"imusername\":\"im7\",\"impassword\":\"p7\","
                + "\"description\":\"\",\"user\":{\"id\":\"7\",\"nickname\":\"小明\"}}");
        MyApplication.instance.markFriendsChanged(false);

        LoginUser user = MyApplication.instance.getCurrentUser();
        assertEquals("7", user.uid);
        assertEquals("im7", user.chatUsername);
        assertEquals("p7", user.chatPassword);
        assertFalse(user.friendsChanged);
    }

    @Test
    public void refusedRequestAnswersTheHandlerWithTheFailureCode() throws Exception {
        // the server of the setting refuses a feedback without content: {"code":..,"data":..}
        assertEquals(ServerApi.MSG_FEEDBACK_FAILED,
                call(h -> ServerApi.sendFeedback("", "", h)).what);
        assertEquals(server.getBaseUrl() + "/book-api/v1/feedback",
                HttpUtil.serverUrl("http://203.0.113.10/book-api/v1/feedback"));
    }
}
