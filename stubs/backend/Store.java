/*
 * Keeps an in-memory backend's state as maps keyed by ids handed out from the next* counters,
 * filled by Seed.fill once the base URL is set in the constructor. Look-ups such as user, book,
 * copy and group throw BackendServer.Fail with a code and message when nothing matches, while
 * parseInt turns unparsable text into -1 so that such look-ups miss. The caller method finds the
 * requesting user by session token, or else by the uid or id parameter, and stamps its activeTime.
 * Notices are built as chat text messages and appended to per-IM-user lists in queues. The page
 * and listObj methods shape rows as totalCount and domains, and png with chunk builds solid-colour
 * images that saveFile stores under a URL built from baseUrl.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend stand-in's in-memory data: users and sessions, devices, SMS codes, the book table
 * and the ISBN catalogue of the look-up host, shelves, reading states, categories, orders,
 * groups, topics, articles, uploaded files and the chat queues, with the helpers the routes
 * share (caller, paging, distances, times, notices).
 */
public class Store {
    final String baseUrl;
    final Random random = new Random();
    /** When true, sign-up needs an existing user's invite code (inviteCode/need answers "YES"). */
    volatile boolean inviteRequired;
    /** What the update check offers when a newer app version is published; null: the app's own. */
    volatile Map<String, Object> latestVersion;

    int nextUser = 10001, nextBook = 1001, nextCopy = 1, nextType = 1, nextState = 1, nextBookComment = 1,
            nextOrder = 1, nextGroup = 1, nextTopic = 1, nextTopicComment = 1, nextReply = 1,
            nextArticle = 1, nextMsg = 1, nextFile = 1;

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();
    final Map<Integer, Book> books = new LinkedHashMap<Integer, Book>();
    final Map<String, Book> catalogue = new LinkedHashMap<String, Book>();
    final Map<Integer, Copy> copies = new LinkedHashMap<Integer, Copy>();
    final Map<Integer, BookType> types = new LinkedHashMap<Integer, BookType>();
    final Map<Integer, ReadState> states = new LinkedHashMap<Integer, ReadState>();
    final Map<String, Integer> totalPages = new HashMap<String, Integer>();
    final List<BookComment> bookComments = new ArrayList<BookComment>();
    final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
    final Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> crashes = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> lacking = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, List<Map<String, Object>>> queues = new HashMap<String, List<Map<String, Object>>>();

    public static class User {
        int id;
        String phone, password, nickname = "", avatar = "", sign = "", gender = "FEMALE", nickbook = "",
                usernameId, leaning = "", description = "", imUsername, imPassword, inviteCode;
        int inviter;
        double latitude, longitude;
        long createTime, activeTime;
        final Map<String, String> platforms = new HashMap<String, String>();
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Map<Integer, String> remarks = new HashMap<Integer, String>();
        final Set<Integer> blacklist = new LinkedHashSet<Integer>();
        final Map<Integer, String> memos = new LinkedHashMap<Integer, String>();
        final Map<Integer, Long> memoTimes = new HashMap<Integer, Long>();
    }

    public static class Book {
        int id;
        String isbn = "", title = "", author = "", translator = "", publisher = "", pubTime = "", price = "",
                binding = "", summary = "", directory = "", image = "", rating = "0.0", tags = "";
        int pages;
    }

    /** A copy of a book on a user's shelf (bookUserId). */
    public static class Copy {
        int id, bookId, uid;
        String status = "CAN_BORROW";
        long createTime;
        final Set<Integer> typeIds = new LinkedHashSet<Integer>();
    }

    public static class BookType {
        int id, uid;
        String name;
    }

    /** A user's reading state of a book: TOTHINK (want), INREAD (reading), TOREAD (read). */
    public static class ReadState {
        int id, uid, bookId;
        String state;
        long time;
    }

    public static class BookComment {
        int id, uid, bookId, rating;
        String comment;
        long time;
    }

    /** A borrow application and its order. */
    public static class Order {
        int id, copyId, bookId, applicant, owner, deadlineDay;
        String deposit = "0", applyRemarks = "", resideRemarks = "", status = "TO_APPLY", payStatus = "NOT_PAY",
                cancelType = "";
        long applyTime, disposeTime, fetchTime, returnTime, ignoreTime;
        boolean reminded;
    }

    public static class Group {
        int id, owner, volunteer;
        String name, avatar = "", description = "", location = "", tag = "", notice = "", groupIM, groupNo,
                mode = "PERMIT", bookTag = "", type = "";
        double latitude, longitude;
        long createTime;
        final Set<Integer> members = new LinkedHashSet<Integer>();
        final Map<Integer, String> cards = new HashMap<Integer, String>();
        final Set<Integer> applicants = new LinkedHashSet<Integer>();
        final Map<Integer, Integer> invites = new HashMap<Integer, Integer>();
    }

    public static class Topic {
        int id, uid, bookId, pages;
        String result, content = "", images = "";
        double latitude, longitude;
        long time;
        final Set<Integer> praises = new LinkedHashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
        final Set<Integer> reporters = new LinkedHashSet<Integer>();
    }

    /** A comment on a topic or an article, with its replies. */
    public static class Comment {
        int id, uid, replyUid;
        String content;
        long time;
        final List<Comment> replies = new ArrayList<Comment>();
    }

    public static class Article {
        int id, uid;
        String title, author, content, images = "";
        long time;
        final Set<Integer> praises = new LinkedHashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        Seed.fill(this);
    }

    // ---- users and callers ----

    User userOrNull(String id) {
        if (id == null) {
            return null;
        }
        try {
            return users.get((int) Double.parseDouble(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User user(String id) {
        User u = userOrNull(id);
        if (u == null) {
            throw new BackendServer.Fail("USER.0404", "用户不存在");
        }
        return u;
    }

    /**
     * The user a request comes from: the session token the login gave; with no token, the uid.
     * A token that is none of these is refused (SYS.0002), as is a request naming nobody when one
     * is required (SYS.0001).
     */
    User caller(BackendServer.Req r, boolean required) {
        String token = r.p("token");
        User u = null;
        if (token != null) {
            u = sessions.get(token);
            if (u == null && required) {
                throw new BackendServer.Fail("SYS.0002", "登录信息失效，请重新登录");
            }
        } else {
            u = userOrNull(r.p("uid"));
            if (u == null) {
                u = userOrNull(r.p("id"));
            }
        }
        if (u == null && required) {
            throw new BackendServer.Fail("SYS.0001", "请先登录");
        }
        if (u != null) {
            u.activeTime = System.currentTimeMillis();
        }
        return u;
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.password = password;
        u.usernameId = "lrv" + u.id;
        u.imUsername = "im" + u.id;
        u.imPassword = token().substring(0, 12);
        u.inviteCode = Integer.toString(u.id * 7919 + 1000000, 36).toUpperCase();
        u.createTime = u.activeTime = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** The short form of a user that list rows read; "remarks" only when the viewer gave one. */
    Map<String, Object> userRow(User u, User viewer) {
        Map<String, Object> m = Json.obj("uid", u.id, "id", u.id, "userId", u.id, "nickname", u.nickname,
                "avatar", u.avatar, "sign", u.sign, "gender", u.gender, "usernameId", u.usernameId,
                "username", u.phone, "leaning", u.leaning, "description", u.description, "latitude", u.latitude,
                "longitude", u.longitude, "bookCount", bookCount(u.id), "imusername", u.imUsername,
                "activeTime", fmt(u.activeTime));
        String remark = viewer == null ? null : viewer.remarks.get(u.id);
        if (remark != null && !remark.isEmpty()) {
            m.put("remarks", remark);
        }
        return m;
    }

    // ---- books ----

    Book book(String id) {
        Book b = id == null ? null : books.get(parseInt(id));
        if (b == null) {
            throw new BackendServer.Fail("BIZ.0002", "图书不存在");
        }
        return b;
    }

    Book bookByIsbn(String isbn) {
        for (Book b : books.values()) {
            if (b.isbn.equals(isbn)) {
                return b;
            }
        }
        return null;
    }

    /** The book of this ISBN in the book table, taken in from the look-up catalogue if needed. */
    Book bookOrCatalogue(String isbn) {
        Book b = bookByIsbn(isbn);
        if (b == null && catalogue.containsKey(isbn)) {
            b = catalogue.get(isbn);
            b.id = nextBook++;
            books.put(b.id, b);
        }
        return b;
    }

    Map<String, Object> bookJson(Book b) {
        return Json.obj("bookId", b.id, "id", b.id, "isbn", b.isbn, "title", b.title, "author", b.author,
                "translator", b.translator, "publisher", b.publisher, "pubLisher", b.publisher,
                "pubTimeStr", b.pubTime, "priceStr", b.price, "binding", b.binding, "summary", b.summary,
                "directory", b.directory, "image", b.image, "doubanRating", b.rating, "rating", b.rating,
                "pages", pagesOf(0, b.id), "doubanTag", b.tags);
    }

    Map<String, Object> copyJson(Copy c) {
        Map<String, Object> m = bookJson(books.get(c.bookId));
        m.put("bookUid", c.uid);
        m.put("bookUserId", c.id);
        m.put("bookStatus", c.status);
        m.put("bookType", "");
        m.put("createTime", fmt(c.createTime));
        return m;
    }

    /** The copies on a user's shelf, newest first; DELETE ones left out, PRIVATE ones shown to the owner only. */
    List<Copy> shelf(int uid, User viewer) {
        List<Copy> l = new ArrayList<Copy>();
        for (Copy c : copies.values()) {
            if (c.uid == uid && !c.status.equals("DELETE")
                    && (!c.status.equals("PRIVATE") || (viewer != null && viewer.id == uid))) {
                l.add(0, c);
            }
        }
        return l;
    }

    int bookCount(int uid) {
        return shelf(uid, null).size();
    }

    Copy copy(String id) {
        Copy c = id == null ? null : copies.get(parseInt(id));
        if (c == null || c.status.equals("DELETE")) {
            throw new BackendServer.Fail("BIZ.0003", "藏书不存在");
        }
        return c;
    }

    ReadState state(int uid, int bookId) {
        for (ReadState s : states.values()) {
            if (s.uid == uid && s.bookId == bookId) {
                return s;
            }
        }
        return null;
    }

    /** The pages of a book for a user: the user's own total if set, else the catalogue's. */
    int pagesOf(int uid, int bookId) {
        Integer p = totalPages.get(uid + ":" + bookId);
        if (p != null) {
            return p;
        }
        Book b = books.get(bookId);
        return b == null ? 0 : b.pages;
    }

    /** A note or progress record: PROGRESS when it names a book, else TOPIC. */
    Topic newTopic(User u, int bookId, int pages, String content, String images) {
        Topic t = new Topic();
        t.id = nextTopic++;
        t.uid = u.id;
        t.bookId = bookId;
        t.pages = pages;
        t.content = content;
        t.images = images;
        t.result = bookId > 0 ? "PROGRESS" : "TOPIC";
        t.latitude = u.latitude;
        t.longitude = u.longitude;
        t.time = System.currentTimeMillis();
        topics.put(t.id, t);
        return t;
    }

    // ---- groups ----

    Group group(String id) {
        Group g = id == null ? null : groups.get(parseInt(id));
        if (g == null) {
            throw new BackendServer.Fail("IM.0404", "该群不存在或已解散");
        }
        return g;
    }

    // ---- notices ----

    /** The attr1 fields that name the user a notice is about. */
    Map<String, Object> noticeAttr(String result, User from) {
        return Json.obj("result", result, "uid", from.id, "nickname", from.nickname, "avatar", from.avatar,
                "sign", from.sign, "description", from.description, "username", from.phone,
                "pushTime", fmt(System.currentTimeMillis()));
    }

    Map<String, Object> groupAttr(String result, User from, Group g) {
        Map<String, Object> a = noticeAttr(result, from);
        a.put("groupId", g.id);
        a.put("groupName", g.name);
        a.put("groupAvatar", g.avatar);
        a.put("groupIM", g.groupIM);
        a.put("description", g.description);
        return a;
    }

    /** Sends a notice as a chat text message from a reserved sender, attr1 holding the JSON the app reads. */
    void notice(User to, String sender, Map<String, Object> attr1, String text) {
        Map<String, Object> attrs = Json.obj("attr1", Json.write(attr1));
        deliver(to.imUsername, message(sender, to.imUsername, "Chat", text, attrs));
    }

    Map<String, Object> message(String from, String to, String chatType, String text, Map<String, Object> attrs) {
        return Json.obj("msgId", "srv" + (nextMsg++) + "-" + System.currentTimeMillis(), "from", from, "to", to,
                "chatType", chatType, "type", "TXT", "msgTime", System.currentTimeMillis(),
                "body", Json.obj("text", text), "attributes", attrs);
    }

    void deliver(String imUser, Map<String, Object> msg) {
        List<Map<String, Object>> q = queues.get(imUser);
        if (q == null) {
            q = new ArrayList<Map<String, Object>>();
            queues.put(imUser, q);
        }
        q.add(msg);
    }

    // ---- shared helpers ----

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static List<String> list(String commaList) {
        List<String> l = new ArrayList<String>();
        if (commaList != null) {
            for (String s : commaList.replace("[", "").replace("]", "").split("[,，\\s]+")) {
                if (!s.trim().isEmpty()) {
                    l.add(s.trim());
                }
            }
        }
        return l;
    }

    static String fmt(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    /** One page of rows: {pageIndex, pageSize, pageCount, totalCount, domains}; pageIndex from 1. */
    static Map<String, Object> page(List<?> all, BackendServer.Req r, int defSize) {
        int size = Math.max(1, r.i("pageSize", defSize));
        int index = Math.max(1, r.i("pageIndex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        int to = Math.min(all.size(), from + size);
        return Json.obj("pageIndex", index, "pageSize", size,
                "pageCount", Math.max(1, (all.size() + size - 1) / size), "totalCount", all.size(),
                "domains", new ArrayList<Object>(all.subList(from, to)));
    }

    /** All rows in the app's list shape {totalCount, domains}. */
    static Map<String, Object> listObj(List<?> rows) {
        return Json.obj("totalCount", rows.size(), "domains", rows);
    }

    static Map<String, Object> ok() {
        return Json.obj("result", true);
    }

    static <T> List<T> reversed(Collection<T> c) {
        List<T> l = new ArrayList<T>();
        for (T t : c) {
            l.add(0, t);
        }
        return l;
    }

    /** Saves bytes as an uploaded file and answers its absolute URL on this server. */
    String saveFile(String suffix, byte[] data) {
        String name = "f" + (nextFile++) + "-" + Long.toHexString(System.currentTimeMillis()) + suffix;
        files.put(name, data);
        return fileUrl(name);
    }

    String fileUrl(String name) {
        return baseUrl + "/book-api/v1/file/" + name;
    }

    /** A solid-colour PNG (covers of the seeded books, so that they show as plain placeholders). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 255);
                    raw.write(rgb >> 8 & 255);
                    raw.write(rgb & 255);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
