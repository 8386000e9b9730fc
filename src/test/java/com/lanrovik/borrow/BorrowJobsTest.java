/*
 * Runs borrowing between two new users per test against the test backend. The owner shelves the
 * ISBN book and has no position; the borrower is signed up last. Tests switch between the two with
 * logIn and drive the borrow screen, the order detail screen, the owner's lists and the deposit
 * payment. Orders are either made through the borrow screen or sent directly with applyFor, and
 * detail() opens an order and waits for its state text. click() runs the main looper after every
 * click, so each click's posted work has finished before the next step.
 */
package com.lanrovik.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.BorrowDetailActivity;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BorrowActivity;
import com.lanrovik.book.activity.BorrowListActivity;
import com.lanrovik.book.activity.BorrowSuccseActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.PayActivity;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Borrowing between two new users of the backend stand-in: the owner puts a book on the shelf,
 * the borrower asks for it; then the order screens, the lists and the deposit.
 */
public class BorrowJobsTest extends AppTestCase {

    /**
     * The owner's book; its title appears as 活着 on the borrow screens.
     */
    private static final String ISBN = "9787506365437";
    /**
     * Static, so each test's nicknames are new within a run; owner and borrower of one test share
     * the same number.
     */
    private static int users;

    private String ownerPhone, ownerId, ownerNick, borrowerPhone, bookId;

    @Before
    public void ownerAndBorrower() throws Exception {
        ownerNick = "书主" + ++users;
        ownerPhone = phone();
        ownerId = signUpAndLogin(ownerPhone, ownerNick).userId;
        // the owner has set no position
        updateProfile(map("latitude", 0, "longitude", 0));
        bookId = bookId(ISBN);
        borrowerPhone = phone();
        // The borrower is signed up last, and tests that act as the owner log in again by phone.
        signUpAndLogin(borrowerPhone, "读者" + users);
    }

    @Test
    public void borrowFromTheBookScreen() throws Exception {
        Activity apply = borrowScreen();
        // The borrow screen starts at 15 days; one plus makes 16, which the order shows as 16天.
        assertEquals("15", text(apply, R.id.et_borrow_date));
        click(apply.findViewById(R.id.btn_borrow_plus));
        click(apply.findViewById(R.id.btn_borrow_submit));
        Activity done = next(apply, BorrowSuccseActivity.class);
        assertEquals("活着", text(done, R.id.activity_borrow_tv_bookname));
        assertEquals(ownerNick, text(done, R.id.activity_borrow_tv_username));
        click(done.findViewById(R.id.activity_boorow_succse_btn_msg));
        Activity order = next(done, BorrowDetailActivity.class);
        waitUntil(() -> "申请中".equals(text(order, R.id.tv_state)));
        assertEquals("16天", text(order, R.id.tv_date));
        assertEquals("20.00元", text(order, R.id.tv_deposit));
    }

    @Test
    public void borrowNeedsAProfileAndKeepsDaysWithin1To21() throws Exception {
        Activity apply = borrowScreen();
        View minus = apply.findViewById(R.id.btn_borrow_minus);
        View plus = apply.findViewById(R.id.btn_borrow_plus);
        // Fifteen minus taps from 15 would reach 0 without a floor; the field stops at 1.
        for (int i = 0; i < 15; i++) {
            click(minus);
        }
        assertEquals("1", text(apply, R.id.et_borrow_date));
        // Twenty-one plus taps from 1 would reach 22; the field stops at 21.
        for (int i = 0; i < 21; i++) {
            click(plus);
        }
        assertEquals("21", text(apply, R.id.et_borrow_date));

        // a profile without an avatar
        SharedPreferencesUtil.saveMap(Collections.<String, Object>singletonMap("avatar", ""));
        apply = borrowScreen();
        click(apply.findViewById(R.id.btn_borrow_submit));
        assertEquals("请先完善个人信息（昵称，头像，地理位置）", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the button enabled, so the user can try again after completing
        // the profile.
        assertTrue(apply.findViewById(R.id.btn_borrow_submit).isEnabled());
    }

    @Test
    public void ownerSeesTheListsAndReportsAnOrder() throws Exception {
        // An empty deposit, so the order needs no payment.
        applyFor("");
        logIn(ownerPhone);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_mine));
        waitUntil(() -> "1".equals(text(main, R.id.tv_to_agree_count)));
        click(main.findViewById(R.id.layout_to_agree));
        final Activity list = next(main, BorrowListActivity.class);
        final ListView rows = list.findViewById(R.id.lv_borrow);
        // count(rows) is 1 for the single application, and its row is at child 1 after
        // populateItems.
        waitUntil(() -> count(rows) == 1);
        shadowOf(rows).populateItems();
        assertEquals("申请中", text(rows.getChildAt(1), R.id.tv_state));

        click(list.findViewById(R.id.tab_borrow_reading));
        // The reading tab loads from the backend, so the count is read only after its loading text
        // is gone.
        waitUntil(() -> list.findViewById(R.id.tv_loading).getVisibility() != View.VISIBLE);
        assertEquals(0, count(rows));
        click(list.findViewById(R.id.tab_borrow_applying));
        // Back on the applying tab, the count is 1 again without another wait.
        assertEquals(1, count(rows));
        shadowOf(rows).populateItems();

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BorrowDetailActivity.class.getName(), detail.getComponent().getClassName());

        // A long press opens a support-library list dialog; item 0 opens the report input, and its
        // ok button sends the report.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        Dialog report = ShadowDialog.getLatestDialog();
        click(report.findViewById(R.id.input_dialog_btn_ok));
        toast("举报成功，我们会尽快对此做出处理");
    }

    @Test
    public void ownerAcceptsBorrowerReceivesOwnerMarksReturned() throws Exception {
        String id = applyFor("");
        logIn(ownerPhone);
        Activity owner = detail(id, "申请中");
        type(owner, R.id.et_from_remarks, "周末来取");
        click(owner.findViewById(R.id.btn_main_action));
        // With no deposit, accepting goes straight to 已同意·无需支付, and the screen sets result code
        // 12.
        waitUntil(() -> "已同意·无需支付".equals(text(owner, R.id.tv_state)));
        assertEquals(12, shadowOf(owner).getResultCode());

        logIn(borrowerPhone);
        Activity borrower = detail(id, "已同意·无需支付");
        // The owner's remark is saved with the order and shown to the borrower.
        assertEquals("周末来取", text(borrower, R.id.et_from_remarks));
        assertEquals("已拿到书", text(borrower, R.id.btn_main_action));
        click(borrower.findViewById(R.id.btn_main_action));
        waitUntil(() -> "外借中".equals(text(borrower, R.id.tv_state)));

        logIn(ownerPhone);
        Activity back = detail(id, "外借中");
        assertEquals("书已归还", text(back, R.id.btn_main_action));
        click(back.findViewById(R.id.btn_main_action));
        // Each switch of user opens a fresh detail screen, because the state and buttons depend on
        // who is logged in.
        waitUntil(() -> "书已归还".equals(text(back, R.id.tv_state)));
    }

    @Test
    public void ownerDeclinesWithARemark() throws Exception {
        String id = applyFor("");
        logIn(ownerPhone);
        Activity owner = detail(id, "申请中");
        type(owner, R.id.et_from_remarks, "最近自己在读");
        // The second action declines the order, and the remark reaches the borrower as well.
        click(owner.findViewById(R.id.btn_second_action));
        waitUntil(() -> "已拒绝".equals(text(owner, R.id.tv_state)));

        logIn(borrowerPhone);
        Activity borrower = detail(id, "已拒绝");
        assertEquals("最近自己在读", text(borrower, R.id.et_from_remarks));
    }

    @Test
    public void ownerEditsTheTermsBothRequiredAndSentOnlyIfChanged() throws Exception {
        String id = applyFor("20.00元");
        logIn(ownerPhone);
        Activity owner = detail(id, "申请中");
        Dialog edit = editDialog(owner);
        // Confirming unchanged terms closes the dialog with no toast, so nothing is sent.
        click(edit.findViewById(R.id.btn_confirm));
        assertFalse(edit.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        edit = editDialog(owner);
        ((EditText) edit.findViewById(R.id.et_price)).setText("");
        click(edit.findViewById(R.id.btn_confirm));
        assertEquals("请输入借书押金", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_date)).setText("");
        click(edit.findViewById(R.id.btn_confirm));
        // Price is still empty here, yet the date message shows, so the date is checked before the
        // price.
        assertEquals("请输入借书期限", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_date)).setText("7");
        ((EditText) edit.findViewById(R.id.et_price)).setText("5");
        click(edit.findViewById(R.id.btn_confirm));
        toast("修改成功");
        // The detail screen shows the new terms as 7天 and 5元.
        waitUntil(() -> "7天".equals(text(owner, R.id.tv_date)) && "5元".equals(text(owner, R.id.tv_deposit)));
    }

    @Test
    public void borrowerContactsTheOwnerAndCancels() throws Exception {
        String id = applyFor("");
        // left before its order came: the screen that is gone loads no pictures
        leaveAtOnce(BorrowDetailActivity.class, new Intent().putExtra("bookApplyId", id));

        // Still the borrower, because no logIn has run since the @Before method.
        Activity borrower = detail(id, "申请中");
        click(borrower.findViewById(R.id.btn_main_action));
        // Item 0 of the contact popup dials the owner's phone.
        popupList().performItemClick(null, 0, 0);
        assertEquals("tel:" + ownerPhone, shadowOf(borrower).getNextStartedActivity().getDataString());
        click(borrower.findViewById(R.id.btn_top_more));
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The borrower's menu has no edit item; the owner's menu, checked in editDialog, has no
        // cancel item.
        assertNull(more.getMenu().findItem(R.id.action_edit));
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.action_cancel));
        confirm();
        waitUntil(() -> borrower.isFinishing());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Cancelling finishes the screen with result code 12, and the order then reads 已取消 for a
        // fresh screen.
        assertEquals(12, shadowOf(borrower).getResultCode());
        detail(id, "已取消");
    }

    @Test
    public void ownerCallsTheBorrowerAndSeesWhereEachIs() throws Exception {
        String id = applyFor("");
        logIn(ownerPhone);
        Activity owner = detail(id, "申请中");
        assertEquals(borrowerPhone, text(owner, R.id.tv_to_phoneNumber));
        click(owner.findViewById(R.id.layout_to_phone));
        popupList().performItemClick(null, 0, 0);
        Intent dial = shadowOf(owner).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + borrowerPhone, dial.getDataString());

        click(owner.findViewById(R.id.tv_to_address));
        Intent where = shadowOf(owner).getNextStartedActivity();
        assertEquals(SetLocationActivity.class.getName(), where.getComponent().getClassName());
        assertEquals("borrow", where.getStringExtra("changeType"));
        // The borrower's address opens the location screen for the borrow, carrying a latitude
        // near 31.23.
        assertEquals(31.23, where.getDoubleExtra("latitude", 0), 0.001);
        click(owner.findViewById(R.id.tv_from_address));
        // The owner's position was set to 0, 0 in @Before, so tapping it only shows a toast.
        assertEquals("没有获取到位置信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void depositPaymentAnswersUnpaidUnlessTheTestSaysPaid() throws Exception {
        String id = applyFor("20.00元");
        logIn(ownerPhone);
        // Accepts the order directly through the API, with an empty remark, as the logged-in
        // owner; the reply's object contains true.
        Message agreed = call(h -> BorrowDetailActivity.BookOrderApi.respondToApply(id, ownerId, "", true, h));
        assertTrue(String.valueOf(agreed.obj).contains("true"));
        logIn(borrowerPhone);
        Activity borrower = detail(id, "已同意·待支付");
        click(borrower.findViewById(R.id.btn_main_action));
        Intent payIntent = shadowOf(borrower).getNextStartedActivity();
        // The pay screen receives the 20.00元 deposit as the number 20.0.
        assertEquals(20.0, payIntent.getDoubleExtra("price", 0), 0);
        Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals("押金：20.0元", text(pay, R.id.tv_pay_price));

        // Without the paid flag, the answer screen returns 13; the pay screen stays open and the
        // order stays unpaid.
        assertEquals(13, payThroughWeChat(pay));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        detail(id, "已同意·待支付");

        // The flag is reset in finally, so a failure here doesn't leave later tests answering as
        // paid.
        WXAPIFactory.setPaidForTest(true);
        try {
            assertEquals(11, payThroughWeChat(pay));
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
        // A paid answer returns 11; the pay screen finishes with result 1 and records isPaySuccess
        // in its preferences.
        assertTrue(pay.getSharedPreferences("pay", 0).getBoolean("isPaySuccess", false));
    }

    /** Clicks pay, runs the WeChat answer screen it starts and hands its result back. */
    private static int payThroughWeChat(Activity pay) {
        click(pay.findViewById(R.id.btn_pay));
        Intent wx = shadowOf(pay).getNextStartedActivity();
        // The answer screen sets its result code during setup; that code is handed back to the pay
        // screen with no data intent.
        Activity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        int code = shadowOf(answer).getResultCode();
        shadowOf(pay).receiveResult(wx, code, null);
        return code;
    }

    private Dialog editDialog(Activity owner) {
        click(owner.findViewById(R.id.btn_top_more));
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The owner's menu offers edit but not cancel.
        assertNull(more.getMenu().findItem(R.id.action_cancel));
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.action_edit));
        // lets the dialog's window attach before it is clicked
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The borrow screen as BookActivity opens it for the current user. */
    private Activity borrowScreen() throws Exception {
        // Opens the owner's book as the borrower, and waits until the borrow button reads 借阅
        // before tapping it.
        Activity book = start(BookActivity.class,
                new Intent().putExtra("bookId", bookId).putExtra("bookUid", ownerId));
        final TextView borrow = book.findViewById(R.id.book_activity_btn_borrow);
        waitUntil(() -> "借阅".contentEquals(borrow.getText()));
        click(borrow);
        return next(book, BorrowActivity.class);
    }

    /** The current user asks for the owner's book (as BorrowActivity sends it); the order's id. */
    private String applyFor(String deposit) throws Exception {
        // Sends an application for 15 days with an empty remark and the given deposit. The reply
        // is expected as MSG_BORROWING_LIST, with the new order's id in arg1.
        Message m = call(h -> BookApi.borrowBook(bookId, ownerId, 15, "", deposit, h));
        assertEquals(BookApi.MSG_BORROWING_LIST, m.what);
        return String.valueOf(m.arg1);
    }

    private static Activity detail(String id, String state) throws Exception {
        // Starts a fresh detail screen and returns it only once its state text equals state.
        Activity a = start(BorrowDetailActivity.class, new Intent().putExtra("bookApplyId", id));
        waitUntil(() -> state.equals(text(a, R.id.tv_state)));
        return a;
    }

    /** Clicks and runs the main looper, which also lets ButterKnife take the next click. */
    private static void click(View v) {
        v.performClick();
        // Without this idle, posted work from the click would still be pending when the next step
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
