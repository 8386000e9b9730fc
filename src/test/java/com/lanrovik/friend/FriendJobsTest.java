/*
 * Robolectric tests that drive the friend screens end to end as newly signed-up users, using the
 * helpers inherited from SocialTestCase (signUp, start, next, type, waitUntil, toast, call, logIn,
 * notices). Each test signs up users in order, and the last one signed up is the current user, so
 * earlier users serve as the people being found, added or answered. The arrays that signUp returns
 * are used as uid at index 0 and phone at index 1. addFrom, friendsTab and menu wrap repeated
 * screen steps. Contacts serves fixed address-book rows from a static field to the contact screen.
 */
package com.lanrovik.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.friend.activity.AddContactActivity;
import com.lanrovik.friend.activity.AddfriendOrGroupActivity;
import com.lanrovik.friend.activity.FriendMarkListActivity;
import com.lanrovik.friend.activity.FriendRequestActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.RemarkActivity;
import com.lanrovik.friend.activity.SearchFriendResultActivity;
import com.lanrovik.friend.bean.FriendExtra;
import com.lanrovik.friend.fragment.NewFragmentFriend;
import com.lanrovik.message.MessageActivity;
import com.lanrovik.message.SystemMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The friend jobs between new users: finding people (name, nearby, phone contacts), adding one
 * from the profile, the friends tab, friend requests, remarks, memos, deleting and blocking.
 */
public class FriendJobsTest extends SocialTestCase {

    @Test
    public void findByNameAddFromTheProfileAndSeeTheFriendsTab() throws Exception {
        // b is signed up first, and the second signUp makes 甲一 the current user, so the search
        // below looks for b from another account.
        String[] b = signUp("书友乙一");
        signUp("书友甲一");
        AddfriendOrGroupActivity add = start(AddfriendOrGroupActivity.class, new Intent().putExtra("from", "addfriend"));
        add.findViewById(R.id.fragment_addfriend_btn_search).performClick();
        // An empty search is refused locally with a toast, which is read straight away rather than
        // awaited.
        assertEquals("你还什么都没输入呢~", ShadowToast.getTextOfLatestToast());
        type(add, R.id.fragment_addfriend_edit_search, "乙一");
        add.findViewById(R.id.fragment_addfriend_btn_search).performClick();
        SearchFriendResultActivity found = next(add, SearchFriendResultActivity.class);
        ListView rows = found.findViewById(R.id.list_recommend);
        // The search runs asynchronously, so the row count is polled until the single match is
        // shown.
        waitUntil(() -> count(rows) == 1);
        // The single result sits at position 1, not 0, and clicking it opens that user's profile.
        rows.performItemClick(null, 1, 1);
        FriendUserActivity profile = next(found, FriendUserActivity.class);
        waitUntil(() -> "书友乙一".equals(text(profile, R.id.tv_nickname)));
        profile.findViewById(R.id.btn_add).performClick();
        // toast(...) is used after server round trips, where the message only appears once the
        // reply arrives.
        toast("添加成功");
        // Once the add succeeds, the add button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_add).getVisibility());

        // Adding from the profile made b a friend straight away, so the friends tab is expected to
        // count one.
        MessageActivity msg = friendsTab(1);
        ((ListView) msg.findViewById(R.id.lv_friend)).performItemClick(null, 0, 0);
        // The uid extra passed on by the first friend row must be b's uid from signUp.
        assertEquals(b[0], shadowOf(msg).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void nearbyReadersAndPhoneContacts() throws Exception {
        String[] b = signUp("近邻乙");
        // Both users in this test move to the same spot, so each one's nearby list holds only the
        // other.
        moveFarAway();
        signUp("近邻甲");
        moveFarAway();
        // The permission is granted before the contact screen opens, because that screen reads the
        // address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The first row carries b's real phone number, so it matches a registered user and gets an
        // add button. The second number matches no user, so that row offers an SMS invitation
        // instead.
        Contacts.rows = new String[][]{{"乙的手机", b[1]}, {"老同学", "13900000000"}};
        // Creating the provider under ContactsContract.AUTHORITY routes the screen's contact
        // queries to Contacts.query.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AddfriendOrGroupActivity add = start(AddfriendOrGroupActivity.class, new Intent().putExtra("from", "addfriend"));
        ListView near = add.findViewById(R.id.fragment_addfriend_list);
        waitUntil(() -> near.getAdapter() != null && count(near) == 1);
        assertEquals("近邻乙", ((FriendExtra) near.getItemAtPosition(1)).nickname);
        // Asking for another batch of nearby readers finds none beyond b, so a toast reports it.
        add.findViewById(R.id.fragment_addfriend_tv_change).performClick();
        assertEquals("附近暂无更多书友", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.fragment_addfriend_liner_addcontact).performClick();
        AddContactActivity contacts = next(add, AddContactActivity.class);
        ListView rows = contacts.findViewById(R.id.listview1);
        // Two adapter rows are expected, one for each entry in Contacts.rows.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // populateItems lays out the list's child views so that getChildAt can return them.
        shadowOf(rows).populateItems();
        TextView user = rows.getChildAt(0).findViewById(R.id.btn);
        assertEquals("添加", user.getText());
        user.performClick();
        toast("已发送好友申请,等待对方同意");
        // Once the friend request has been sent, the row's button is disabled so it cannot be sent
        // twice.
        assertTrue(!user.isEnabled());
        rows.getChildAt(1).findViewById(R.id.btn).performClick();
        // The non-user row starts an SMS intent whose data is smsto: followed by that contact's
        // number.
        assertEquals("smsto:13900000000", shadowOf(contacts).getNextStartedActivity().getDataString());
        logIn(b);
        // b logs in again, which reconnects the chat session, and waits for the friend-request
        // notice from the contact screen.
        notices("cobber_inform", 1);
    }

    @Test
    public void friendRequestsAcceptedOrRefusedInTheNotices() throws Exception {
        String[] b = signUp("请求乙");
        String[] a = signUp("请求甲");
        // 甲 sends a request to b, and below 丙 does the same, so b receives two notices.
        addFrom(b[0]);
        signUp("请求丙");
        addFrom(b[0]);
        logIn(b);
        notices("cobber_inform", 2);
        SystemMsgActivity list = start(SystemMsgActivity.class, new Intent().putExtra("type", "friendMsg"));
        ListView rows = list.findViewById(R.id.list);
        shadowOf(rows).populateItems();
        // Child 1 holds 丙's later request and child 2 holds 甲's earlier one.
        assertEquals("请求丙", text(rows.getChildAt(1), R.id.tv_nickname));
        rows.getChildAt(1).findViewById(R.id.card_borrrow_out_tv_refuse).performClick();
        // The list is laid out again so that the refused row's rebound status text can be read.
        shadowOf(rows).populateItems();
        assertEquals("已拒绝", text(rows.getChildAt(1), R.id.card_borrow_out_tv_readed));

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        FriendRequestActivity request = next(list, FriendRequestActivity.class);
        assertEquals("请求甲", text(request, R.id.activity_friend_request_tv_nickname));
        request.findViewById(R.id.activity_friend_request_btn_agreeboth).performClick();
        // Agreeing closes the request screen, so the test waits for it to finish before reading
        // the toast.
        waitUntil(request::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // call passes a handler to fetchAllFriends and returns its message, whose obj is the
        // friend list as a JSON string.
        String friends = (String) call(h -> NewFragmentFriend.fetchAllFriends(h, 1)).obj;
        // The uid is matched as an unquoted JSON value, and the whole string is the failure
        // message.
        assertTrue(friends, friends.contains("\"uid\":" + a[0]));
    }

    @Test
    public void remarkDeleteAndBlockAFriendFromTheProfile() throws Exception {
        String[] b = signUp("备注乙");
        String[] a = signUp("备注甲");
        // addFrom here makes b a friend at once, so friendsTab(1) below finds exactly one friend.
        addFrom(b[0]);
        MessageActivity msg = friendsTab(1);
        ((ListView) msg.findViewById(R.id.lv_friend)).performItemClick(null, 0, 0);
        FriendUserActivity profile = next(msg, FriendUserActivity.class);
        waitUntil(() -> "备注乙".equals(text(profile, R.id.tv_nickname)));
        menu(profile, "修改备注名");
        Dialog remark = ShadowDialog.getLatestDialog();
        EditText name = remark.findViewById(R.id.invite_addgroup_dialog_et);
        // With the field left empty, an empty remark is refused locally.
        remark.findViewById(R.id.invite_addgroup_dialog_btn_ok).performClick();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven characters is one more than the ten-character limit.
        name.setText("一二三四五六七八九十一");
        remark.findViewById(R.id.invite_addgroup_dialog_btn_ok).performClick();
        assertEquals("备注不能超过10个字", ShadowToast.getTextOfLatestToast());
        name.setText("老乙");
        remark.findViewById(R.id.invite_addgroup_dialog_btn_ok).performClick();
        toast("设置成功");
        // After saving, the profile shows the remark in place of the nickname.
        assertEquals("老乙", text(profile, R.id.tv_nickname));

        menu(profile, "删除好友");
        confirm();
        toast("删除成功");
        // Once the friend is deleted, the add button is visible again.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_add).getVisibility());
        // Resetting the toasts stops the wait below from matching the 设置成功 left over from the
        // remark.
        ShadowToast.reset();
        menu(profile, "拉黑好友");
        confirm();
        toast("设置成功");
        profile.findViewById(R.id.btn_top_more).performClick();
        // After blocking, the first menu item switches to 取消拉黑.
        assertEquals("取消拉黑", popupList().getItemAtPosition(0));

        logIn(b);
        // b tries to add a, who has blocked b. addFrom returns after any new toast, so the failure
        // message is checked here.
        addFrom(a[0]);
        toast("添加失败");
    }

    @Test
    public void memosAreSavedAndListed() throws Exception {
        String[] b = signUp("备忘乙");
        signUp("备忘甲");
        // The memo screen is opened for b's uid, passed as the id extra.
        RemarkActivity memo = start(RemarkActivity.class, new Intent().putExtra("id", b[0]));
        type(memo, R.id.remark_et_record, "借过我的《活着》");
        memo.findViewById(R.id.remark_tv_save).performClick();
        toast("保存成功");
        // Saving sets result code 1 for the screen that started it.
        assertEquals(1, shadowOf(memo).getResultCode());

        FriendMarkListActivity list = start(FriendMarkListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.friendmark_listview);
        waitUntil(() -> count(rows) == 1);
        rows.performItemClick(null, 1, 1);
        RemarkActivity again = next(list, RemarkActivity.class);
        // Reopening the memo from the list loads the saved text back into the editor.
        waitUntil(() -> "借过我的《活着》".equals(text(again, R.id.remark_et_record)));
    }

    /** The current user opens the profile of uid and taps 添加好友. */
    private static FriendUserActivity addFrom(String uid) throws Exception {
        // Opens the profile of the uid and taps 添加好友 once the profile has loaded; returns the
        // profile screen.
        FriendUserActivity profile = start(FriendUserActivity.class, new Intent().putExtra("uid", uid));
        // Tapping before the nickname has loaded would act on a profile whose data has not arrived
        // yet.
        waitUntil(() -> text(profile, R.id.tv_nickname).length() > 0);
        // Storing the toast count lets the wait below end on any new toast, whether the add
        // succeeds or fails. Callers then check which message appeared.
        int shown = ShadowToast.shownToastCount();
        profile.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return profile;
    }

    /**
     * Opens the messages screen and waits until the friends header shows the expected count;
     * returns that screen.
     */
    private static MessageActivity friendsTab(int friends) throws Exception {
        MessageActivity msg = start(MessageActivity.class, new Intent());
        ((ViewPager) msg.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> ("我的好友(" + friends + ")").equals(text(msg, R.id.tv_friends)));
        return msg;
    }

    /**
     * Opens the profile's 更多 popup and clicks the entry whose text equals item. Fails with an
     * AssertionError if there is no such entry.
     */
    private static void menu(FriendUserActivity profile, String item) {
        profile.findViewById(R.id.btn_top_more).performClick();
        ListView items = popupList();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Puts the current user in Ürümqi, far from the other tests' users (Shanghai, Beijing). */
    private static void moveFarAway() throws Exception {
        updateProfile(map("latitude", 43.8, "longitude", 87.6));
    }

    /** The phone's address book: the rows name, number. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by a test before the provider is created and read on every query.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Reading needs only query; the other methods return null or 0, which reports nothing
         * inserted, deleted or updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
