package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Book;
import backend.Store.Copy;
import backend.Store.Group;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Friends (cobber), friend requests, blacklist, remarks and memos, contacts, invitations and
 * ranking; groups and community libraries with members, join modes, invitations, applications and
 * group book lists; the nearby map, list and book search. Friend and group steps reach the other
 * user as cobber_inform / group_inform notices (0008 friend request, 0012 invitation, 0013
 * invitation refused, 0014 join request, 0015 request refused, 0021 removed from a group).
 */
final class SocialRoutes {
    private SocialRoutes() {
    }

    static void register(BackendServer srv, final Store st) {
        // ---- friends ----
        srv.any("cobber", r -> {
            User me = r.me();
            User a = st.user(r.need("uid"));
            User b = st.user(r.need("cobberUserId"));
            if (a.id == b.id) {
                throw new Fail("COBBER.0001", "不能添加自己为好友");
            }
            if (me.id != a.id && me.id != b.id) {
                throw new Fail("SYS.0002", "登录信息失效，请重新登录");
            }
            if (b.blacklist.contains(a.id) || a.blacklist.contains(b.id)) {
                throw new Fail("COBBER.0003", "无法添加对方为好友");
            }
            boolean isNew = a.friends.add(b.id);
            if ("DOUBLE".equals(r.p("cobberUserModeEnum"))) {
                b.friends.add(a.id);
            }
            if (isNew && me.id == a.id && !b.friends.contains(a.id)) {
                st.notice(b, "cobber_inform", st.noticeAttr("0008", a), "你收到一个新的好友申请");
            }
            return Store.ok();
        });
        srv.any("cobber/apply", r -> {
            User me = r.me();
            User to = st.user(r.need("applyUid"));
            if (to.id == me.id) {
                throw new Fail("COBBER.0001", "不能添加自己为好友");
            }
            if (me.friends.contains(to.id)) {
                throw new Fail("COBBER.0002", "你们已经是好友了");
            }
            if (!to.blacklist.contains(me.id)) {
                Map<String, Object> a = st.noticeAttr("0008", me);
                a.put("remarks", r.p("remarks", ""));
                st.notice(to, "cobber_inform", a, "你收到一个新的好友申请");
            }
            return Store.ok();
        });
        srv.any("cobber/delete", r -> {
            User me = r.me();
            User other = st.user(r.need("cobberUserId"));
            me.friends.remove(other.id);
            other.friends.remove(me.id);
            return Store.ok();
        });
        srv.any("cobber/search", r -> {
            User me = r.me();
            List<Object> rows = new ArrayList<Object>();
            for (int id : me.friends) {
                rows.add(st.userRow(st.users.get(id), me));
            }
            return Store.page(rows, r, 15);
        });
        srv.any("cobber/username/search", r -> {
            User me = r.me();
            String q = r.need("condition");
            List<Object> rows = new ArrayList<Object>();
            for (User u : st.users.values()) {
                if (u.id != me.id && (u.nickname.contains(q) || q.equals(u.usernameId) || q.equals(u.phone))) {
                    rows.add(st.userRow(u, me));
                }
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v2/cobber/nearby", r -> {
            User me = r.me();
            return Store.page(nearbyUsers(st, r, me, false, 999), r, 10);
        });
        srv.any("v2/blacklistUser/settings", r -> {
            User me = r.me();
            User other = st.user(r.need("blackUid"));
            if ("YES".equals(r.p("blacklistUserStatusEnum"))) {
                me.blacklist.add(other.id);
                me.friends.remove(other.id);
                other.friends.remove(me.id);
            } else {
                me.blacklist.remove(other.id);
            }
            return Store.ok();
        });
        srv.any("v2/cobber/updateRemarks", r -> {
            User me = r.me();
            String remarks = r.p("remarks", "");
            if (remarks.length() > 10) {
                return Json.obj("result", false);
            }
            if ("GROUP".equals(r.p("typeEnum"))) {
                Group g = st.group(r.need("alterId"));
                if (!g.members.contains(me.id)) {
                    return Json.obj("result", false);
                }
                g.cards.put(me.id, remarks);
            } else {
                me.remarks.put(st.user(r.need("alterId")).id, remarks);
            }
            return Store.ok();
        });
        // rows of the contacts who are users; "username" is the number as the contact list sent it
        srv.any("addressList/search", r -> {
            User me = r.me();
            List<Object> rows = new ArrayList<Object>();
            for (String phone : Store.list(r.p("telephones"))) {
                String digits = phone.replaceAll("[^0-9]", "");
                for (User u : st.users.values()) {
                    if (u.phone != null && !u.phone.isEmpty() && digits.endsWith(u.phone)) {
                        Map<String, Object> row = st.userRow(u, me);
                        row.put("username", phone);
                        rows.add(row);
                    }
                }
            }
            return Store.listObj(rows);
        });
        srv.any("v2/memorandum/search", r -> {
            User me = r.me();
            List<Object> rows = new ArrayList<Object>();
            for (Map.Entry<Integer, String> e : me.memos.entrySet()) {
                User u = st.users.get(e.getKey());
                rows.add(Json.obj("memorandumUserId", u.id, "content", e.getValue(), "nickname", u.nickname,
                        "avatar", u.avatar, "gender", u.gender, "updateTime", Store.fmt(me.memoTimes.get(u.id))));
            }
            return Store.page(rows, r, 15);
        });
        srv.any("v2/memorandum", r -> {
            User me = r.me();
            User u = st.user(r.need("memorandumUid"));
            if (r.params.containsKey("content")) {
                me.memos.put(u.id, r.p("content", ""));
                me.memoTimes.put(u.id, System.currentTimeMillis());
                return Store.ok();
            }
            String memo = me.memos.get(u.id);
            return Json.obj("content", memo == null ? "" : memo);
        });

        // ---- invitations (users who signed up with someone's invite code) ----
        srv.any("v2/invitation/order", r -> {
            User u = st.user(r.need("uid"));
            return Json.obj("result", ranking(st).indexOf(u) + 1);
        });
        srv.any("v2/invitation/ranking", r -> {
            User me = r.me();
            List<Object> rows = new ArrayList<Object>();
            for (User u : ranking(st)) {
                if (u.id == me.id || me.friends.contains(u.id)) {
                    Map<String, Object> row = st.userRow(u, me);
                    row.put("invitationCount", supporters(st, u).size());
                    row.put("invitationBookCount", libraryBooks(st, u).size());
                    rows.add(row);
                }
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v2/invitation/count", r -> {
            User me = r.me();
            return Json.obj("result", supporters(st, me).size(), "invitationCount", supporters(st, me).size(),
                    "bookCount", libraryBooks(st, me).size());
        });
        srv.any("v2/invitation/search/user", r -> {
            User u = st.user(r.need("uid"));
            List<Object> rows = new ArrayList<Object>();
            for (User s : supporters(st, u)) {
                rows.add(st.userRow(s, r.meOrNull()));
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v2/invitation/search/book", r -> {
            User u = st.user(r.need("uid"));
            List<Object> rows = new ArrayList<Object>();
            for (Copy c : libraryBooks(st, u)) {
                rows.add(st.copyJson(c));
            }
            return Store.page(rows, r, 15);
        });
        srv.any("v2/invitation/images", r -> {
            User me = r.me();
            List<Copy> books = libraryBooks(st, me);
            return Json.obj("IMAGES", books.isEmpty() ? "" : st.books.get(books.get(0).bookId).image, "type", "URL",
                    "title", me.nickname + "的书房", "url", st.baseUrl + "/book-library-api/v1/partakeBook?uid=" + me.id,
                    "content", "我的邀请码是" + me.inviteCode + "，一起来分享书吧");
        });

        // ---- groups ----
        srv.any("group", r -> {
            User me = r.me();
            String name = r.p("name");
            if (name == null) {
                throw new Fail("IM.0012", "群名称不能为空");
            }
            boolean area = "AREA".equals(r.p("groupTypeEnum"));
            int owned = 0;
            for (Group g : st.groups.values()) {
                owned += g.owner == me.id && !"AREA".equals(g.type) ? 1 : 0;
            }
            if (!area && owned >= 5) {
                throw new Fail("IM.0011", "每人最多只能创建5个群哦");
            }
            Group g = new Group();
            g.id = st.nextGroup++;
            g.name = name;
            g.groupIM = "g" + g.id;
            g.groupNo = String.valueOf(100000 + g.id);
            g.owner = me.id;
            g.type = area ? "AREA" : "";
            g.createTime = System.currentTimeMillis();
            g.members.add(me.id);
            edit(g, r);
            st.groups.put(g.id, g);
            return Json.obj("result", true, "groupId", g.id, "groupIM", g.groupIM);
        });
        srv.any("group/*/update", r -> {
            Group g = owned(st, r);
            edit(g, r);
            return Store.ok();
        });
        srv.any("group/search", r -> {
            User me = r.meOrNull();
            String q = r.p("groupName", "");
            double lat = r.d("latitude", me == null ? 0 : me.latitude);
            double lng = r.d("longitude", me == null ? 0 : me.longitude);
            double kil = r.d("kil", 999) * 1000;
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Group g : st.groups.values()) {
                Map<String, Object> row = groupRow(st, g, lat, lng);
                double d = (Double) row.get("raidus");
                if (g.name.contains(q) && (!located(lat, lng) || !located(g.latitude, g.longitude) || d <= kil)) {
                    row.put("distance", d);
                    rows.add(row);
                }
            }
            BookRoutes.sortByDistance(rows);
            return Store.page(rows, r, 10);
        });
        srv.any("group/*/users", r -> {
            Group g = st.group(r.var(0));
            return Store.page(members(st, g, r), r, 15);
        });
        srv.any("group/*/search", r -> myGroups(st, r));
        srv.any("v3/group/*", r -> myGroups(st, r));
        srv.any("group/*/exit", r -> quit(st, r));
        srv.any("group/*/quit", r -> quit(st, r));
        srv.any("group/*/delete", r -> {
            Group g = owned(st, r);
            st.groups.remove(g.id);
            return Store.ok();
        });
        srv.any("v2/group/add", r -> {
            User me = r.me();
            Group g = st.group(r.need("groupId"));
            return join(st, g, me, r.p("remarks", ""));
        });
        srv.any("v2/group/settings", r -> {
            String mode = r.p("verificationModeEnum");
            if (mode == null) {
                r.me();
                return Store.ok();
            }
            Group g = owned(st, r);
            if (!mode.matches("PERMIT|NEEDS|IMPERMISSIBILITY")) {
                return Json.obj("result", false);
            }
            g.mode = mode;
            return Store.ok();
        });
        srv.any("v2/group/*/remove", r -> {
            Group g = owned(st, r);
            User out = st.user(r.need("removeUid"));
            if (out.id == g.owner || !g.members.remove(out.id)) {
                return Json.obj("result", false);
            }
            st.notice(out, "group_inform", st.groupAttr("0021", st.users.get(g.owner), g), "你已被移出群");
            return Store.ok();
        });
        srv.any("v2/group/*", r -> groupDetail(st, r));
        srv.any("v2/groupInvite/invite", r -> {
            User me = r.me();
            Group g = st.group(r.need("groupId"));
            if (!g.members.contains(me.id)) {
                throw new Fail("IM.0015", "你不是该群成员");
            }
            for (String id : Store.list(r.p("uids"))) {
                User u = st.userOrNull(id);
                if (u != null && !g.members.contains(u.id)) {
                    g.invites.put(u.id, me.id);
                    Map<String, Object> a = st.groupAttr("0012", me, g);
                    a.put("remarks", r.p("remarks", ""));
                    st.notice(u, "group_inform", a, "你收到一个入群邀请");
                }
            }
            return Store.ok();
        });
        srv.any("v2/groupInvite/agree", r -> {
            User me = r.me();
            Group g = st.group(r.need("groupId"));
            if (g.members.contains(me.id)) {
                throw new Fail("IM.0002", "你已经是群成员了");
            }
            if (g.invites.remove(me.id) == null) {
                throw new Fail("IM.0016", "邀请已失效");
            }
            g.members.add(me.id);
            return Store.ok();
        });
        srv.any("v2/groupInvite/reject", r -> {
            User me = r.me();
            Group g = st.group(r.need("groupId"));
            Integer inviter = g.invites.remove(me.id);
            User to = st.userOrNull(inviter == null ? r.p("groupUserId") : String.valueOf(inviter));
            if (to != null) {
                st.notice(to, "group_inform", st.groupAttr("0013", me, g), "你收到一个拒绝加群通知");
            }
            return Store.ok();
        });
        srv.any("v2/groupApply/agree", r -> {
            Group g = managed(st, r);
            User u = st.user(r.need("applyUid"));
            if (g.members.contains(u.id)) {
                g.applicants.remove(u.id);
                throw new Fail("IM.0002", "对方已经是群成员了");
            }
            if (!g.applicants.remove(u.id)) {
                throw new Fail("IM.0017", "申请已失效");
            }
            g.members.add(u.id);
            return Store.ok();
        });
        srv.any("v2/groupApply/reject", r -> {
            Group g = managed(st, r);
            User u = st.user(r.need("applyUid"));
            if (g.applicants.remove(u.id)) {
                st.notice(u, "group_inform", st.groupAttr("0015", r.me(), g), "你收到一个拒绝加群通知");
            }
            return Store.ok();
        });
        srv.any("v2/groupAuthority/volunteer/settings", r -> {
            Group g = owned(st, r);
            User u = st.user(r.need("volunteerUid"));
            if (!g.members.contains(u.id)) {
                throw new Fail("IM.0015", "对方不是该群成员");
            }
            g.volunteer = u.id;
            return Store.ok();
        });
        srv.any("v2/groupAuthority/attorn/settings", r -> {
            Group g = owned(st, r);
            User u = st.user(r.need("attornUid"));
            if (!g.members.contains(u.id)) {
                throw new Fail("IM.0015", "对方不是该群成员");
            }
            g.owner = u.id;
            return Store.ok();
        });
        srv.any("v4/im/applyGroup/search", r -> {
            String q = r.p("groupName", "");
            List<Object> rows = new ArrayList<Object>();
            for (Group g : st.groups.values()) {
                if (g.name.contains(q)) {
                    rows.add(groupRow(st, g, 0, 0));
                }
            }
            return Json.obj("groupDomainPage", Store.page(rows, r, 10),
                    "applyGroupDomainPage", Store.page(new ArrayList<Object>(), r, 10));
        });
        srv.any("v4/im/applyGroup/addGroup", r -> {
            User me = r.me();
            Group g = st.groups.get(Store.parseInt(r.need("applyGroupId")));
            if (g == null || g.members.contains(me.id) || !g.mode.equals("PERMIT")) {
                return Json.obj("result", false);
            }
            g.members.add(me.id);
            return Store.ok();
        });

        // ---- group books ----
        srv.any("v2/groupBook/settings", r -> {
            Group g = owned(st, r);
            g.bookTag = "DELETE".equals(r.p("requestMethodEnum")) ? "" : r.p("bookTag", "");
            return Store.ok();
        });
        srv.any("v2/groupBook/*/books", r -> {
            Group g = st.group(r.var(0));
            String tag = r.p("bookTag");
            List<Object> rows = new ArrayList<Object>();
            for (Copy c : groupCopies(st, g)) {
                Book b = st.books.get(c.bookId);
                if (tag == null || b.tags.contains(tag) || b.title.contains(tag)) {
                    rows.add(st.copyJson(c));
                }
            }
            return Store.page(rows, r, 15);
        });
        srv.any("v2/groupBook/*/bookTag", r -> Json.obj("bookTag", st.group(r.var(0)).bookTag));

        // ---- the nearby map, list and book search ----
        srv.any("v4/biz/home/search/userGroupList", r -> {
            User me = r.meOrNull();
            double lat = r.d("latitude", 0), lng = r.d("longitude", 0), kil = r.d("kil", 50) * 1000;
            List<Map<String, Object>> users = nearbyUsers(st, r, me, false, 50);
            List<Object> groups = new ArrayList<Object>();
            for (Group g : st.groups.values()) {
                if (located(g.latitude, g.longitude) && Store.distance(lat, lng, g.latitude, g.longitude) <= kil) {
                    groups.add(groupRow(st, g, lat, lng));
                }
            }
            return Json.obj("homeUserSearchPojoList", users, "homeGroupSearchPojoList", groups);
        });
        srv.any("v4/biz/home/search/userList", r -> {
            List<Map<String, Object>> rows = nearbyUsers(st, r, r.meOrNull(), true, 50);
            if (r.i("searchType", 0) == 0) {
                Collections.sort(rows, (a, b) -> Long.compare(st.users.get((Integer) b.get("uid")).activeTime,
                        st.users.get((Integer) a.get("uid")).activeTime));
            }
            return Store.page(rows, r, 10);
        });
        srv.any("v3/biz/search/*/user", r -> {
            User me = r.meOrNull();
            String q = r.p("condition", "");
            String type = r.p("searchType", "KEYWORD");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : nearbyUsers(st, r, me, true, 1000000)) {
                List<Object> found = new ArrayList<Object>();
                for (Copy c : st.shelf((Integer) row.get("uid"), null)) {
                    Book b = st.books.get(c.bookId);
                    boolean hit = type.equals("BOOK_NAME") ? b.title.contains(q)
                            : type.equals("AUTHOR") ? b.author.contains(q) : BookRoutes.matches(b, q);
                    if (hit) {
                        found.add(st.copyJson(c));
                    }
                }
                if (!found.isEmpty()) {
                    row.put("bookPojoList", found);
                    rows.add(row);
                }
            }
            return Store.page(rows, r, 10);
        });
        // the books near a place (50 km), newest first: type 2 those of the category condition, else all
        srv.any("v4/biz/next/search", r -> {
            User me = r.meOrNull();
            double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
            int type = r.i("type", 1);
            List<Object> rows = new ArrayList<Object>();
            for (Copy c : Store.reversed(st.copies.values())) {
                User u = st.users.get(c.uid);
                Book b = st.books.get(c.bookId);
                boolean hit = type != 2 || b.tags.contains(r.p("condition", "")) || b.title.contains(r.p("condition", ""));
                if (hit && BookRoutes.visible(c) && (me == null || u.id != me.id) && located(u.latitude, u.longitude)
                        && Store.distance(lat, lng, u.latitude, u.longitude) <= 50000) {
                    Map<String, Object> row = st.copyJson(c);
                    row.put("nickname", u.nickname);
                    row.put("avatar", u.avatar);
                    row.put("latitude", u.latitude);
                    row.put("longitude", u.longitude);
                    row.put("activeTime", Store.fmt(u.activeTime));
                    rows.add(row);
                }
            }
            return Store.page(rows, r, 15);
        });
    }

    // ---- helpers ----

    static boolean located(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    /**
     * Other users with a location within kil km (defKil when not sent), nearest first, each with up
     * to three books (withBooks: only users who have books).
     */
    private static List<Map<String, Object>> nearbyUsers(Store st, Req r, User me, boolean withBooks, double defKil) {
        double lat = r.d("latitude", me == null ? 0 : me.latitude);
        double lng = r.d("longitude", me == null ? 0 : me.longitude);
        double kil = r.d("kil", defKil) * 1000;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (User u : st.users.values()) {
            if ((me != null && u.id == me.id) || !located(u.latitude, u.longitude)
                    || (me != null && u.blacklist.contains(me.id))) {
                continue;
            }
            double d = Store.distance(lat, lng, u.latitude, u.longitude);
            List<Object> books = new ArrayList<Object>();
            for (Copy c : st.shelf(u.id, null)) {
                if (books.size() < 3) {
                    books.add(st.copyJson(c));
                }
            }
            if (d <= kil && (!withBooks || !books.isEmpty())) {
                Map<String, Object> row = st.userRow(u, me);
                row.put("distance", d);
                row.put("raidus", d);
                row.put("bookPojoList", books);
                rows.add(row);
            }
        }
        BookRoutes.sortByDistance(rows);
        return rows;
    }

    private static List<User> ranking(Store st) {
        List<User> l = new ArrayList<User>();
        for (User u : st.users.values()) {
            if (u.phone != null && !u.phone.isEmpty()) {
                l.add(u);
            }
        }
        Collections.sort(l, (a, b) -> libraryBooks(st, b).size() - libraryBooks(st, a).size());
        return l;
    }

    private static List<User> supporters(Store st, User u) {
        List<User> l = new ArrayList<User>();
        for (User x : st.users.values()) {
            if (x.inviter == u.id) {
                l.add(x);
            }
        }
        return l;
    }

    /** A user's library: the user's books and those of the users the user invited. */
    private static List<Copy> libraryBooks(Store st, User u) {
        List<Copy> l = new ArrayList<Copy>();
        for (Copy c : st.copies.values()) {
            User owner = st.users.get(c.uid);
            if (BookRoutes.visible(c) && (owner.id == u.id || owner.inviter == u.id)) {
                l.add(c);
            }
        }
        return l;
    }

    private static void edit(Group g, Req r) {
        g.name = r.p("name", g.name);
        g.avatar = r.p("avatarPath", g.avatar);
        g.description = r.p("description", g.description);
        g.location = r.p("location", g.location);
        g.notice = r.p("notice", g.notice);
        g.tag = r.p("tag", g.tag);
        g.latitude = r.d("latitude", g.latitude);
        g.longitude = r.d("longitude", g.longitude);
    }

    /** The group of param groupId, when the caller owns it. */
    private static Group owned(Store st, Req r) {
        User me = r.me();
        Group g = st.group(r.need("groupId"));
        if (g.owner != me.id) {
            throw new Fail("IM.0003", "只有群主可以这样做");
        }
        return g;
    }

    private static Group managed(Store st, Req r) {
        User me = r.me();
        Group g = st.group(r.need("groupId"));
        if (g.owner != me.id && g.volunteer != me.id) {
            throw new Fail("IM.0003", "只有群主可以这样做");
        }
        return g;
    }

    private static Object join(Store st, Group g, User me, String remarks) {
        if (g.members.contains(me.id)) {
            throw new Fail("IM.0002", "你已经是群成员了");
        }
        if (g.mode.equals("IMPERMISSIBILITY")) {
            throw new Fail("IM.0013", "该群暂不允许任何人加入");
        }
        if (g.mode.equals("NEEDS")) {
            g.applicants.add(me.id);
            Map<String, Object> a = st.groupAttr("0014", me, g);
            a.put("remarks", remarks);
            st.notice(st.users.get(g.owner), "group_inform", a, "你收到一个加群申请");
            return Store.ok();
        }
        g.members.add(me.id);
        return Store.ok();
    }

    private static Object quit(Store st, Req r) {
        User me = r.me();
        Group g = st.group(r.need("groupId"));
        if (g.owner == me.id) {
            throw new Fail("IM.0014", "群主不能退出，请解散该群");
        }
        if (!g.members.remove(me.id)) {
            throw new Fail("IM.0015", "你不是该群成员");
        }
        g.cards.remove(me.id);
        return Store.ok();
    }

    private static List<Copy> groupCopies(Store st, Group g) {
        List<Copy> l = new ArrayList<Copy>();
        for (int uid : g.members) {
            for (Copy c : st.shelf(uid, null)) {
                l.add(c);
            }
        }
        return l;
    }

    static Map<String, Object> groupRow(Store st, Group g, double lat, double lng) {
        int books = groupCopies(st, g).size();
        return Json.obj("id", g.id, "groupId", g.id, "name", g.name, "avatar", g.avatar, "description", g.description,
                "location", g.location, "latitude", g.latitude, "longitude", g.longitude, "tag", g.tag,
                "count", g.members.size(), "bookCount", books, "groupBookCount", books, "groupIM", g.groupIM,
                "verificationModeEnum", g.mode, "notice", g.notice,
                "raidus", located(lat, lng) && located(g.latitude, g.longitude)
                        ? Store.distance(lat, lng, g.latitude, g.longitude) : 0.0);
    }

    private static List<Object> members(Store st, Group g, Req r) {
        double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
        List<Object> rows = new ArrayList<Object>();
        for (int id : g.members) {
            User u = st.users.get(id);
            Map<String, Object> row = st.userRow(u, r.meOrNull());
            String card = g.cards.get(id);
            row.put("remarks", card == null ? "" : card);
            row.put("raidus", located(lat, lng) ? Store.distance(lat, lng, u.latitude, u.longitude) : 0.0);
            rows.add(row);
        }
        return rows;
    }

    private static Object myGroups(Store st, Req r) {
        User u = st.userOrNull(r.var(0));
        if (u == null) {
            u = r.me();
        }
        List<Object> rows = new ArrayList<Object>();
        for (Group g : st.groups.values()) {
            if (g.members.contains(u.id)) {
                rows.add(groupRow(st, g, r.d("latitude", u.latitude), r.d("longitude", u.longitude)));
            }
        }
        return Store.page(rows, r, 30);
    }

    private static Object groupDetail(Store st, Req r) {
        Group g = st.group(r.var(0));
        Map<String, Object> pojo = groupRow(st, g, r.d("latitude", 0), r.d("longitude", 0));
        pojo.put("groupNo", g.groupNo);
        pojo.put("createTime", Store.fmt(g.createTime));
        pojo.put("bookTag", g.bookTag);
        pojo.put("groupAuthorityUid", g.volunteer);
        List<Object> books = new ArrayList<Object>();
        for (Copy c : groupCopies(st, g)) {
            if (books.size() < 9) {
                books.add(st.copyJson(c));
            }
        }
        pojo.put("bookPojoList", books);
        User owner = st.users.get(g.owner);
        return Json.obj("groupPojo", pojo, "domainPage", Store.page(members(st, g, r), r, 6),
                "userPojo", Json.obj("id", owner.id, "nickname", owner.nickname, "avatar", owner.avatar));
    }
}
