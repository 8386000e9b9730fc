/*
 * Robolectric tests that drive the app's chat screens as user A, while user B acts only through
 * the backend's HTTP chat relay: sendAsB posts to /chat/send and waitForB polls /chat/poll. Both
 * users are created before each test. Nearly every test calls startMainTab first, which waits
 * until the chat SDK reports A as the sender, before it opens ChatActivity or waits for messages.
 * A's side is checked through list rows, toasts, dialogs and notifications; B's side is checked
 * through the JSON the relay delivers. bInbox is the only per-test state the helpers share.
 * EMChatManager and MessageFragment.unreadTotal are process-wide, which is why the chat is logged
 * out after each test.
 */
package com.lanrovik.chatType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.chatType.pic.imageloader.SelectPicActivity;
import com.lanrovik.common.SpaceImageDetailActivity;
import com.lanrovik.login.LoginUser;
import com.lanrovik.message.MessageActivity;
import com.lanrovik.message.MessageFragment;
import com.lanrovik.message.SystemMsgActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.ChatMessageHelper;
import com.lanrovik.util.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat jobs between two new users: A runs the app, B is the other device, talking to the
 * chat relay of the backend stand-in directly.
 */
public class ChatJobsTest extends AppTestCase {

    private LoginUser a;
    private LoginUser b;
    /**
     * Holds messages B has polled that no waitForB call has taken yet. Each poll appends here, so
     * a message of another type that arrives while waiting is kept for a later call instead of
     * being dropped.
     */
    private final List<JSONObject> bInbox = new ArrayList<>();

    @Before
    public void twoUsers() throws Exception {
        // B is created before A, and each call gets its own number from phone().
        b = signUpAndLogin(phone(), "乙");
        a = signUpAndLogin(phone(), "甲");
    }

    @After
    public void stopChat() {
        // EMChatManager.getInstance() is one instance for the whole process, so the chat
        // connection is closed here rather than carried into the next test.
        EMChatManager.getInstance().logout();
    }

    @Test
    public void chatLoginAtStartReceivesAndNotifies() throws Exception {
        // B sends before the app starts, so the message has to come in through the chat login that
        // starting the main tabs performs.
        sendAsB(im(a), text("在吗"));
        startMainTab();
        waitUntil(() -> notification() != null);

        // The notification's content intent is unwrapped to the Intent it carries and used to
        // build the chat, as a tap would. Opening the chat must then remove the notification.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertNull(notification());
        assertEquals("在吗", rowText(chat, 0));
    }

    @Test
    public void textCrossesBothWays() throws Exception {
        startMainTab();
        ChatActivity chat = openChatWithB();
        send(chat, "你好");
        // waitForB keeps polling the relay until a TXT message reaches B, then the test checks
        // both its text and its sender.
        JSONObject sent = waitForB("TXT");
        assertEquals("你好", sent.getJSONObject("body").getString("text"));
        assertEquals(im(a), sent.getString("from"));

        sendAsB(im(a), text("你好呀"));
        waitUntil(() -> messages(chat) == 2);
        assertEquals("你好呀", rowText(chat, 1));
        assertNull("the open chat takes the message", notification());
    }

    @Test
    public void chatInTheBackgroundLeavesMessagesToTheNotification() throws Exception {
        startMainTab();
        // The chat is built and then paused, so B's message is expected to raise a notification.
        // On resume, the message must be listed and the conversation's unread count must be zero.
        Intent intent = new Intent(MyApplication.appContext, ChatActivity.class)
                .putExtra("friendUid", b.uid).putExtra("friendImId", im(b))
                .putExtra("nickname", "乙").putExtra("avatarTo", "");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat.pause();
        sendAsB(im(a), text("还在吗"));
        waitUntil(() -> notification() != null);

        chat.resume();
        assertEquals("还在吗", rowText(chat.get(), 0));
        assertEquals(0, EMChatManager.getInstance().getConversation(im(b)).getUnreadMsgCount());
    }

    @Test
    public void emptyTextIsRefusedAndSensitiveWordsMasked() throws Exception {
        startMainTab();
        ChatActivity chat = openChatWithB();
        // An empty message is refused locally with a toast and adds no row, so no relay poll is
        // needed.
        send(chat, "");
        assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(chat));

        send(chat, "你去死吧");
        // The masked text is read from what B receives, so masking has to happen before sending
        // and not only on screen.
        assertEquals("你**吧", waitForB("TXT").getJSONObject("body").getString("text"));
    }

    @Test
    public void pictureCrosses() throws Exception {
        startMainTab();
        ChatActivity chat = openChatWithB();
        // Write-storage permission is granted before the click, and the next started activity is
        // then taken to be the picker.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.chat_liner_pic).performClick();
        Intent toPicker = shadowOf(chat).getNextStartedActivity();
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, toPicker).setup().get();
        File picture = png(chat.getCacheDir(), "pic.png");
        // The picker's own launch is answered with a file Uri to a real PNG. The picker must
        // finish, and its result code and intent are then fed to the chat as the answer to
        // toPicker.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload is checked by downloading remoteUrl and comparing its byte count with the
        // source file.
        String url = waitForB("IMAGE").getJSONObject("body").getString("remoteUrl");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(picture.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void receivedPictureOpensAndSaves() throws Exception {
        String cover = server.getBaseUrl() + "/book-api/v1/file/cover-9787506365437.png";
        // One file served by the test backend is used as both the full image URL and the thumbnail
        // URL.
        sendAsB(im(a), new JSONObject().put("type", "IMAGE")
                .put("body", new JSONObject().put("remoteUrl", cover).put("thumbnailUrl", cover)));
        startMainTab();
        // The chat is opened only after the message is stored, so the first row is that image.
        waitUntil(() -> EMChatManager.getInstance().getConversation(im(b)).getMsgCount() == 1);
        ChatActivity chat = openChatWithB();
        shadowOf(chat).clearNextStartedActivities(); // the main tabs' location permission request
        // Clicking the received image must fetch it first: the viewer is started with a local
        // path, and that file has to exist.
        row(chat, 0).findViewById(R.id.left_lv_item_img).performClick();
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent toViewer = shadowOf(chat).getNextStartedActivity();
        assertTrue(new File(toViewer.getStringExtra("url")).isFile());

        SpaceImageDetailActivity viewer = Robolectric.buildActivity(SpaceImageDetailActivity.class, toViewer)
                .setup().get();
        // The viewer's image is the first child of its content view. Its drawable appears only
        // after loading, hence the wait.
        ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> image.getDrawable() != null);
        long now = SystemClock.uptimeMillis(); // a long press offers 保存图片
        // Only ACTION_DOWN is dispatched, and the main looper is then advanced one second with no
        // ACTION_UP, so the press counts as a long press.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Item 0 of the dialog is the save option. The Download folder must end up with exactly
        // one file, whose path the toast names.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download");
        waitUntil(() -> saved.list() != null && saved.list().length == 1);
        toast("已保存图片至" + saved.listFiles()[0]);
    }

    @Test
    public void locationCrossesInShareMode() throws Exception {
        startMainTab();
        ChatActivity chat = openChatWithB();
        chat.findViewById(R.id.chat_liner_location).performClick();
        Intent toMap = shadowOf(chat).getNextStartedActivity();
        SetLocationActivity map = Robolectric.buildActivity(SetLocationActivity.class, toMap).setup().get();
        // The location button opens SetLocationActivity in share mode, which the title confirms.
        assertEquals("分享位置", text(map, R.id.tv_top_title));
        type(map, R.id.et_setlocation_address, "上海图书馆");
        map.findViewById(R.id.btn_setlocation_next).performClick();
        // The map's result is routed back as the reply to toMap, and B must receive the typed
        // address.
        shadowOf(chat).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("上海图书馆", waitForB("LOCATION").getJSONObject("body").getString("address"));

        // A received location opens the same screen read-only: the address is filled in and the
        // next button is GONE.
        sendAsB(im(a), new JSONObject().put("type", "LOCATION").put("body", new JSONObject()
                .put("address", "外滩").put("latitude", 31.24).put("longitude", 121.49)));
        waitUntil(() -> messages(chat) == 2);
        row(chat, 1).findViewById(R.id.left_lv_item_fra_location).performClick();
        SetLocationActivity shown = Robolectric.buildActivity(SetLocationActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("外滩", text(shown, R.id.et_setlocation_address));
        assertEquals(View.GONE, shown.findViewById(R.id.btn_setlocation_next).getVisibility());
    }

    @Test
    public void failedMessageIsResent() throws Exception {
        MainTabActivity main = startMainTab();
        ChatActivity chat = openChatWithB();
        EMChatManager.getInstance().logout(); // the connection is gone
        send(chat, "重发");
        toast("发送失败，请尝试重连服务器");
        ChatMessageHelper.loginToChatServer(main); // as MyApplication.handler 151 does
        // The chat SDK is taken to be logged in again once a new outgoing message gets A's chat
        // name as its sender, the same check startMainTab uses.
        waitUntil(() -> im(a).equals(EMMessage.createSendMessage(EMMessage.Type.TXT).getFrom()));
        // The failed row shows its error icon. Clicking it resends the same text, and the icon
        // must return to GONE once B has the message.
        View error = row(chat, 0).findViewById(R.id.right_img_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals("重发", waitForB("TXT").getJSONObject("body").getString("text"));
        waitUntil(() -> row(chat, 0).findViewById(R.id.right_img_error).getVisibility() == View.GONE);
    }

    @Test
    public void olderMessagesLoadAtTheTop() throws Exception {
        // 25 messages are more than the 20 a freshly opened chat shows, which leaves 5 older ones
        // to load.
        for (int i = 0; i < 25; i++) {
            sendAsB(im(a), text("第" + i + "条"));
        }
        startMainTab();
        EMConversation conversation = EMChatManager.getInstance().getConversation(im(b));
        waitUntil(() -> conversation.getMsgCount() == 25);
        EMChatManager.getInstance().logout(); // as the app's 退出登录 does; then the next start
        startMainTab();
        ChatActivity chat = openChatWithB();
        // After the restart, only the newest 20 of the 25 stored messages are listed.
        assertEquals(20, messages(chat));

        ListView list = list(chat);
        // Scrolling is simulated by calling the list's own scroll listener: first visible item 0,
        // meaning the top, then the idle state. That must load the other 5, making 第0条 row 0.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, 5, list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(25, messages(chat));
        assertEquals("第0条", rowText(chat, 0));
    }

    @Test
    public void receivedMessageIsReported() throws Exception {
        sendAsB(im(a), text("买书加微信"));
        startMainTab();
        waitUntil(() -> EMChatManager.getInstance().getConversation(im(b)).getMsgCount() == 1);
        ChatActivity chat = openChatWithB();
        ListView list = list(chat);
        // The long click targets the position just past the headers, which is the first message.
        // Dialog item 0 then opens the report dialog, whose OK button sends the report.
        list.getOnItemLongClickListener().onItemLongClick(list, row(chat, 0), list.getHeaderViewsCount(), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.input_dialog_btn_ok).performClick();
        toast("举报成功，我们会尽快对此做出处理");
    }

    @Test
    public void groupChatCrossesAndClosesWhenDissolved() throws Exception {
        // B creates the group and A joins it with A's own token. groupIM is the chat address that
        // ChatActivity and the relay use, while groupId is for the REST calls.
        JSONObject group = new JSONObject(post("/book-api/v1/group", "token", b.token, "name", "书友群"));
        String groupId = group.getString("groupId");
        String groupIm = group.getString("groupIM");
        post("/book-api/v1/v2/group/add", "token", a.token, "groupId", groupId);
        startMainTab();
        Intent open = new Intent(MyApplication.appContext, ChatActivity.class).putExtra("groupImId", groupIm)
                .putExtra("groupId", groupId).putExtra("groupName", "书友群");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        EMConversation conversation = EMChatManager.getInstance().getConversation(groupIm);
        // Sending waits until the conversation reports isGroup, so the message can go out with
        // chatType GroupChat.
        waitUntil(conversation::isGroup);
        send(chat, "大家好");
        JSONObject sent = waitForB("TXT");
        assertEquals(groupIm, sent.getString("to"));
        assertEquals("GroupChat", sent.getString("chatType"));

        // A group message carries userPojo and groupPojo as JSON strings. Because it already has
        // attributes, sendAsB keeps them and keeps chatType as given.
        JSONObject fromB = text("欢迎").put("chatType", "GroupChat").put("attributes", new JSONObject()
                .put("userPojo", "{\"uid\":\"" + b.uid + "\",\"nickname\":\"乙\"}")
                .put("groupPojo", "{\"id\":\"" + groupId + "\",\"name\":\"书友群\"}"));
        sendAsB(groupIm, fromB);
        waitUntil(() -> messages(chat) == 2);
        assertEquals("欢迎", rowText(chat, 1));

        // After B deletes the group, reopening the chat with the same intent must turn the
        // conversation back to non-group. A send must then be refused with a toast, and the
        // activity must finish.
        post("/book-api/v1/group/" + groupId + "/delete", "token", b.token, "groupId", groupId);
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        waitUntil(() -> !conversation.isGroup());
        send(again, "还在吗");
        assertEquals("此群已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void conversationListShowsUnreadAndOpensChat() throws Exception {
        sendAsB(im(a), text("一"));
        sendAsB(im(a), text("二"));
        MainTabActivity main = startMainTab();
        // MessageFragment.unreadTotal is static and counts both of B's messages. The badge on the
        // main tabs shows the same number.
        waitUntil(() -> MessageFragment.unreadTotal == 2);
        assertEquals("2", text(main, R.id.tv_top_message));

        main.findViewById(R.id.btn_message).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.lv_conversation);
        // Row 0 is built straight from the adapter and must show B's nickname, the last text and
        // the unread count.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("乙", text(row, R.id.name));
        assertEquals("二", text(row, R.id.signature));
        assertEquals("2", text(row, R.id.unread_msg_number));

        row.findViewById(R.id.holder).performClick();
        Intent toChat = shadowOf(messages).getNextStartedActivity();
        assertEquals(b.uid, toChat.getStringExtra("friendUid"));
        // Opening the chat and then a fresh MessageActivity must bring the static total back to 0.
        Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        Robolectric.buildActivity(MessageActivity.class).setup();
        assertEquals(0, MessageFragment.unreadTotal);
    }

    @Test
    public void chatLogsInAgainAfterADisconnect() throws Exception {
        startMainTab();
        // dropConnection returns only after the app has queued its reconnect code. B's message
        // then arriving in the local store shows that the chat logged in again.
        dropConnection();
        sendAsB(im(a), text("回来了"));
        waitUntil(() -> EMChatManager.getInstance().getConversation(im(b)).getMsgCount() == 1);
    }

    @Test
    public void disconnectWithoutNetworkSaysSo() throws Exception {
        startMainTab();
        // With no active network, the same disconnect must produce a toast saying there is no
        // connection.
        shadowOf((ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        dropConnection();
        toast("无网络连接");
    }

    @Test
    public void noticeNotificationOpensTheNotices() throws Exception {
        startMainTab();
        String topic = new JSONObject(post("/book-api/v1/topic", "token", a.token, "content", "好书推荐"))
                .getString("topicId");
        // A's topic is reported by three different users, B and two new ones. The notification
        // with tag report_inform and id 1 must open SystemMsgActivity with type reportMsg.
        for (String token : new String[] {b.token, newUserToken(), newUserToken()}) {
            post("/book-api/v1/v2/topicReport", "token", token, "typeId", topic);
        }
        waitUntil(() -> shadowOf(MyApplication.notificationManager).getNotification("report_inform", 1) != null);
        Intent open = shadowOf(shadowOf(MyApplication.notificationManager).getNotification("report_inform", 1)
                .contentIntent).getSavedIntent();
        assertEquals(SystemMsgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("reportMsg", open.getStringExtra("type"));
    }

    /**
     * The app's server points at a port where nothing listens until the chat poll has failed and
     * the connection listener has posted its code (151, or 153 without a network), which the main
     * looper runs afterwards.
     */
    private static void dropConnection() throws Exception {
        offline(() -> {
            // The wait is capped at 30 seconds, so a listener that never posts cannot hang the
            // test. Messages are only looked at here, not handled.
            long end = System.currentTimeMillis() + 30000;
            while (!MyApplication.handler.hasMessages(151) && !MyApplication.handler.hasMessages(153)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            return null;
        });
    }

    private MainTabActivity startMainTab() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // createSendMessage stamps the sender from the chat SDK's current login, so this returns
        // only once A is logged in to chat. The same wait also follows any earlier logout.
        waitUntil(() -> im(a).equals(EMMessage.createSendMessage(EMMessage.Type.TXT).getFrom()));
        return main;
    }

    private ChatActivity openChatWithB() {
        Intent intent = new Intent(MyApplication.appContext, ChatActivity.class)
                .putExtra("friendUid", b.uid).putExtra("friendImId", im(b))
                .putExtra("nickname", "乙").putExtra("avatarTo", "");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        // The text goes into the input field and the send button is clicked, so every check that
        // follows the real send path.
        type(chat, R.id.et_chat_sendmessage, text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    private Notification notification() {
        // Chat notifications are keyed by the peer's chat name with id 1, and the result is null
        // while none is showing.
        return shadowOf(MyApplication.notificationManager).getNotification(im(b), 1);
    }

    private static ListView list(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.lv_chat);
    }

    private static int messages(ChatActivity chat) {
        // Header views are left out, so counts and positions refer to messages only.
        return list(chat).getCount() - list(chat).getHeaderViewsCount();
    }

    private static View row(ChatActivity chat, int position) {
        ListView list = list(chat);
        // The position is shifted past the headers, and the row is built fresh from the adapter
        // rather than taken from the screen.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String rowText(ChatActivity chat, int position) {
        View row = row(chat, position);
        String left = text(row, R.id.left_tv_chatcontent);
        // Received messages fill the left-side text view and sent ones the right. A null left text
        // falls back to the right one.
        return left != null ? left : text(row, R.id.right_tv_chatcontent);
    }

    // ---- B's device: the chat relay of the backend stand-in ----

    private static String im(LoginUser user) {
        // chatUsername is the address used in every relay message and notification tag.
        return user.chatUsername;
    }

    /** A third user, signed up straight on the backend (no app login). */
    private static String newUserToken() throws Exception {
        String phone = phone();
        // Sign-up requests an SMS code, then registers with the code the test server holds for
        // that phone. The returned token is enough for the API calls, with no chat login.
        post("/book-api/v1/sms/code", "phone", phone);
        return new JSONObject(post("/book-api/v1/user/register", "phone", phone, "password", "secret",
                "code", server.smsCode(phone))).getString("token");
    }

    private static JSONObject text(String text) throws Exception {
        // Builds a TXT message with only type and body. sendAsB adds the sender, recipient and
        // attributes.
        return new JSONObject().put("type", "TXT").put("body", new JSONObject().put("text", text));
    }

    /** B sends a message (type and body given; one-to-one unless it says otherwise) through the relay. */
    private void sendAsB(String to, JSONObject message) throws Exception {
        // A message without attributes becomes a one-to-one message from B to A, with both users'
        // profiles stored as JSON strings. Messages that bring their own attributes keep their
        // chatType.
        if (!message.has("attributes")) {
            message.put("chatType", "Chat").put("attributes", new JSONObject()
                    .put("userFromPojo", new JSONObject().put("uid", b.uid).put("nickname", "乙").put("avatar", "").toString())
                    .put("userToPojo", new JSONObject().put("uid", a.uid).put("nickname", "甲").toString()));
        }
        // Every message gets a new id, B as sender and the current time. A relay reply containing
        // "code" counts as a failed send.
        message.put("msgId", UUID.randomUUID().toString()).put("from", im(b)).put("to", to)
                .put("msgTime", System.currentTimeMillis());
        assertFalse(post("/chat/send", "msg", message.toString()).contains("code"));
    }

    /** The first message of this type that B's device gets from the relay. */
    private JSONObject waitForB(String type) throws Exception {
        // The one-element array lets the lambda hand its result out of waitUntil.
        JSONObject[] found = new JSONObject[1];
        waitUntil(() -> {
            // Each poll moves new messages into bInbox. The whole inbox is then scanned, so a
            // message polled during an earlier wait still matches, and the first match in arrival
            // order wins.
            JSONArray got = new JSONObject(post("/chat/poll", "username", im(b), "password", b.chatPassword))
                    .getJSONArray("result");
            for (int i = 0; i < got.length(); i++) {
                bInbox.add(got.getJSONObject(i));
            }
            for (JSONObject m : bInbox) {
                if (found[0] == null && m.getString("type").equals(type)) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        // Only the returned message is removed, and every other message stays for later calls.
        bInbox.remove(found[0]);
        return found[0];
    }

    private static String post(String path, String... params) {
        // The parameters are name, value pairs as written in every call here, and the path is
        // joined to the test server's base URL.
        return HttpUtil.doPost(map((Object[]) params), server.getBaseUrl() + path);
    }
}
