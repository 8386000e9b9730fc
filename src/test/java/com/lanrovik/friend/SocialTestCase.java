package com.lanrovik.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanrovik.AppTestCase;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.ChatMessageHelper;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Two or more new users of the backend stand-in for the friend and group jobs: sign-up and
 * log-in through the app's account api, the chat log-in that brings the notices, and the steps
 * from one screen to the next.
 */
abstract class SocialTestCase extends AppTestCase {

    private static int users;

    /** A new user with the nickname (located as the others), signed in. Returns uid and phone. */
    static String[] signUp(String nickname) throws Exception {
        String phone = String.format("1371515%04d", ++users);
        return new String[]{signUpAndLogin(phone, nickname).uid, phone};
    }

    /** Signs the user in again, the chat server too, so that its notices arrive. */
    static void logIn(String[] user) throws Exception {
        String password = DesCryptoHelper.encrypt("secret66", "CHANGEME");
        String device = (String) call(h -> LanrovikApi.postDevice("imei" + user[1], "Robolectric", "15", 720, 1280, h)).obj;
        SharedPreferencesUtil.saveUser((String) call(h -> LanrovikApi.login(user[1], password, device, h)).obj);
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

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Waits for the screen that from starts, checks its class and starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the positive button of the latest confirm dialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static int count(ListView rows) {
        return rows.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount()
                : rows.getAdapter().getCount();
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }
}
