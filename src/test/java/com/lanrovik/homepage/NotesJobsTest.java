/*
 * Exercises the notes features end to end under Robolectric. Each test signs users up through
 * AppTestCase helpers, creates notes or comments with HttpUtil as the signed-in user, and then
 * drives the feed, detail, progress, message and article screens. Checks cover both the views and
 * the topic detail JSON read back from the server. signUp returns a pair: the first item goes to
 * lastNote, and the second goes to logIn to switch back to an earlier user. The steps below wrap
 * shared moves: opening the notes tab, building rows straight from adapters, filling and sending
 * inputs, and reaching long-press menus.
 */
package com.lanrovik.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.find.activity.CommuItemEntenInActivity;
import com.lanrovik.find.activity.MessageCommuActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.activity.NewsFeedDetailActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.mine.activity.ArticleListActivity;
import com.lanrovik.mine.activity.NewsFeedListActivity;
import com.lanrovik.util.HttpUtil;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The notes jobs for new users of the backend stand-in: the notes feed with likes, a note's detail
 * with comments and reports, the find screen's note page from the reading progress, one's posts,
 * book lists (articles) and the topic messages a comment brings.
 */
public class NotesJobsTest extends AppTestCase {

    @Test
    public void notesFeedShowsANoteAndTakesALike() throws Exception {
        // a keeps the author's sign-up; the second signUp makes the liker the signed-in viewer.
        String[] a = signUp("赞甲");
        note("赞甲的第一条笔记");
        signUp("赞乙");
        ListView feed = noteTab(start(MainTabActivity.class, new Intent()));
        // i is the adapter position of the note. Rows are rebuilt from the adapter each time
        // rather than taken from the ListView's laid-out children.
        int i = waitForRow(feed, R.id.tv_text, "赞甲的第一条笔记");
        View row = row(feed, i);
        assertEquals("赞甲", text(row, R.id.tv_nickname));
        assertEquals("发表了笔记", text(row, R.id.tv_action));
        row.findViewById(R.id.layout_zan).performClick();
        // The row is rebuilt inside the wait, so the count reflects the adapter's current data
        // after the like.
        waitUntil(() -> "1".equals(text(row(feed, i), R.id.tv_liked_count)));
        assertEquals(View.VISIBLE, row(feed, i).findViewById(R.id.iv_liked).getVisibility());
        // The server's praiseAmount must agree; tapping iv_liked then withdraws the like and both
        // fall back to 0.
        assertEquals(1, detail(lastNote(a[0]).getString("id")).getInt("praiseAmount"));
        row(feed, i).findViewById(R.id.iv_liked).performClick();
        waitUntil(() -> "0".equals(text(row(feed, i), R.id.tv_liked_count)));
        assertEquals(0, detail(lastNote(a[0]).getString("id")).getInt("praiseAmount"));
    }

    @Test
    public void noteDetailTakesCommentsAndReportsAndTheAuthorDeletesIt() throws Exception {
        String[] a = signUp("详情甲");
        note("详情甲的笔记");
        // topic is the note id, used to read the server's detail after each step.
        String topic = lastNote(a[0]).getString("id");
        signUp("详情乙");
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        ListView feed = noteTab(main);
        row(feed, waitForRow(feed, R.id.tv_text, "详情甲的笔记")).performClick();
        NewsFeedDetailActivity detail = next(main, NewsFeedDetailActivity.class);
        comment(detail, "写得真好");
        ListView comments = detail.findViewById(R.id.lv_comment);
        // The new comment is row 0, so comments are listed newest first.
        waitUntil(() -> rowOf(comments, R.id.tv_comment_text, "写得真好") == 0);
        // A blank comment is not stored: the input is cleared and the server still holds one
        // comment.
        comment(detail, "   ");
        waitUntil(() -> text(detail.findViewById(R.id.et_comment), 0).isEmpty());
        assertEquals(1, detail(topic).getJSONArray("topicComments").length());

        // On the detail page the note itself is row 0 of lv_newsfeed; its long-press menu offers
        // 举报.
        ListView top = detail.findViewById(R.id.lv_newsfeed);
        longPress(row(top, 0));
        menu("举报");
        // The report dialog's OK button sends the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_btn_ok).performClick();
        toast("举报成功，我们会尽快对此做出处理");

        // Back as the author, whose own note's menu offers 删除.
        logIn(a[1]);
        MainTabActivity home = start(MainTabActivity.class, new Intent());
        ListView mine = noteTab(home);
        // held is the ListView position with header views counted; subtracting the first visible
        // position gives the index among laid-out children.
        int held = waitForRow(mine, R.id.tv_text, "详情甲的笔记") + mine.getHeaderViewsCount();
        shadowOf(home).clearNextStartedActivities();
        // A real touch hold rather than a listener call, so a click firing along with the long
        // press would show up as a started activity.
        hold(mine.getChildAt(held - mine.getFirstVisiblePosition()));
        assertNull(shadowOf(home).getNextStartedActivity()); // the held row opens no detail page behind its menu
        menu("删除");
        confirm();
        toast("删除成功");
        // After deletion the row is gone, and the server answers the detail with 该动态已被删除 as its
        // data.
        assertEquals(-1, rowOf(mine, R.id.tv_text, "详情甲的笔记"));
        assertEquals("该动态已被删除", detail(topic).getString("data"));
    }

    @Test
    public void progressNoteOnTheFindScreenTakesLikesCommentsRepliesAndReports() throws Exception {
        String[] a = signUp("进度甲");
        // The note carries a page number, so its feed row shows the book title and a page link.
        String book = progressNote("9787536692930", 12, "读到第十二页");
        String topic = lastNote(a[0]).getString("id");
        // The author's own comment is the first in the topic, at index 0 of topicComments.
        HttpUtil.post(map("topicId", topic, "content", "作者先说"), BASE + "topicComment");
        signUp("进度乙");
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        ListView feed = noteTab(main);
        View row = row(feed, waitForRow(feed, R.id.tv_text, "读到第十二页"));
        assertEquals("《三体》", text(row, R.id.tv_top_book));
        // tv_page opens BookProgressActivity with the book id; its single page row opens the
        // note's page on the find screen.
        row.findViewById(R.id.tv_page).performClick();
        BookProgressActivity progress = next(main, BookProgressActivity.class);
        assertEquals(book, progress.getIntent().getStringExtra("book_id"));
        ListView pages = progress.findViewById(R.id.activity_reading_listview);
        waitUntil(() -> count(pages) == 1 && row(pages, 0) != null);
        pages.performItemClick(null, 0, 0);
        CommuItemEntenInActivity page = next(progress, CommuItemEntenInActivity.class);
        ListView likers = page.findViewById(R.id.activity_enterincommu_listview_zan);
        waitUntil(() -> "读到第十二页".equals(text(page.findViewById(R.id.commu_item_tv_content), 0)) && rows(likers) != null);

        page.findViewById(R.id.commu_item_linerzan).performClick();
        waitUntil(() -> detail(topic).getInt("praiseAmount") == 1);
        // Empty and all-space inputs each get their own toast and send nothing.
        send(page, "");
        assertEquals("你还什么都没说呢", ShadowToast.getTextOfLatestToast());
        send(page, "  ");
        assertEquals("不能只输入空格哦", ShadowToast.getTextOfLatestToast());
        // The server masks part of the text: 你去死吧 comes back as 你**吧, both in the list and as the
        // second stored comment.
        send(page, "你去死吧");
        ListView talks = page.findViewById(R.id.activity_enterincommu_listview);
        waitUntil(() -> rowOf(talks, R.id.talk_item_tv_talk, "你**吧") == 0);
        assertEquals("你**吧", detail(topic).getJSONArray("topicComments").getJSONObject(1).getString("content"));
        // first is the position of the author's comment with headers counted; clicking it turns
        // the next send into a reply to that comment.
        int first = rowOf(talks, R.id.talk_item_tv_talk, "作者先说") + talks.getHeaderViewsCount();
        talks.performItemClick(null, first, 0);
        send(page, "同感");
        toast("回复成功");
        // The reply is stored under the first comment's topicReplies, not as a new comment.
        JSONObject reply = detail(topic).getJSONArray("topicComments").getJSONObject(0).getJSONArray("topicReplies").getJSONObject(0);
        assertEquals("同感", reply.getString("content"));
        ListView replies = row(talks, first).findViewById(R.id.talk_item_listview);
        // Tapping one's own reply is refused with 不能回复自己.
        replies.performItemClick(null, 0, 0);
        assertEquals("不能回复自己", ShadowToast.getTextOfLatestToast());

        // A long press on the comment opens a support-library AlertDialog; its first item leads to
        // the report dialog.
        talks.getOnItemLongClickListener().onItemLongClick(talks, null, first, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_btn_ok).performClick();
        toast("举报成功，我们会尽快对此做出处理");

        // after the reply the input says 添加评论 again: the next text is a comment on the note
        send(page, "再说一句");
        // As a comment it is third in topicComments, after 作者先说 and the masked one, and row 0 in
        // the list.
        waitUntil(() -> rowOf(talks, R.id.talk_item_tv_talk, "再说一句") == 0);
        assertEquals("再说一句", detail(topic).getJSONArray("topicComments").getJSONObject(2).getString("content"));
    }

    @Test
    public void myPostsListMyNotes() throws Exception {
        signUp("动态甲");
        note("动态甲的笔记");
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.layout_newsfeed).performClick();
        NewsFeedListActivity posts = next(main, NewsFeedListActivity.class);
        ListView list = posts.findViewById(R.id.lv_newsfeed);
        // Only the user's one note is listed.
        waitUntil(() -> rowOf(list, R.id.tv_text, "动态甲的笔记") == 0);
        assertEquals(1, count(list));
    }

    @Test
    public void anEditorsBookListsOpenWithCommentsRepliesAndLikes() throws Exception {
        signUp("书单甲");
        // The first hit of an article search for 科幻 gives the uid of the profile opened next, with
        // form set to link.
        JSONObject first = new JSONObject(HttpUtil.get(map("condition", "科幻"), BASE + "v3/article/search"))
                .getJSONArray("domains").getJSONObject(0);
        FriendUserActivity editor = start(FriendUserActivity.class,
                new Intent().putExtra("uid", first.getString("uid")).putExtra("form", "link"));
        editor.findViewById(R.id.layout_articles).performClick();
        ArticleListActivity lists = next(editor, ArticleListActivity.class);
        ListView essays = lists.findViewById(R.id.lv_essay);
        waitUntil(() -> rowOf(essays, R.id.tv_title, "写给第一次读科幻的你") >= 0);
        essays.performItemClick(null, rowOf(essays, R.id.tv_title, "写给第一次读科幻的你"), 0);
        EssayActivity essay = next(lists, EssayActivity.class);
        waitUntil(() -> "书单君".equals(text(essay.findViewById(R.id.tv_author), 0)));

        // Liking the article raises its count from 0 to 1.
        essay.findViewById(R.id.layout_zan).performClick();
        waitUntil(() -> "1".equals(text(essay.findViewById(R.id.tv_liked_count), 0)));
        comment(essay, "收藏了");
        ListView comments = essay.findViewById(R.id.lv_comment);
        waitUntil(() -> rowOf(comments, R.id.tv_comment_text, "收藏了") == 0);
        // Clicking the comment row makes the next comment a reply, which appears in that row's own
        // lv_reply list.
        row(comments, 0).performClick();
        comment(essay, "我也是");
        waitUntil(() -> count(((ListView) row(comments, 0).findViewById(R.id.lv_reply))) == 1);

        // a row reused for the liked list shows the liked icon, not the one of the unliked list it showed
        ListView again = start(ArticleListActivity.class, lists.getIntent()).findViewById(R.id.lv_essay);
        waitUntil(() -> rowOf(again, R.id.tv_title, "写给第一次读科幻的你") >= 0);
        // The unliked article's row is built first and then passed as convertView for the liked
        // one.
        View unliked = again.getAdapter().getView(rowOf(again, R.id.tv_title, "十本值得一读再读的小说"), null, again);
        View reused = again.getAdapter().getView(rowOf(again, R.id.tv_title, "写给第一次读科幻的你"), unliked, again);
        // The icon is checked by the resource id it was created from.
        assertEquals(R.drawable.ph_icon, shadowOf(((ImageView) reused.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBookListInTheNotesFeedOpensOnlyItsOwnPage() throws Exception {
        signUp("书单乙");
        note("书单乙的笔记");
        JSONObject list = new JSONObject(HttpUtil.get(map("condition", "科幻"), BASE + "v3/article/search"))
                .getJSONArray("domains").getJSONObject(0);
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        ListView feed = noteTab(main);
        waitForRow(feed, R.id.tv_text, "书单乙的笔记");
        // The feed adapter is wrapped by HeaderViewListAdapter. Unwrapping it lets the test
        // replace the data with the note plus one article item built from the search result.
        NewsFeedAdapter notes = (NewsFeedAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        notes.setData(new JSONArray().put(notes.getJsonItem(0)).put(new JSONObject()
                .put("type", "article").put("typeId", list.getInt("articleId")).put("articlePojo", list)));
        // the book list shown in the row a note showed: a tap opens its page alone, and so does its comment count
        View article = notes.getView(1, notes.getView(0, null, feed), feed);
        // Clearing queued intents leaves only what this tap starts.
        shadowOf(main).clearNextStartedActivities();
        article.performClick();
        assertEquals(list.getInt("articleId"), nextIntent(main, EssayActivity.class).getIntExtra("articleId", 0));
        // Exactly one screen started, so no note detail opened behind the article page.
        assertNull(shadowOf(main).getNextStartedActivity());
        article.findViewById(R.id.layout_comment).performClick();
        assertEquals(list.getInt("articleId"), nextIntent(main, EssayActivity.class).getIntExtra("articleId", 0));
    }

    @Test
    public void aCommentBringsATopicMessageThatOpensTheNote() throws Exception {
        String[] a = signUp("消息甲");
        note("消息甲的笔记");
        String topic = lastNote(a[0]).getString("id");
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        signUp("消息乙");
        HttpUtil.post(map("topicId", topic, "content", "来自乙的评论"), BASE + "topicComment");
        logIn(a[1]);
        // The comment reaches the author as a notification tagged topicMessge with id 1; its
        // content intent opens the message list.
        waitUntil(() -> shadowOf(MyApplication.notificationManager).getNotification("topicMessge", 1) != null);
        Intent open = shadowOf(shadowOf(MyApplication.notificationManager).getNotification("topicMessge", 1)
                .contentIntent).getSavedIntent();
        MessageCommuActivity messages = start(MessageCommuActivity.class, open);
        ListView list = messages.findViewById(R.id.activity_messagecommu_lv);
        // The first data row after the headers holds 消息乙's comment.
        View row = row(list, list.getHeaderViewsCount());
        assertEquals("消息乙", text(row, R.id.msgtopic_item_tv_nikename));
        row.findViewById(R.id.msgtopic_item).performClick();
        CommuItemEntenInActivity page = next(messages, CommuItemEntenInActivity.class);
        waitUntil(() -> "消息甲的笔记".equals(text(page.findViewById(R.id.commu_item_tv_content), 0)));

        // Starting the main screen with the Notifacation and commu extras leads on to
        // MessageCommuActivity.
        next(start(MainTabActivity.class, new Intent().putExtra("Notifacation", "").putExtra("commu", "")),
                MessageCommuActivity.class);
    }

    // ---- steps ----

    /** The signed-in user writes a note, as AddPageContentActivity sends it. */
    private static void note(String content) {
        HttpUtil.submit(map("content", content), BASE + "topic");
    }

    /** The signed-in user shelves the book and notes a page with a text; returns the book id. */
    private static String progressNote(String isbn, int page, String content) throws Exception {
        String book = bookId(isbn);
        // bookId and pages make this a progress note tied to that book and page.
        HttpUtil.submit(map("bookId", book, "pages", page, "content", content), BASE + "topic");
        return book;
    }

    private static JSONObject detail(String topic) throws Exception {
        // The tests read praiseAmount and topicComments from this detail, and data once the note
        // is deleted.
        return new JSONObject(HttpUtil.get(map("topicId", topic), BASE + "topic/datail"));
    }

    private static ListView noteTab(MainTabActivity main) {
        // The click swaps in the notes tab, after which lv_note can be found.
        main.findViewById(R.id.main_tab_note).performClick();
        return main.findViewById(R.id.lv_note);
    }

    private static void comment(Activity screen, String text) {
        type(screen, R.id.et_comment, text);
        // The send button reads whatever type has just put in et_comment.
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static void send(CommuItemEntenInActivity page, String text) {
        type(page, R.id.enterin_activity_edit_addtalk, text);
        page.findViewById(R.id.enterin_activity_btn_send).performClick();
    }

    private static void longPress(View row) {
        // Calls the row's long-click listener directly through its shadow, with no touch sequence.
        shadowOf(row).getOnLongClickListener().onLongClick(row);
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void hold(View v) {
        // DOWN, then the looper advanced a second so the long-press callback runs, then UP at
        // t+1000, then idle to run what the UP posts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item of the latest list dialog (the long-press menu). */
    private static void menu(String item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items are matched by their pop_group_item_tv text, so the menu's order does not matter.
        items.performItemClick(null, rowOf(items, R.id.pop_group_item_tv, item), 0);
    }

    private static int waitForRow(ListView list, int id, String text) throws Exception {
        // Returns the adapter position once present; header views are not counted, and callers add
        // them where needed.
        waitUntil(() -> rowOf(list, id, text) >= 0);
        return rowOf(list, id, text);
    }

    private static View row(ListView list, int i) {
        // A fresh row from the adapter with no convertView, independent of what the ListView has
        // laid out or scrolled.
        return list.getAdapter().getView(i, null, list);
    }
}
