package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Book;
import backend.Store.BookComment;
import backend.Store.BookType;
import backend.Store.Copy;
import backend.Store.ReadState;
import backend.Store.Topic;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Books: the look-up host's ISBN catalogue, the book table, scanning and entering books, shelves
 * (bookUser), lending status, reading states (want / reading / read), comments, categories
 * (bookType), reading progress, total pages, reading plans and group book lists.
 */
final class BookRoutes {
    private BookRoutes() {
    }

    static void register(BackendServer srv, final Store st) {
        // ---- the ISBN look-up host (api.douban.com stand-in) ----
        srv.any("v2/book/isbn/*", r -> {
            Book c = st.catalogue.get(r.var(0));
            if (c == null) {
                return new BackendServer.Raw(404, "application/json;charset=UTF-8",
                        Json.write(Json.obj("msg", "book_not_found", "code", 6000)).getBytes("UTF-8"));
            }
            return doubanJson(c);
        });
        srv.any("v2/book/search", r -> {
            String q = r.p("q", "");
            List<Object> found = new ArrayList<Object>();
            for (Book c : st.catalogue.values()) {
                if (matches(c, q)) {
                    found.add(doubanJson(c));
                }
            }
            int start = Math.min(found.size(), r.i("start", 0));
            int end = Math.min(found.size(), start + r.i("count", 20));
            // Only books comes back here, while Douban's search replies also carry count, start
            // and total.
            return Json.obj("books", new ArrayList<Object>(found.subList(start, end)));
        });

        // ---- scanning and entering books ----
        srv.any("bookEnter/search", r -> {
            List<String> isbns = Store.list(r.p("ISBN"));
            String title = r.p("title");
            List<Object> rows = new ArrayList<Object>();
            for (Book b : st.books.values()) {
                if ((!isbns.isEmpty() && isbns.contains(b.isbn)) || (title != null && b.title.contains(title))) {
                    rows.add(st.bookJson(b));
                }
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v3/book", r -> {
            r.me();
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            for (Object o : (List<?>) Json.parse(r.need("bookJson"))) {
                @SuppressWarnings("unchecked")
                Book b = addBook(st, (Map<String, Object>) o);
                result.put(String.valueOf(b.id), b.title);
            }
            return Json.obj("result", result);
        });
        srv.any("bookUser", r -> {
            User me = r.me();
            int count = 0;
            for (String isbn : Store.list(r.p("ISBN"))) {
                Book b = st.bookOrCatalogue(isbn.replaceAll("[^0-9Xx]", ""));
                if (b != null && addCopy(st, me, b) != null) {
                    count++;
                }
            }
            return Json.obj("result", true, "count", count);
        });
        srv.any("bookEnter", r -> {
            User me = r.me();
            Map<String, Object> m = new LinkedHashMap<String, Object>(r.params);
            m.put("isbn", r.p("ISBN", ""));
            m.put("pubTimeStr", r.p("pubTime", ""));
            m.put("image", r.p("image", r.p("imageUrl", "")));
            Book b = addBook(st, m);
            addCopy(st, me, b);
            return Json.obj("result", true, "bookId", b.id);
        });
        srv.any("bookLacking", r -> {
            User me = r.meOrNull();
            st.lacking.add(Json.obj("isbn", r.need("ISBN"), "uid", me == null ? null : me.id,
                    "time", Store.fmt(System.currentTimeMillis())));
            return Store.ok();
        });

        // ---- a book and a shelf ----
        srv.any("v2/bookUser/nextUsers", r -> {
            User me = r.meOrNull();
            Book b = st.book(r.p("bookId"));
            double lat = r.d("latitude", me == null ? 0 : me.latitude);
            double lng = r.d("longitude", me == null ? 0 : me.longitude);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Copy c : otherCopies(st, b, me)) {
                User owner = st.users.get(c.uid);
                Map<String, Object> row = st.userRow(owner, me);
                row.put("bookStatus", c.status);
                row.put("bookUserId", c.id);
                row.put("distance", Store.distance(lat, lng, owner.latitude, owner.longitude));
                rows.add(row);
            }
            sortByDistance(rows);
            return Store.page(rows, r, 10);
        });
        srv.any("v2/bookUser/*/detail", r -> bookDetail(st, r));
        srv.any("v2/bookUser/*/books", r -> shelfPage(st, r, r.var(0)));
        srv.any("v2/bookUser/*", r -> shelfPage(st, r, r.var(0)));
        srv.any("bookUser/search/*", r -> shelfPage(st, r, r.var(0)));
        srv.any("bookComment", r -> {
            User me = r.me();
            Book b = st.book(r.p("bookId"));
            BookComment c = new BookComment();
            c.id = st.nextBookComment++;
            c.uid = me.id;
            c.bookId = b.id;
            c.rating = r.i("rating", 0);
            c.comment = r.p("comment", "");
            c.time = System.currentTimeMillis();
            st.bookComments.add(c);
            return Store.ok();
        });
        srv.any("book/*/settings", r -> {
            User me = r.me();
            String status = r.need("bookStatusEnum");
            Copy c = ownCopy(st, me, r.p("bookId"));
            if (c == null) {
                throw new Fail("BIZ.0003", "你的书房里没有这本书");
            }
            setStatus(c, status);
            return Store.ok();
        });
        srv.any("v2/book/settings", r -> {
            User me = r.me();
            String status = r.need("bookStatusEnum");
            for (Copy c : ownCopies(st, me, r)) {
                if (!c.status.equals("TO_BORROW")) {
                    setStatus(c, status);
                }
            }
            return Store.ok();
        });

        // ---- reading states ----
        srv.any("bookRead/*/settings", r -> {
            User me = r.me();
            Book b = st.books.get(Store.parseInt(r.p("bookId", "-1")));
            if (b == null) {
                throw new Fail("BIZ.0004", "没有找到这本书，无法设置阅读状态");
            }
            String state = "1".equals(r.p("toThink")) ? "TOTHINK" : "1".equals(r.p("toRead")) ? "TOREAD"
                    : "1".equals(r.p("inRead")) ? "INREAD" : null;
            setState(st, me.id, b.id, state);
            return Json.obj("result", "true");
        });
        srv.any("v2/book/settings/bookRead", r -> {
            User me = r.me();
            String state = r.p("bookReadTypeEnum", "TOREAD");
            for (Copy c : ownCopies(st, me, r)) {
                setState(st, me.id, c.bookId, state);
            }
            return Store.ok();
        });
        srv.any("bookRead/*/search", r -> readPage(st, r, r.var(0), r.p("type", "TOTHINK"), null));
        srv.any("bookRead/*/inread", r -> readPage(st, r, r.var(0), "INREAD", null));
        srv.any("v2/bookUserSearch/search/bookReadType/*",
                r -> readPage(st, r, r.var(0), r.p("bookReadType", "TOTHINK"), r.p("condition", "")));
        srv.any("v2/bookUserSearch/search/user/*",
                r -> Store.page(shelfRows(st, r, st.user(r.var(0)), r.p("condition", "")), r, 30));
        srv.any("v2/bookUserSearch/search/*", r -> {
            User owner = st.user(r.var(0));
            String q = r.p("condition", "");
            return Json.obj("bookPojoList", Store.listObj(shelfRows(st, r, owner, q)),
                    "bookToThinkList", Store.listObj(readRows(st, owner, "TOTHINK", q)),
                    "bookInReadList", readRows(st, owner, "INREAD", q),
                    "bookToReadList", Store.listObj(readRows(st, owner, "TOREAD", q)));
        });

        // ---- reading progress ----
        srv.any("bookProgress", r -> {
            User me = r.me();
            Book b = st.book(r.p("bookId"));
            boolean add = !"GET".equalsIgnoreCase(r.method) && r.p("pages") != null && r.p("pageIndex") == null;
            if (add) {
                Topic t = st.newTopic(me, b.id, r.i("pages", 0), "", "");
                return Json.obj("result", true, "bookProgressId", t.id);
            }
            User reader = st.userOrNull(r.p("uid"));
            if (reader == null) {
                reader = me;
            }
            List<Object> rows = new ArrayList<Object>();
            for (Topic t : Store.reversed(st.topics.values())) {
                if (t.uid == reader.id && t.bookId == b.id && "PROGRESS".equals(t.result)) {
                    rows.add(Json.obj("id", t.id, "pages", t.pages, "pushTime", Store.fmt(t.time),
                            "content", t.content, "images", t.images));
                }
            }
            return Json.obj("totalPages", st.pagesOf(reader.id, b.id), "domainPage", Store.page(rows, r, 10));
        });
        srv.any("bookTotalPages", r -> {
            User me = r.me();
            Book b = st.book(r.p("bookId"));
            int pages = r.i("pages", -1);
            if (pages < 0) {
                throw new Fail("BIZ.0006", "总页数不正确");
            }
            st.totalPages.put(me.id + ":" + b.id, pages);
            return Store.ok();
        });
        srv.any("v2/bookProgress/*", r -> {
            User reader = st.user(r.var(0));
            Map<Integer, Map<String, Object>> byBook = new LinkedHashMap<Integer, Map<String, Object>>();
            for (Topic t : Store.reversed(st.topics.values())) {
                if (t.uid == reader.id && t.bookId > 0 && "PROGRESS".equals(t.result)) {
                    Map<String, Object> row = byBook.get(t.bookId);
                    if (row == null) {
                        row = st.bookJson(st.books.get(t.bookId));
                        row.put("pages", t.pages);
                        row.put("totalPages", st.pagesOf(reader.id, t.bookId));
                        row.put("count", 0);
                        row.put("updateTime", Store.fmt(t.time));
                        byBook.put(t.bookId, row);
                    }
                    row.put("count", (Integer) row.get("count") + 1);
                }
            }
            return Store.page(new ArrayList<Object>(byBook.values()), r, 10);
        });

        // ---- reading plans (a plan is a book in the reading state) ----
        srv.any("v3/rp/bookPlan/search/*", r -> {
            User reader = st.user(r.var(0));
            List<Object> plans = new ArrayList<Object>();
            for (ReadState s : Store.reversed(st.states.values())) {
                if (s.uid == reader.id && s.state.equals("INREAD")) {
                    plans.add(planJson(st, s));
                }
            }
            return Json.obj("bookPlanPojos", plans);
        });
        srv.any("v3/rp/bookPlan/*/detail", r -> {
            ReadState s = st.states.get(Store.parseInt(r.need("bookPlanId")));
            if (s == null) {
                throw new Fail("RP.0001", "读书计划不存在");
            }
            return planJson(st, s);
        });
        srv.any("v3/rp/bookPlan/*/readPage", r -> {
            User me = st.user(r.var(0));
            int bookId = st.book(r.p("bookId")).id;
            List<Object> rows = new ArrayList<Object>();
            for (User u : readers(st, me, r.p("cobberUids"))) {
                ReadState s = st.state(u.id, bookId);
                // type COBBER: the friends reading the book, not the user
                if (s != null && s.state.equals("INREAD") && !(u == me && "COBBER".equals(r.p("type")))) {
                    Map<String, Object> row = st.userRow(u, me);
                    row.putAll(planUser(st, u.id, bookId));
                    rows.add(row);
                }
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v3/rp/bookPlan/*/progressList", r -> {
            User me = st.user(r.var(0));
            int bookId = st.book(r.p("bookId")).id;
            Set<Integer> who = new LinkedHashSet<Integer>();
            for (User u : readers(st, me, r.p("cobberUids"))) {
                who.add(u.id);
            }
            List<Object> rows = new ArrayList<Object>();
            for (Topic t : Store.reversed(st.topics.values())) {
                if (t.bookId == bookId && who.contains(t.uid) && "PROGRESS".equals(t.result)) {
                    Map<String, Object> row = TopicRoutes.topicJson(st, t, me);
                    row.put("topicId", t.id);
                    rows.add(row);
                }
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v3/rp/bookPlan", r -> {
            User me = r.me();
            Book b = st.book(r.p("bookId"));
            ReadState s = setState(st, me.id, b.id, "INREAD");
            return Json.obj("result", true, "bookPlanId", s.id);
        });
        srv.any("v3/book/plan/remind", r -> {
            r.me();
            return Store.ok();
        });
        srv.any("v3/search/book/cobber/InRead", r -> {
            User me = r.me();
            Map<Integer, Map<String, Object>> byBook = new LinkedHashMap<Integer, Map<String, Object>>();
            for (User u : readers(st, me, r.p("cobberUids"))) {
                if (u == me) {
                    continue;
                }
                for (ReadState s : st.states.values()) {
                    if (s.uid == u.id && s.state.equals("INREAD")) {
                        Map<String, Object> row = byBook.get(s.bookId);
                        if (row == null) {
                            row = st.bookJson(st.books.get(s.bookId));
                            row.put("bookPlanUserPojos", new ArrayList<Object>());
                            byBook.put(s.bookId, row);
                        }
                        ((List<Object>) row.get("bookPlanUserPojos")).add(st.userRow(u, me));
                    }
                }
            }
            return Store.page(new ArrayList<Object>(byBook.values()), r, 10);
        });

        // ---- categories ----
        srv.any("v2/bookType/search/books", r -> {
            User owner = ownerOf(st, r);
            String mode = r.p("classificationEnum", "LIBRARY");
            int typeId = Store.parseInt(r.p("bookTypeId", "-1"));
            if (mode.equals("ISCLASSIFIED") && !typeOf(st, owner, typeId)) {
                throw new Fail("BIZ.0007", "分类不存在");
            }
            typeId = mode.equals("LIBRARY") ? -1 : mode.equals("UNCLASSIFIED") ? 0 : typeId;
            return Store.page(typeRows(st, st.shelf(owner.id, r.meOrNull()), typeId), r, 30);
        });
        srv.any("v2/bookType/search", r -> {
            User owner = ownerOf(st, r);
            List<Copy> shelf = st.shelf(owner.id, r.meOrNull());
            List<Object> types = new ArrayList<Object>();
            for (BookType t : st.types.values()) {
                if (t.uid == owner.id) {
                    types.add(Json.obj("bookTypeId", t.id, "typeName", t.name,
                            "typeDatail", Store.listObj(typeRows(st, shelf, t.id))));
                }
            }
            return Json.obj("bookCountPage", Store.listObj(typeRows(st, shelf, -1)), "typePojoList", types,
                    "notBookTypePage", Store.listObj(typeRows(st, shelf, 0)));
        });
        srv.any("v2/bookType/list", r -> {
            User me = r.me();
            List<Object> l = new ArrayList<Object>();
            for (BookType t : st.types.values()) {
                if (t.uid == me.id) {
                    l.add(Json.obj("typeName", t.name, "bookTypeId", t.id));
                }
            }
            return l;
        });
        srv.any("v2/bookType/datail", r -> {
            User me = r.me();
            int typeId = Store.parseInt(r.need("bookTypeId"));
            if (!typeOf(st, me, typeId)) {
                throw new Fail("BIZ.0007", "分类不存在");
            }
            boolean add = !"DELETE".equals(r.p("requestMethodEnum"));
            List<Object> done = new ArrayList<Object>();
            for (Copy c : ownCopies(st, me, r)) {
                if (add) {
                    c.typeIds.add(typeId);
                } else {
                    c.typeIds.remove(typeId);
                }
                done.add(c.id);
            }
            return Json.obj("result", done);
        });
        srv.any("v2/bookType", r -> {
            User me = r.me();
            String insert = r.p("insertTypeNames");
            if (insert != null) {
                return addType(st, me, insert);
            }
            List<Object> deleted = new ArrayList<Object>();
            for (String id : Store.list(r.p("deleteBookTypeIds"))) {
                BookType t = st.types.get(Store.parseInt(id));
                if (t != null && t.uid == me.id) {
                    st.types.remove(t.id);
                    for (Copy c : st.copies.values()) {
                        c.typeIds.remove(t.id);
                    }
                    deleted.add(String.valueOf(t.id));
                }
            }
            return Json.obj("result", true, "deleteList", deleted);
        });
        srv.any("v3/biz/bookType/*", r -> {
            User owner = st.user(r.p("bookUid", r.var(0)));
            List<Copy> shelf = st.shelf(owner.id, r.meOrNull());
            List<Object> types = new ArrayList<Object>();
            for (BookType t : st.types.values()) {
                if (t.uid == owner.id) {
                    types.add(typeSummary(st, shelf, t.id, t.name));
                }
            }
            return Json.obj("bookAllList", typeSummary(st, shelf, -1, "所有藏书"), "bookTypePojoList", types,
                    "notBookTypePojo", typeSummary(st, shelf, 0, "未分类"));
        });
    }

    // ---- helpers ----

    static boolean visible(Copy c) {
        return !c.status.equals("DELETE") && !c.status.equals("PRIVATE");
    }

    /** The shown copies of the book on other users' shelves (one a user). */
    private static List<Copy> otherCopies(Store st, Book b, User me) {
        List<Copy> l = new ArrayList<Copy>();
        for (Copy c : st.copies.values()) {
            if (c.bookId == b.id && visible(c) && (me == null || c.uid != me.id)) {
                l.add(c);
            }
        }
        return l;
    }

    static boolean matches(Book b, String q) {
        return q == null || q.isEmpty() || b.title.contains(q) || b.author.contains(q) || b.isbn.equals(q)
                || b.tags.contains(q);
    }

    static void sortByDistance(List<Map<String, Object>> rows) {
        Collections.sort(rows, (a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
    }

    private static String s(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    /** The book of this ISBN in the table, else a new one made of the given fields. */
    static Book addBook(Store st, Map<String, Object> m) {
        String isbn = s(m, "isbn").replaceAll("[^0-9Xx]", "");
        Book b = isbn.isEmpty() ? null : st.bookOrCatalogue(isbn);
        if (b != null) {
            return b;
        }
        if (s(m, "title").trim().isEmpty()) {
            throw new Fail("BIZ.0008", "书名不能为空");
        }
        b = new Book();
        b.id = st.nextBook++;
        b.isbn = isbn;
        b.title = s(m, "title").trim();
        b.author = s(m, "author");
        b.translator = s(m, "translator");
        b.publisher = s(m, "publisher");
        b.pubTime = s(m, "pubTimeStr");
        b.price = s(m, "priceStr");
        b.binding = s(m, "binding");
        b.summary = s(m, "summary");
        b.directory = s(m, "directory");
        b.image = s(m, "image");
        b.rating = s(m, "doubanRating").isEmpty() ? "0.0" : s(m, "doubanRating");
        b.tags = s(m, "doubanTag");
        String digits = s(m, "pages").replaceAll("[^0-9]", "");
        b.pages = digits.isEmpty() || digits.length() > 6 ? 0 : Integer.parseInt(digits);
        st.books.put(b.id, b);
        return b;
    }

    /** Puts a copy of the book on the user's shelf; null when the user already has one. */
    static Copy addCopy(Store st, User u, Book b) {
        if (ownCopy(st, u, String.valueOf(b.id)) != null) {
            return null;
        }
        Copy c = new Copy();
        c.id = st.nextCopy++;
        c.bookId = b.id;
        c.uid = u.id;
        c.createTime = System.currentTimeMillis();
        st.copies.put(c.id, c);
        return c;
    }

    static Copy ownCopy(Store st, User u, String bookId) {
        int id = bookId == null ? -1 : Store.parseInt(bookId);
        for (Copy c : st.copies.values()) {
            if (c.uid == u.id && c.bookId == id && !c.status.equals("DELETE")) {
                return c;
            }
        }
        return null;
    }

    private static void setStatus(Copy c, String status) {
        if (c.status.equals("TO_BORROW")) {
            throw new Fail("BIZ.0005", "外借中的书不能设置状态");
        }
        if (!status.matches("CAN_BORROW|NO_CAN_BORROW|PRIVATE|DELETE")) {
            throw new Fail("BIZ.0009", "状态不正确");
        }
        c.status = status;
    }

    static ReadState setState(Store st, int uid, int bookId, String state) {
        ReadState s = st.state(uid, bookId);
        if (state == null) {
            if (s != null) {
                st.states.remove(s.id);
            }
            return null;
        }
        if (s == null) {
            s = new ReadState();
            s.id = st.nextState++;
            s.uid = uid;
            s.bookId = bookId;
            st.states.put(s.id, s);
        }
        s.state = state;
        s.time = System.currentTimeMillis();
        return s;
    }

    private static Map<String, Object> stateJson(ReadState s) {
        String v = s == null ? "" : s.state;
        return Json.obj("toThink", v.equals("TOTHINK") ? 1 : 0, "toRead", v.equals("TOREAD") ? 1 : 0,
                "inRead", v.equals("INREAD") ? 1 : 0);
    }

    private static Object bookDetail(Store st, Req r) {
        User me = r.meOrNull();
        Book b = st.book(r.var(0));
        User owner = st.userOrNull(r.p("bookUid"));
        if (owner == null && me != null && ownCopy(st, me, String.valueOf(b.id)) != null) {
            owner = me;
        }
        Copy copy = owner == null ? null : ownCopy(st, owner, String.valueOf(b.id));
        Map<String, Object> pojo = st.bookJson(b);
        pojo.put("bookStatus", copy == null ? "" : copy.status);
        pojo.put("bookType", "");
        pojo.put("bookUserId", copy == null ? "" : copy.id);
        Map<String, Object> detail = Json.obj("bookPojo", pojo,
                "bookUidReadPojo", stateJson(owner == null ? null : st.state(owner.id, b.id)),
                "uidReadPojo", stateJson(me == null ? null : st.state(me.id, b.id)),
                "nextUserCount", otherCopies(st, b, me).size());
        if (owner != null) {
            detail.put("bookUid", owner.id);
            detail.put("avatar", owner.avatar);
            detail.put("nickname", owner.nickname);
            detail.put("latitude", owner.latitude);
            detail.put("longitude", owner.longitude);
            detail.put("description", owner.description);
            detail.put("imusername", owner.imUsername);
        }
        List<Object> comments = new ArrayList<Object>();
        for (BookComment c : Store.reversed(st.bookComments)) {
            if (c.bookId == b.id) {
                User u = st.users.get(c.uid);
                comments.add(Json.obj("uid", u.id, "nickname", u.nickname, "avatar", u.avatar, "comment", c.comment,
                        "rating", c.rating, "createTime", Store.fmt(c.time)));
            }
        }
        return Json.obj("bookDetailPojo", detail, "domainPage", Store.page(comments, r, 10));
    }

    private static Object shelfPage(Store st, Req r, String uid) {
        return Store.page(shelfRows(st, r, st.user(r.p("bookUid", uid)), null), r, 30);
    }

    /** The owner's shelf as the caller sees it, the books matching q (all when q is empty). */
    private static List<Object> shelfRows(Store st, Req r, User owner, String q) {
        List<Object> rows = new ArrayList<Object>();
        for (Copy c : st.shelf(owner.id, r.meOrNull())) {
            if (matches(st.books.get(c.bookId), q)) {
                rows.add(st.copyJson(c));
            }
        }
        return rows;
    }

    /** The caller's copies named in bookUserIds (a comma list). */
    private static List<Copy> ownCopies(Store st, User me, Req r) {
        List<Copy> l = new ArrayList<Copy>();
        for (String id : Store.list(r.p("bookUserIds"))) {
            Copy c = st.copies.get(Store.parseInt(id));
            if (c != null && c.uid == me.id) {
                l.add(c);
            }
        }
        return l;
    }

    private static List<Object> readRows(Store st, User reader, String type, String q) {
        List<Object> rows = new ArrayList<Object>();
        for (ReadState s : Store.reversed(st.states.values())) {
            Book b = st.books.get(s.bookId);
            if (s.uid == reader.id && s.state.equals(type) && matches(b, q)) {
                Map<String, Object> row = st.bookJson(b);
                row.put("bookUid", ownCopy(st, reader, String.valueOf(b.id)) == null ? "" : reader.id);
                row.put("progressPages", currentPage(st, reader.id, b.id));
                row.put("pages", st.pagesOf(reader.id, b.id));
                rows.add(row);
            }
        }
        return rows;
    }

    private static Object readPage(Store st, Req r, String uid, String type, String q) {
        return Store.page(readRows(st, st.user(uid), type, q), r, 30);
    }

    /** The page reached in the user's latest progress record of the book. */
    static int currentPage(Store st, int uid, int bookId) {
        for (Topic t : Store.reversed(st.topics.values())) {
            if (t.uid == uid && t.bookId == bookId && "PROGRESS".equals(t.result) && t.pages > 0) {
                return t.pages;
            }
        }
        return 0;
    }

    private static Map<String, Object> planUser(Store st, int uid, int bookId) {
        int notes = 0;
        long last = 0;
        for (Topic t : st.topics.values()) {
            if (t.uid == uid && t.bookId == bookId) {
                last = Math.max(last, t.time);
                if (!t.content.isEmpty() || !t.images.isEmpty()) {
                    notes++;
                }
            }
        }
        return Json.obj("notesCount", notes, "progressTime", Store.fmt(last), "pages", currentPage(st, uid, bookId),
                "totalPages", st.pagesOf(uid, bookId));
    }

    private static Map<String, Object> planJson(Store st, ReadState s) {
        Map<String, Object> m = st.bookJson(st.books.get(s.bookId));
        m.put("bookPlanId", s.id);
        m.put("uid", s.uid);
        m.put("createTime", Store.fmt(s.time));
        for (Topic t : Store.reversed(st.topics.values())) {
            if (t.uid == s.uid && t.bookId == s.bookId && !t.content.isEmpty()) {
                m.put("content", t.content);
                break;
            }
        }
        m.put("bookPlanUserPojo", planUser(st, s.uid, s.bookId));
        return m;
    }

    /** The user and the friends named in cobberUids (a comma list), known users only. */
    private static List<User> readers(Store st, User me, String cobberUids) {
        List<User> l = new ArrayList<User>();
        l.add(me);
        for (String id : Store.list(cobberUids)) {
            User u = st.userOrNull(id);
            if (u != null && !l.contains(u)) {
                l.add(u);
            }
        }
        return l;
    }

    private static User ownerOf(Store st, Req r) {
        User owner = st.userOrNull(r.p("bookUid"));
        return owner != null ? owner : r.me();
    }

    private static boolean typeOf(Store st, User u, int typeId) {
        BookType t = st.types.get(typeId);
        return t != null && t.uid == u.id;
    }

    /** typeId -1: all books, 0: books in no category, else the category's books. */
    private static List<Object> typeRows(Store st, List<Copy> shelf, int typeId) {
        List<Object> rows = new ArrayList<Object>();
        for (Copy c : shelf) {
            if (typeId == -1 || (typeId == 0 ? c.typeIds.isEmpty() : c.typeIds.contains(typeId))) {
                rows.add(st.copyJson(c));
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> typeSummary(Store st, List<Copy> shelf, int typeId, String name) {
        List<Object> rows = typeRows(st, shelf, typeId);
        return Json.obj("typeName", name, "bookTypeId", typeId, "bookCount", rows.size(),
                "image", rows.isEmpty() ? "" : ((Map<String, Object>) rows.get(0)).get("image"));
    }

    /** A new category: checked as the app checks it, the shelf's books matching its name put in it. */
    private static Object addType(Store st, User me, String name) {
        name = name.trim();
        if (name.isEmpty()) {
            throw new Fail("BIZ.0010", "分类名称不能为空");
        }
        if (name.length() > 20) {
            throw new Fail("BIZ.0011", "名称不能超过20个字");
        }
        if (name.equals("未分类") || name.equals("所有藏书")) {
            throw new Fail("BIZ.0012", "换个名字试试吧");
        }
        int count = 0;
        for (BookType t : st.types.values()) {
            if (t.uid == me.id) {
                count++;
                if (t.name.equals(name)) {
                    throw new Fail("BIZ.0013", "该分类已存在");
                }
            }
        }
        if (count >= 5) {
            throw new Fail("BIZ.0014", "最多只能添加5个分类");
        }
        BookType t = new BookType();
        t.id = st.nextType++;
        t.uid = me.id;
        t.name = name;
        st.types.put(t.id, t);
        List<Object> matched = new ArrayList<Object>();
        for (Copy c : st.shelf(me.id, me)) {
            Book b = st.books.get(c.bookId);
            if (b.tags.contains(name) || b.title.contains(name)) {
                c.typeIds.add(t.id);
                matched.add(st.copyJson(c));
            }
        }
        return Json.obj("result", true, "insertTypeId", t.id, "bookPojoList", matched);
    }

    /** A catalogue entry in the look-up host's reply shape. */
    static Map<String, Object> doubanJson(Book c) {
        List<Object> tags = new ArrayList<Object>();
        for (String t : Store.list(c.tags)) {
            tags.add(Json.obj("title", t));
        }
        // Images carries only large and rating only average, while Douban's replies also give
        // small and medium images and the rating's max, min and numRaters; the whole author string
        // goes out as a single list item.
        return Json.obj("isbn13", c.isbn, "title", c.title, "author", Collections.singletonList(c.author),
                "translator", c.translator.isEmpty() ? new ArrayList<Object>()
                        : Collections.singletonList(c.translator), "publisher", c.publisher, "pubdate", c.pubTime,
                "price", c.price, "binding", c.binding, "pages", String.valueOf(c.pages), "summary", c.summary,
                "catalog", c.directory, "tags", tags, "images", Json.obj("large", c.image),
                "rating", Json.obj("average", c.rating));
    }
}
