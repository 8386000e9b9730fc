/*
 * Drives the find tab and the reading-plan screen of a signed-in user under Robolectric, against
 * the server that HttpUtil reaches. Each test first builds server state by posting sign-ups, book
 * states, a note and a two-way friend link. It then starts MainTabActivity, waits until the friend
 * list reaches GroupCache and switches to the find tab. The tests click views and check the
 * intents, dialogs, popup menus and toasts that follow, and they read the server back to confirm
 * what a change sent. The fields me and santi carry the uids made during setup into the
 * assertions.
 */
package com.lanrovik.read;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.util.GroupCache;
import com.lanrovik.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The find tab's reading home and a reading plan: a new user reads 三体 (302 pages) with a friend
 * of the backend stand-in who has noted a page of it, wants to read 活着 and has read 围城.
 */
public class ReadingJobsTest extends AppTestCase {

    /**
     * Set by readingWithAFriend; the third test sets me itself. Assertions compare intent extras
     * and server queries with the user and book that belong to the running test.
     */
    private String me, santi;

    @Test
    public void findTabShowsMyPlansAndListsAndOpensThePlan() throws Exception {
        Activity main = readingWithAFriend();
        // The find tab fills asynchronously, so the test polls until the cards show one
        // want-to-read book, one read book and zero notes, because the new user has written none.
        waitUntil(() -> "想读的书(1)".equals(text(main, R.id.tv_card_title1))
                && "读过的书(1)".equals(text(main, R.id.tv_card_title2))
                && "0条笔记".equals(text(main, R.id.tv_note_count)));
        // The want-to-read card opens the book grid for this user with readState 1, and the read
        // card opens the same grid for the same uid.
        main.findViewById(R.id.card_want_read).performClick();
        Intent want = nextIntent(main, BookGridActivity.class);
        assertEquals(me, want.getStringExtra("uid"));
        assertEquals(1, want.getIntExtra("readState", 0));
        main.findViewById(R.id.card_have_read).performClick();
        assertEquals(me, nextIntent(main, BookGridActivity.class).getStringExtra("uid"));

        // The first cover of the first row is the book being read, 三体, so clicking it opens that
        // book's reading plan.
        main.findViewById(R.id.iv_book0_0).performClick();
        Activity plan = next(main, ReadPlanActivity.class);
        ListView friends = plan.findViewById(R.id.lv_friends_progrss);
        ListView notes = plan.findViewById(R.id.lv_newsfeed);
        // Both lists load on their own, so the test waits for one friend reading the book and for
        // the feed to hold a single entry, the friend's note on page 120.
        waitUntil(() -> "在读的好友(1)".equals(text(plan, R.id.tv_reading_firends))
                && notes.getAdapter() != null && notes.getAdapter().getCount() == 1);
        assertEquals("三体", text(plan, R.id.tv_title));
        // Builds the first friend row straight from the adapter to read its note count, which is
        // the friend's one note.
        TextView friend = friends.getAdapter().getView(0, null, friends).findViewById(R.id.tv_note_count);
        assertEquals("1条笔记", friend.getText().toString());

        // The plan's own note count leads to the book's progress screen keyed by the book id. The
        // button starts the note editor with the book's page count, 302, as totalpage.
        plan.findViewById(R.id.tv_note_count).performClick();
        assertEquals(santi, nextIntent(plan, BookProgressActivity.class).getStringExtra("book_id"));
        plan.findViewById(R.id.button).performClick();
        assertEquals(302, nextIntent(plan, AddPageContentActivity.class).getIntExtra("totalpage", 0));
    }

    @Test
    public void planTotalPagesMustBeANumberAndTheBookCanBeMarkedRead() throws Exception {
        Activity main = readingWithAFriend();
        waitUntil(() -> "0条笔记".equals(text(main, R.id.tv_note_count)));
        main.findViewById(R.id.iv_book0_0).performClick();
        Activity plan = next(main, ReadPlanActivity.class);
        // A total that is not a number must be turned away before any request is sent. Only the
        // second edit, 320, should then bring a reply toast, and totalPagesReplies counts those
        // toasts to prove it.
        totalPages(plan, "三百");
        totalPages(plan, "320");
        toast("修改成功");
        assertEquals("not a number: nothing sent", 1, totalPagesReplies());
        // Reopening the menu shows the new total in the edit item's title. The server's progress
        // for the book must also hold 320.
        plan.findViewById(R.id.btn_top_more).performClick();
        assertEquals("修改总页数(320)", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
        JSONObject progress = new JSONObject(HttpUtil.get(map("bookId", santi), BASE + "bookProgress"));
        assertEquals(320, progress.getInt("totalPages"));

        // Stop-reading asks for confirmation. After it, the plan closes with result code 202, and
        // the read list counts 2 books: the one read during setup and this one.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_stop_read, 0);
        confirm();
        toast("设置成功");
        assertEquals(202, shadowOf(plan).getResultCode());
        JSONObject read = new JSONObject(HttpUtil.get(map("type", "TOREAD"), BASE + "bookRead/" + me + "/search"));
        assertEquals(2, read.getInt("totalCount"));
    }

    @Test
    public void aFriendsPageInABookWithoutPageCountIsNoPercentOfIt() throws Exception {
        // A book entered by hand has no page count. A friend marks it as being read and notes page
        // 40, and then the new user marks it as being read too.
        String friend = signUpAndLogin(phone(), "书友丙").uid;
        String book = new JSONObject(HttpUtil.post(map("title", "手抄本", "author", "佚名"), BASE + "bookEnter")).getString("bookId");
        state(book, "inRead");
        HttpUtil.post(map("bookId", book, "pages", 40, "content", "读到第四十页"), BASE + "topic");
        me = signUpAndLogin(phone(), "书友丁").uid;
        HttpUtil.post(map("uid", me, "cobberUserId", friend, "cobberUserModeEnum", "DOUBLE"), BASE + "cobber");
        state(book, "inRead");
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The plan lists only friends the app knows, so the test waits until GroupCache holds
        // exactly this friend's uid.
        waitUntil(() -> friend.equals(GroupCache.getFriendUidList(main)));
        main.findViewById(R.id.main_tab_find).performClick();
        waitUntil(() -> "0条笔记".equals(text(main, R.id.tv_note_count)));
        main.findViewById(R.id.iv_book0_0).performClick();
        Activity plan = next(main, ReadPlanActivity.class);
        waitUntil(() -> "在读的好友(1)".equals(text(plan, R.id.tv_reading_firends)));
        ListView friends = plan.findViewById(R.id.lv_friends_progrss);
        // With no total pages to divide by, page 40 is shown as 0%.
        TextView percent = friends.getAdapter().getView(0, null, friends).findViewById(R.id.tv_read_percent);
        assertEquals("0%", percent.getText().toString());
    }

    /**
     * A friend reads 三体 and notes page 120; then a new user, the friend's friend, reads 三体,
     * wants 活着 and has read 围城, and opens the find tab.
     */
    private Activity readingWithAFriend() throws Exception {
        // The friend signs up first, so the book state and the note below are posted as the
        // friend. signUpAndLogin switches the current user, which state reads.
        String friend = signUpAndLogin(phone(), "书友乙").uid;
        santi = bookId("9787536692930");
        state(santi, "inRead");
        HttpUtil.post(map("bookId", santi, "pages", 120, "content", "第一部读完了"), BASE + "topic");
        me = signUpAndLogin(phone(), "书友甲").uid;
        // A DOUBLE cobber link joins the two users both ways, which is what makes the friend
        // appear among those reading 三体.
        HttpUtil.post(map("uid", me, "cobberUserId", friend, "cobberUserModeEnum", "DOUBLE"), BASE + "cobber");
        state(santi, "inRead");
        state(bookId("9787506365437"), "toThink");
        state(bookId("9787020024759"), "toRead");
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Waits until the cached friend list is exactly the friend's uid, then opens the find tab.
        waitUntil(() -> friend.equals(GroupCache.getFriendUidList(main)));
        main.findViewById(R.id.main_tab_find).performClick();
        return main;
    }

    /**
     * Opens the plan's more menu, picks the edit-total-pages item, types the text into the
     * dialog's EditText (its custom view) and presses OK. It checks nothing itself; callers read
     * the outcome from toasts and the server.
     */
    private static void totalPages(Activity plan, String pages) {
        plan.findViewById(R.id.btn_top_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_edit_totalpages, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pages);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The toasts that answer a change of the total pages (修改成功 / 修改失败), not the map's. */
    private static long totalPagesReplies() {
        // Reads each shown toast's text through the text field of its shadow and keeps only those
        // starting with 修改, so toasts with other text are not counted.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(t -> ReflectionHelpers.<String>getField(Shadow.extract(t), "text").startsWith("修改")).count();
    }

    /** Marks the book for the signed-in user as BookActivity's tag buttons do. */
    private static void state(String bookId, String flag) {
        // Posts the flag with value 1 to the settings of the book for whoever is signed in at the
        // moment, so the order of sign-ups decides which user the state belongs to.
        HttpUtil.post(map("bookId", bookId, flag, "1"), BASE + "bookRead/" + MyApplication.instance.getCurrentUser().uid + "/settings");
    }
}
