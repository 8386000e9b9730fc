package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Book;
import backend.Store.Copy;
import backend.Store.Order;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Borrowing: applications (bookApply), the owner's answer, the deposit's payStatus, receipt,
 * return, loan terms, cancel, the order detail (bookOrder) and the borrow/lend lists and counts.
 * Each step reaches the other party as a book_apply_inform notice (0001 application, 0002 answer,
 * 0003 book received, 0005 book returned, 0007 due soon).
 */
final class BorrowRoutes {
    private static final long DAY = 24L * 3600 * 1000;

    private BorrowRoutes() {
    }

    static void register(BackendServer srv, final Store st) {
        srv.any("bookApply", r -> {
            User me = r.me();
            Book b = st.book(r.need("bookId"));
            User owner = st.userOrNull(r.p("bookUid"));
            if (owner == null) {
                throw new Fail("EC.0002", "没有找到这本书的主人");
            }
            if (owner.id == me.id) {
                throw new Fail("EC.0004", "不能借自己的书");
            }
            Copy c = BookRoutes.ownCopy(st, owner, String.valueOf(b.id));
            if (c == null || !c.status.equals("CAN_BORROW")) {
                throw new Fail("EC.0001", "这本书暂不可借");
            }
            for (Order o : st.orders.values()) {
                if (o.copyId == c.id && o.applicant == me.id && active(o)) {
                    throw new Fail("EC.0006", "你已经申请过这本书了");
                }
            }
            int days = days(r.i("deadlineDay", 15));
            Order o = new Order();
            o.id = st.nextOrder++;
            o.copyId = c.id;
            o.bookId = b.id;
            o.applicant = me.id;
            o.owner = owner.id;
            o.deadlineDay = days;
            o.deposit = money(r.p("deposit"));
            o.applyRemarks = r.p("applyRemarks", "");
            o.applyTime = System.currentTimeMillis();
            st.orders.put(o.id, o);
            tell(st, o, owner, me, "0001", "你收到一个借书申请");
            return Json.obj("result", true, "bookApplyId", o.id, "imusername", owner.imUsername);
        });
        srv.any("bookOrder/*", r -> {
            Order o = order(st, r.var(0));
            User me = r.me();
            if (me.id != o.applicant && me.id != o.owner) {
                throw new Fail("DFT.0001", "你无权查看这个订单");
            }
            return orderJson(st, o);
        });
        srv.any("bookApply/*/status", r -> {
            User me = r.me();
            Order o = order(st, r.need("bookApplyId"));
            if (me.id != o.owner) {
                throw new Fail("EC.0010", "只有图书主人可以处理申请");
            }
            if (!o.status.equals("TO_APPLY")) {
                throw new Fail("EC.0011", "该申请已处理");
            }
            boolean agree = "TO_AGREE".equals(r.need("applyStatusEnum"));
            o.status = agree ? "TO_AGREE" : "TO_REFUSED";
            o.payStatus = agree ? payStatus(o) : "NOT_PAY";
            o.resideRemarks = r.p("resideRemarks", o.resideRemarks);
            o.disposeTime = System.currentTimeMillis();
            Map<String, Object> a = attr(st, o, me, "0002");
            a.put("bookApplyStatus", agree ? "同意" : "拒绝");
            st.notice(st.users.get(o.applicant), "book_apply_inform", a, "对方已答复你的借书申请");
            return Store.ok();
        });
        srv.any("bookApply/apply/receive", r -> {
            User me = r.me();
            Order o = order(st, r.need("bookApplyId"));
            if (me.id != o.applicant || !o.status.equals("TO_AGREE")) {
                throw new Fail("EC.0012", "当前状态不能确认收书");
            }
            if (o.payStatus.equals("NOT_PAY")) {
                throw new Fail("EC.0005", "请先支付押金");
            }
            o.status = "TO_LEND";
            o.fetchTime = System.currentTimeMillis();
            st.copies.get(o.copyId).status = "TO_BORROW";
            tell(st, o, st.users.get(o.owner), me, "0003", "借书人已确认收到图书");
            return Store.ok();
        });
        srv.any("bookApply/reside/receive", r -> {
            User me = r.me();
            Order o = order(st, r.need("bookApplyId"));
            if (me.id != o.owner || !o.status.equals("TO_LEND")) {
                throw new Fail("EC.0013", "当前状态不能确认归还");
            }
            o.status = "TO_RETURN";
            o.returnTime = System.currentTimeMillis();
            Copy c = st.copies.get(o.copyId);
            if (c.status.equals("TO_BORROW")) {
                c.status = "CAN_BORROW";
            }
            tell(st, o, st.users.get(o.applicant), me, "0005", "你借的书已确认归还");
            return Store.ok();
        });
        srv.any("v3/ec/bookApply", r -> {
            User me = r.me();
            Order o = order(st, r.need("bookApplyId"));
            if (me.id != o.owner || !(o.status.equals("TO_APPLY") || o.status.equals("TO_AGREE"))
                    || o.payStatus.equals("IS_PAY")) {
                throw new Fail("EC.0014", "当前状态不能修改借书条件");
            }
            if (r.p("deadlineDay") != null) {
                o.deadlineDay = days(r.i("deadlineDay", -1));
            }
            if (r.p("deposit") != null) {
                o.deposit = money(r.p("deposit"));
            }
            if (o.status.equals("TO_AGREE")) {
                o.payStatus = payStatus(o);
            }
            return Store.ok();
        });
        srv.any("v2/bookApply/cancel", r -> {
            User me = r.me();
            Order o = order(st, r.need("bookApplyId"));
            if (me.id != o.applicant || !(o.status.equals("TO_APPLY") || o.status.equals("TO_AGREE"))
                    || o.payStatus.equals("IS_PAY")) {
                throw new Fail("EC.0015", "当前状态不能取消");
            }
            o.status = "IGNORE";
            o.cancelType = "MANUALLY_OPERATION";
            o.ignoreTime = System.currentTimeMillis();
            return Store.ok();
        });
        srv.any("v3/bookApply/search/status", r -> list(st, r, r.p("bookOrderStatusEnum", "ALL")));
        srv.any("bookApply/search/*", r -> list(st, r, r.var(0)));
        srv.any("v3/bookApply/search/count", r -> {
            User me = r.me();
            int toAgree = 0, isPay = 0, fetch = 0, toReturn = 0;
            for (Order o : st.orders.values()) {
                if (o.applicant == me.id) {
                    isPay += o.status.equals("TO_AGREE") && o.payStatus.equals("IS_PAY") ? 1 : 0;
                    fetch += o.status.equals("TO_AGREE") && !o.payStatus.equals("IS_PAY") ? 1 : 0;
                }
                if (o.owner == me.id) {
                    toAgree += o.status.equals("TO_APPLY") ? 1 : 0;
                }
                toReturn += o.status.equals("TO_LEND") && (o.applicant == me.id || o.owner == me.id) ? 1 : 0;
            }
            int[] bl = borrowLend(st, me.id);
            return Json.obj("borrowCount", bl[0], "lendCount", bl[1], "toAgreeCount", toAgree, "isPayCount", isPay,
                    "fetchCount", fetch, "returnCount", toReturn);
        });
    }

    /** The books a user has borrowed and lent (orders that reached the hand-over). */
    static int[] borrowLend(Store st, int uid) {
        int[] n = new int[2];
        for (Order o : st.orders.values()) {
            if (o.status.equals("TO_LEND") || o.status.equals("TO_RETURN")) {
                n[0] += o.applicant == uid ? 1 : 0;
                n[1] += o.owner == uid ? 1 : 0;
            }
        }
        return n;
    }

    /** Sends the due-soon notice (0007) once for each of the user's loans with two days or less left. */
    static void remindDue(Store st, User u) {
        for (Order o : st.orders.values()) {
            if (o.applicant == u.id && o.status.equals("TO_LEND") && !o.reminded && daysLeft(o) <= 2) {
                o.reminded = true;
                tell(st, o, u, st.users.get(o.owner), "0007", "你借的书快要到期了，记得按时归还");
            }
        }
    }

    private static boolean active(Order o) {
        return o.status.equals("TO_APPLY") || o.status.equals("TO_AGREE") || o.status.equals("TO_LEND");
    }

    private static long daysLeft(Order o) {
        long used = (System.currentTimeMillis() - o.fetchTime) / DAY;
        return o.deadlineDay - used;
    }

    /** The loan days asked for, 1 to 21. */
    private static int days(int days) {
        if (days < 1 || days > 21) {
            throw new Fail("EC.0008", "借阅天数为1-21天");
        }
        return days;
    }

    /** An agreed order's payStatus: a deposit is to be paid unless it is 0. */
    private static String payStatus(Order o) {
        return Double.parseDouble(o.deposit) == 0 ? "NEED_NOT_PAY" : "NOT_PAY";
    }

    /** "20.00元" -> "20.00"; nothing -> "0". */
    private static String money(String s) {
        String v = s == null ? "" : s.replaceAll("[^0-9.]", "");
        try {
            Double.parseDouble(v);
            return v;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static Order order(Store st, String id) {
        Order o = st.orders.get(Store.parseInt(id));
        if (o == null) {
            throw new Fail("EC.0007", "订单不存在");
        }
        return o;
    }

    private static Map<String, Object> attr(Store st, Order o, User from, String result) {
        Map<String, Object> a = st.noticeAttr(result, from);
        Book b = st.books.get(o.bookId);
        a.put("bookApplyId", o.id);
        a.put("bookId", b.id);
        a.put("title", b.title);
        a.put("image", b.image);
        return a;
    }

    private static void tell(Store st, Order o, User to, User from, String result, String text) {
        st.notice(to, "book_apply_inform", attr(st, o, from, result), text);
    }

    private static Map<String, Object> orderJson(Store st, Order o) {
        Book b = st.books.get(o.bookId);
        User applicant = st.users.get(o.applicant);
        User owner = st.users.get(o.owner);
        return Json.obj("bookApplyId", o.id, "bookId", b.id, "bookUserId", o.copyId, "image", b.image,
                "title", b.title, "deadlineDay", o.status.equals("TO_LEND") ? daysLeft(o) : o.deadlineDay,
                "deposit", o.deposit, "payStatus", o.payStatus, "bookApplyStatus", o.status,
                "bookApplyCancelType", o.cancelType, "applyRemarks", o.applyRemarks,
                "resideRemarks", o.resideRemarks, "applyDescription", applicant.description,
                "resideDescription", owner.description, "applyTime", Store.fmt(o.applyTime),
                "disposeTime", Store.fmt(o.disposeTime), "applyLogisticsTime", Store.fmt(o.fetchTime),
                "returnTime", Store.fmt(o.returnTime), "ignoreTime", Store.fmt(o.ignoreTime),
                "applyUserPojo", st.userRow(applicant, null), "resideUserPojo", st.userRow(owner, null));
    }

    /**
     * The caller's orders of one list: ALL, TOAGREE (applied), FETCH (agreed), RETURN (lent out),
     * BORROW, LEND, ISPAY, and the older toApply / underway / termination.
     */
    private static Object list(Store st, Req r, String kind) {
        User me = r.me();
        List<Object> rows = new ArrayList<Object>();
        for (Order o : Store.reversed(st.orders.values())) {
            boolean mine = o.applicant == me.id || o.owner == me.id;
            boolean in;
            switch (kind) {
                case "TOAGREE": in = o.status.equals("TO_APPLY"); break;
                case "FETCH": in = o.status.equals("TO_AGREE"); break;
                case "RETURN": case "underway": in = o.status.equals("TO_LEND"); break;
                case "BORROW": in = o.applicant == me.id; break;
                case "LEND": in = o.owner == me.id; break;
                case "ISPAY": in = o.status.equals("TO_AGREE") && o.payStatus.equals("IS_PAY"); break;
                case "toApply": in = o.status.equals("TO_APPLY") || o.status.equals("TO_AGREE"); break;
                case "termination": in = !active(o); break;
                default: in = true;
            }
            if (mine && in) {
                Book b = st.books.get(o.bookId);
                String shown = o.status.equals("TO_AGREE") ? "TO_APPLY" : o.status.equals("TO_LEND") ? "UNDERWAY"
                        : o.status.equals("TO_RETURN") ? "TERMINATION" : o.status;
                rows.add(Json.obj("bookApplyId", o.id, "image", b.image, "title", b.title,
                        "bookApplyType", o.applicant == me.id ? "SCUNGE" : "LEND", "bookApplyStatus", shown,
                        "applyTime", Store.fmt(o.applyTime), "payStatus", o.payStatus));
            }
        }
        return Store.page(rows, r, 10);
    }
}
