/*
 * Drives the book screens against the test backend, with a fresh user per test who has shelved the
 * book with ISBN. Each test starts or follows activities, clicks their views, and waits with
 * waitUntil for the asynchronous replies. It then checks screen text, toasts and started intents,
 * and uses HttpUtil to check what the backend stored. The private helpers at the end cover the
 * repeated gestures of the category screens: naming a new category, waiting for the book grid,
 * selecting a book, and reading the open action popup.
 */
package com.lanrovik.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.book.activity.BookSortActivity;
import com.lanrovik.book.activity.DoubanActivity;
import com.lanrovik.book.activity.LinerBookerActivity;
import com.lanrovik.book.activity.SearchBookActivity;
import com.lanrovik.book.activity.SortBookEditActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.view.dialog.CommentDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Books, shelves, categories, reading progress and notes: a new user of the backend stand-in puts
 * a book on the shelf by its ISBN, then uses these screens on it.
 */
public class BookJobsTest extends AppTestCase {

    /**
     * The book every test starts with; the screens show its title as 三体 and its total as 302
     * pages.
     */
    private static final String ISBN = "9787536692930";
    /**
     * Static, so the counter keeps rising across the tests of one run and each test signs up under
     * a nickname not used before; the pre-increment makes the first one 读者1.
     */
    private static int users;

    private String uid, bookId;

    @Before
    public void readerWithABook() throws Exception {
        // A new phone number and nickname per test, so no shelf, category or note carries over
        // from an earlier test.
        uid = signUpAndLogin(phone(), "读者" + ++users).uid;
        // The user logged in just above shelves the ISBN, so the shelf holds exactly one book,
        // which is the (1) the shelf counts show.
        bookId = bookId(ISBN);
    }

    @Test
    public void myShelfSummaryOnTheMineTabOpensTheBook() throws Exception {
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        final GridView grid = main.findViewById(R.id.gv_classify);
        // Two cells are expected, the all-books and the unsorted entries, each counting the one
        // shelved book.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("所有藏书(1)", text(grid.getAdapter().getView(0, null, grid), R.id.tv_classify_and_count));
        assertEquals("未分类(1)", text(grid.getAdapter().getView(1, null, grid), R.id.tv_classify_and_count));
        // Opening the mine tab also stores the two default types in the local database, so exactly
        // two are there.
        assertEquals(2, BookInfoDatabase.getBookTypes().size());

        // Position 0 is the all-books cell, which opens the category screen with the book in it.
        grid.performItemClick(null, 0, 0);
        Activity shelf = next(main, SortBookEditActivity.class);
        final GridView books = shelf.findViewById(R.id.sortbookedit_gridview_book);
        waitUntil(() -> books.getAdapter().getCount() == 1);
        books.getAdapter().getView(0, null, books).findViewById(R.id.gridview_item_img).performClick();
        Activity book = next(shelf, BookActivity.class);
        waitUntil(() -> "三体".equals(text(book, R.id.tv_book_name)));
        // The book is shown to its own owner, whose borrow button reads 可借.
        assertEquals("可借", text(book, R.id.book_activity_btn_borrow));
    }

    @Test
    public void bookDetailMarksRatesSetsStatusShowsQrAndDeletes() throws Exception {
        final Activity book = start(BookActivity.class, new Intent().putExtra("bookUid", uid).putExtra("bookId", bookId));
        final View want = book.findViewById(R.id.activity_book_wangread);
        waitUntil(() -> "三体".equals(text(book, R.id.tv_book_name)));
        // Marking "want to read" changes the selection only after the backend answers, which is
        // why the next step waits for it.
        want.performClick();
        waitUntil(want::isSelected);
        assertEquals("暂无书友评论", text(book, R.id.book_activity_tv_moretalk));

        // A second comment is posted directly to the backend, so that after the user's own comment
        // the book has two. The list shows one until "more" is tapped below, and then shows two.
        HttpUtil.post(map("bookId", bookId, "rating", 5, "comment", "先读为快"), BASE + "bookComment");
        book.findViewById(R.id.activity_book_readed).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommentDialog);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((RatingBar) comment.findViewById(R.id.rb_comment)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("宏大又好读");
        // Submits a rating of 4 with text; the reply adds one row to the talk list and shows 评论成功.
        comment.findViewById(R.id.btn_yes).performClick();
        final ListView talk = book.findViewById(R.id.book_activity_listview_talk);
        waitUntil(() -> talk.getAdapter().getCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Marking the book as read clears the "want to read" mark, so at most one of the two is
        // selected.
        assertFalse(want.isSelected());
        assertTrue(book.findViewById(R.id.activity_book_readed).isSelected());
        book.findViewById(R.id.book_activity_tv_moretalk).performClick();
        assertEquals(2, talk.getAdapter().getCount());

        // On the owner's own book, the borrow button opens a list dialog; item 1 turns the button
        // to 不可借.
        book.findViewById(R.id.book_activity_btn_borrow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> "不可借".equals(text(book, R.id.book_activity_btn_borrow)));

        book.findViewById(R.id.btn_book_todouban).performClick();
        // The web screen loads the address built from the ISBN, with a trailing slash.
        WebView douban = next(book, DoubanActivity.class).findViewById(R.id.webView);
        assertEquals("https://book.douban.com/isbn/" + ISBN + "/", shadowOf(douban).getLastLoadedUrl());

        // Item 1 of the top menu starts a screen that carries the picture as a non-empty byte
        // array extra named bitmap.
        menu(book, 1);
        Intent qr = shadowOf(book).getNextStartedActivity();
        assertTrue(qr.getByteArrayExtra("bitmap").length > 0);

        // Item 0 deletes the book after confirmation; the button reads 已删除, and the backend's
        // shelf count for the user drops to 0.
        menu(book, 0);
        confirm();
        waitUntil(() -> "已删除".equals(text(book, R.id.book_activity_btn_borrow)));
        assertEquals(0, new JSONObject(HttpUtil.get(null, BASE + "v2/bookUser/" + uid)).getInt("totalCount"));
    }

    @Test
    public void whoNearbyHasTheBook() throws Exception {
        // Read before the next increment, so this is the nickname the @Before method gave the
        // book's first owner.
        String owner = "读者" + users;
        signUpAndLogin(phone(), "邻居" + ++users);
        // The neighbour, who is now logged in, shelves the same ISBN, so at least two users have
        // it.
        HttpUtil.post(map("ISBN", ISBN), BASE + "bookUser");
        String me = MyApplication.instance.getCurrentUser().uid;
        final Activity book = start(BookActivity.class, new Intent().putExtra("bookUid", me).putExtra("bookId", bookId));
        // Any count of one or more is accepted, with no leading zero, since earlier tests may also
        // have shelved this ISBN.
        waitUntil(() -> text(book, R.id.activity_book_tv_havedcount).matches("[1-9][0-9]*人有这本书"));
        book.findViewById(R.id.book_activity_linerhave).performClick();
        Activity nearby = next(book, LinerBookerActivity.class);
        final ListView list = nearby.findViewById(R.id.pull_refresh_list);
        // More than one entry is needed because the search below starts at child 1 and never looks
        // at child 0.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        // Lays out the adapter's rows as children, so getChildAt can reach them.
        shadowOf(list).populateItems();
        View row = null;
        for (int i = 1; i < list.getChildCount() && row == null; i++) {
            row = owner.equals(text(list.getChildAt(i), R.id.tv_nickname)) ? list.getChildAt(i) : null;
        }
        // Seen by the neighbour, the first owner's row offers 借阅.
        assertEquals("借阅", text(row, R.id.book_activity_btn_borrow));
    }

    @Test
    public void anEmptyNearbyListRefreshesToANewOwner() throws Exception {
        // A second ISBN that no user has shelved when the screen first loads, so the nearby list
        // starts empty.
        String lone = "9787544242516";
        String[] later = signUp("后来者" + ++users);
        // me[0] is used as the book's uid and me[1] is passed to logIn, so the two sign-ups give
        // separate users.
        String[] me = signUp("独有者" + users);
        final Activity book = start(BookActivity.class, new Intent().putExtra("bookUid", me[0]).putExtra("bookId", bookId(lone)));
        waitUntil(() -> "0人有这本书".equals(text(book, R.id.activity_book_tv_havedcount)));
        book.findViewById(R.id.book_activity_linerhave).performClick();
        LinerBookerActivity nearby = next(book, LinerBookerActivity.class);
        // The empty list shows this toast and leaves the screen open.
        toast("真遗憾,附近暂时没人有这本书");
        // The other user shelves the lone book, and the owner logs back in before refreshing, so
        // the refresh runs as the screen's own viewer.
        logIn(later[1]);
        HttpUtil.post(map("ISBN", lone), BASE + "bookUser");
        logIn(me[1]);
        // The refresh is called directly rather than through a pull gesture.
        nearby.onRefresh();
        ListView list = nearby.findViewById(R.id.pull_refresh_list);
        // Waits until rowOf reports 0 for the later user's nickname.
        waitUntil(() -> rowOf(list, R.id.tv_nickname, "后来者" + users) == 0);
    }

    @Test
    public void categoriesAddMoveBooksAndDelete() throws Exception {
        // The EDIT action opens the category list, which starts with two rows.
        final Activity sort = start(BookSortActivity.class, new Intent().putExtra("bookUid", uid).putExtra("action", "EDIT"));
        final ListView rows = sort.findViewById(R.id.sortbook_listview);
        // The count alone is not enough: the wait also requires the preference isAddTypeBookList,
        // which the screen sets once the default types have been added.
        waitUntil(() -> rows.getAdapter().getCount() == 2
                && SharedPreferencesUtil.getPrefs().getBoolean("isAddTypeBookList", false));
        // One new category makes three rows, and the toast confirms the save.
        newType(sort, "文学");
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        sort.findViewById(R.id.sortbook_tv_edit_cancle).performClick();
        // Row 2 opens the category screen of the unsorted shelf, which holds the book.
        rows.performItemClick(null, 2, 2);
        // The for-result intent is peeked, not taken, so next() still finds the started screen; it
        // is kept so that a result can be handed back to it later.
        Intent edit = shadowOf(sort).peekNextStartedActivityForResult().intent;
        Activity unsorted = next(sort, SortBookEditActivity.class);
        final GridView books = waitForBooks(unsorted, 1);
        select(unsorted, books);
        // In popup mode 1, item 0 opens the type dialog; item 0 of that dialog is 文学, the only
        // category the user made, and the book leaves the unsorted grid.
        popup("1").performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sortbook_typedialog_listview)).performItemClick(null, 0, 0);
        waitUntil(() -> books.getAdapter().getCount() == 0);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Hands result code 1 back to the category list, which reloads; row 1 then reads 文学(1).
        shadowOf(sort).receiveResult(edit, 1, null);
        waitUntil(() -> rows.getAdapter().getCount() == 3
                && "文学(1)".equals(text(rows.getAdapter().getView(1, null, rows), R.id.sortbook_item_tv_title)));
        // The row's edit control is tapped and then saved with the top edit button. The list drops
        // back to two rows and the backend's category list is empty, so the category is gone.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.sortbook_item_liner_edit).performClick();
        sort.findViewById(R.id.sortbook_tv_edit).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && rows.getAdapter().getCount() == 2);
        assertEquals("[]", new JSONObject(HttpUtil.get(null, BASE + "v2/bookType/search")).get("typePojoList").toString());
    }

    @Test
    public void aCategoryMadeInTheMoveDialogTakesTheBooks() throws Exception {
        // typeId 0 with the name 未分类 opens the unsorted shelf directly.
        Activity unsorted = start(SortBookEditActivity.class, new Intent().putExtra("bookUid", uid)
                .putExtra("typeId", "0").putExtra("typeName", "未分类"));
        final GridView books = waitForBooks(unsorted, 1);
        select(unsorted, books);
        popup("1").performItemClick(null, 0, 0);
        Dialog types = ShadowDialog.getLatestDialog();
        final ListView rows = types.findViewById(R.id.sortbook_typedialog_listview);
        // A category made from inside the move dialog is added to the dialog's own list, which
        // grows from one to two rows.
        types.findViewById(R.id.typebook_dialog_liner_new).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.newtype_et_input)).setText("科幻");
        name.findViewById(R.id.newtype_btn_ok).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        // Row 1 is the new category; choosing it moves the selected book, so the unsorted grid
        // empties.
        rows.performItemClick(null, 1, 1);
        waitUntil(() -> books.getAdapter().getCount() == 0);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryBooksSetStatusReadAndDelete() throws Exception {
        // typeId -1 opens the all-books shelf.
        Activity all = start(SortBookEditActivity.class, new Intent().putExtra("bookUid", uid)
                .putExtra("typeId", "-1").putExtra("typeName", "所有藏书"));
        final GridView books = waitForBooks(all, 1);
        select(all, books);
        // In mode 1, item 2 switches the popup to mode 2, where item 1 sets the status. The
        // backend then stores NO_CAN_BORROW for the book.
        popup("1").performItemClick(null, 2, 2);
        popup("2").performItemClick(null, 1, 1);
        toast("设置成功");
        assertEquals("NO_CAN_BORROW", shelfRow().getString("bookStatus"));

        // The reset clears the earlier 设置成功, so the next toast check can only pass on a new toast.
        ShadowToast.reset();
        select(all, books);
        popup("1").performItemClick(null, 2, 2);
        // Item 3 of mode 2 puts the book on the user's TOREAD reading list, which the backend then
        // counts as 1.
        popup("2").performItemClick(null, 3, 3);
        toast("设置成功");
        assertEquals(1, new JSONObject(HttpUtil.get(Collections.singletonMap("type", "TOREAD"),
                BASE + "bookRead/" + uid + "/search")).getInt("totalCount"));

        select(all, books);
        // Item 1 of mode 1 deletes the selected book from the shelf.
        popup("1").performItemClick(null, 1, 1);
        waitUntil(() -> books.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryNameMustBeNewAndNotReservedAndAtMostFiveAreKept() throws Exception {
        final Activity sort = start(BookSortActivity.class, new Intent().putExtra("bookUid", uid).putExtra("action", "EDIT"));
        final ListView rows = sort.findViewById(R.id.sortbook_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        // A reserved name is refused with a toast, and the returned dialog stays open.
        Dialog dialog = newType(sort, "所有藏书");
        assertEquals("换个名字试试吧", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        String[] names = {"科幻", "文学", "历史", "诗歌", "推理"};
        for (int i = 0; i < names.length; i++) {
            newType(sort, names[i]);
            // The count is copied into a final local for the lambda: the first of the five names
            // makes 3 rows and the fifth makes 7.
            final int count = 3 + i;
            waitUntil(() -> rows.getAdapter().getCount() == count);
        }
        // A repeated name is refused before the limit is reached.
        newType(sort, "科幻");
        assertEquals("该分类已存在", ShadowToast.getTextOfLatestToast());
        newType(sort, "漫画");
        toast("最多只能添加5个分类");
        // A sixth category is refused, so the list stays at the 2 default rows plus 5 made ones.
        assertEquals(7, rows.getAdapter().getCount());
    }

    @Test
    public void browseTheReadingShelfAndSearchTheShelf() throws Exception {
        // Collects the book for the user with first argument 3 before the reading grid is opened.
        call(h -> BookApi.collectBook(3, h, bookId, uid));
        // With readState 0, the grid shows the one collected book.
        Activity reading = start(BookGridActivity.class, new Intent().putExtra("readState", 0).putExtra("uid", uid));
        final GridView grid = reading.findViewById(R.id.gridview_book);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridview_item_fram).performClick();
        Intent progress = shadowOf(reading).getNextStartedActivity();
        assertEquals(BookProgressActivity.class.getName(), progress.getComponent().getClassName());
        // The progress screen is told it is the user's own book through the extra named form.
        assertEquals("self", progress.getStringExtra("form"));
        assertEquals(bookId, progress.getStringExtra("book_id"));

        Activity sort = start(BookSortActivity.class, new Intent().putExtra("bookUid", uid).putExtra("action", "EDIT"));
        sort.findViewById(R.id.sortbook_img_search).performClick();
        final Activity search = next(sort, SearchBookActivity.class);
        search.findViewById(R.id.searchbook_fra_search).performClick();
        // An empty keyword is refused with a toast before any search is sent.
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        type(search, R.id.activity_searchbook_et_search, "刘慈欣");
        search.findViewById(R.id.searchbook_fra_search).performClick();
        // The author's name matches the one book both as shelved and as being read, so each
        // section counts 1.
        waitUntil(() -> "藏书(1)".equals(text(search, R.id.searchbook_tv_library)));
        assertEquals("在读(1)", text(search, R.id.searchbook_tv_reading));
        ((GridView) search.findViewById(R.id.searchbooks_gv_library)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(uid, detail.getStringExtra("bookUid"));
        assertEquals(bookId, detail.getStringExtra("bookId"));

        // a search without hits hides the earlier results, whose lists are now empty
        search.findViewById(R.id.activity_searchbook_et_search).performClick();
        type(search, R.id.activity_searchbook_et_search, "没有这本书");
        search.findViewById(R.id.searchbook_fra_search).performClick();
        toast("什么都没搜到,换个关键词吧");
        assertEquals(View.GONE, search.findViewById(R.id.searchbooks_liner_library).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.searchbooks_liner_reading).getVisibility());
    }

    @Test
    public void readingProgressTotalPagesFirstThenThePageReached() throws Exception {
        final Activity progress = start(BookProgressActivity.class, new Intent().putExtra("form", "self")
                .putExtra("uid", uid).putExtra("book_id", bookId).putExtra("title", "三体"));
        // The more button opens a popup whose first line shows the total pages once the backend
        // answers: 302 for this book.
        progress.findViewById(R.id.activity_reading_img_more).performClick();
        final TextView total = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_bookprogress_tv1);
        waitUntil(() -> "共：302页".contentEquals(total.getText()));
        total.performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.dialog_page_edit_page)).setText("320");
        // Saving 320 replaces 302, and the popup line updates in place.
        change.findViewById(R.id.dialog_page_btn_ok).performClick();
        toast("修改总页数成功");
        assertEquals("共：320页", total.getText().toString());

        progress.findViewById(R.id.activity_readingbook_img_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        NumberPicker picker = add.findViewById(R.id.dialog_addpage_numpicker);
        // The page picker's maximum follows the new total of 320.
        assertEquals(320, picker.getMaxValue());
        // NumberPicker.setValue does not notify the listener, so the dialog, which is itself the
        // listener, is called by hand with the new value.
        picker.setValue(120);
        ((NumberPicker.OnValueChangeListener) add).onValueChange(picker, 0, 120);
        add.findViewById(R.id.dialog_addpage_btn_updata).performClick();
        final ListView rows = progress.findViewById(R.id.activity_reading_listview);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // Saving page 120 adds one progress row and shows 120 as the page reached.
        assertEquals("120", text(progress, R.id.activity_readingbook_tv_page));

        Activity friend = start(BookProgressActivity.class, new Intent().putExtra("form", "friend")
                .putExtra("uid", uid).putExtra("book_id", bookId).putExtra("title", "三体"));
        // Opened for a friend's book, the screen hides the add button.
        assertEquals(View.GONE, friend.findViewById(R.id.activity_readingbook_img_add).getVisibility());
    }

    @Test
    public void writeANoteFromThePlusMenuMaskedAndTheDraftKept() throws Exception {
        // The book is collected first, so the note screen has a current book to name.
        call(h -> BookApi.collectBook(3, h, bookId, uid));
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.btn_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_write));
        Activity note = next(main, AddPageContentActivity.class);
        // Sending empty text is refused with a toast.
        note.findViewById(R.id.btn_send).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        type(note, R.id.activity_addpage_edit, "读到一半，傻逼才不看");
        // Going back with unsent text saves it as a draft and closes the screen.
        note.findViewById(R.id.activity_add_page_content_back).performClick();
        assertEquals("已自动保存草稿", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());

        final Activity again = start(AddPageContentActivity.class, new Intent());
        // A new note screen restores the draft text.
        assertEquals("读到一半，傻逼才不看", text(again, R.id.activity_addpage_edit));
        waitUntil(() -> "三体".equals(text(again, R.id.activity_addpage_tv_bookname)));
        // The book row is tapped before sending so that the note is tied to the book shown.
        again.findViewById(R.id.activity_addpage_liner_update).performClick();
        again.findViewById(R.id.btn_send).performClick();
        waitUntil(again::isFinishing);
        toast("发表成功");
        JSONObject sent = lastNote(uid);
        // The backend receives the text with one word replaced by **, and with the book's id.
        assertEquals("读到一半，**才不看", sent.getString("content"));
        assertEquals(bookId, sent.getString("bookId"));
        // After a successful send the draft is gone, so a fresh screen starts empty.
        assertEquals("", text(start(AddPageContentActivity.class, new Intent()), R.id.activity_addpage_edit));
    }

    @Test
    public void writeANoteWithAPictureOnTheBookBeingRead() throws Exception {
        call(h -> BookApi.collectBook(3, h, bookId, uid));
        // Storage permission is granted up front, so picking a photo runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity note = start(AddPageContentActivity.class, new Intent().putExtra("title", "三体")
                .putExtra("page", "40").putExtra("totalpage", 302));
        note.findViewById(R.id.activty_addpage_img_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        // png() writes a small picture into the cache directory, to be returned as the picked
        // image.
        File picked = png(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        Intent pick = shadowOf(note).getNextStartedActivityForResult().intent;
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(note).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked file is copied to the path the crop request asked for, so the screen finds a
        // cropped picture there when the result arrives.
        Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(note).receiveResult(crop, Activity.RESULT_OK, new Intent());
        note.findViewById(R.id.btn_send).performClick();
        // A send right after cropping is refused while the upload runs.
        assertEquals("图片上传中，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> {
            if (!note.isFinishing()) { // a tap after the reply would post the note again
                note.findViewById(R.id.btn_send).performClick();
            }
            return note.isFinishing();
        });
        // The stored note carries an image address on the test server, the page 40 passed in the
        // extras, and the book title.
        JSONObject sent = lastNote(uid);
        assertTrue(sent.getString("images").startsWith(server.getBaseUrl()));
        assertEquals(40, sent.getInt("pages"));
        assertEquals("三体", sent.getJSONArray("scanBookPojos").getJSONObject(0).getString("title"));
    }

    /** Names a new category in the dialog of the category screen and confirms it. */
    private static Dialog newType(Activity sort, String name) {
        // Returns the dialog so that a caller can check whether it stayed open after a refused
        // name.
        sort.findViewById(R.id.booksort_tv_newtype).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newtype_et_input)).setText(name);
        dialog.findViewById(R.id.newtype_btn_ok).performClick();
        return dialog;
    }

    private static GridView waitForBooks(Activity a, final int count) throws Exception {
        final GridView books = a.findViewById(R.id.sortbookedit_gridview_book);
        // Returns the grid once it shows count books, for the later steps that click on it.
        waitUntil(() -> books.getAdapter().getCount() == count);
        return books;
    }

    /** Selects the first book of a category screen and opens its action list. */
    private static void select(Activity a, GridView books) {
        // Edit mode is turned on, the first book is tapped to select it, and the same button is
        // tapped again to open the action popup.
        a.findViewById(R.id.sortbookedit_tv_edit).performClick();
        books.getAdapter().getView(0, null, books).findViewById(R.id.gridview_item_img).performClick();
        a.findViewById(R.id.sortbookedit_tv_edit).performClick();
    }

    /** The list of the category screen's open action popup, checked to be in the given mode. */
    private static ListView popup(String mode) {
        // The mode check makes a test fail at the popup step, rather than on a later wrong item,
        // if a click opened a different popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_lv);
        assertEquals(mode, ((PopupListAdapter) list.getAdapter()).getMode());
        return list;
    }

    private JSONObject shelfRow() throws Exception {
        // The first entry of the user's shelf on the backend; these tests shelve one book, so it
        // is that book.
        return new JSONObject(HttpUtil.get(null, BASE + "v2/bookUser/" + uid)).getJSONArray("domains").getJSONObject(0);
    }

    private static void menu(Activity a, int item) {
        // Opens the top-right menu and picks an item by position from its popup list.
        a.findViewById(R.id.btn_top_more).performClick();
        popupList().performItemClick(null, item, item);
    }
}
