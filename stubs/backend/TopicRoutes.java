package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Article;
import backend.Store.Book;
import backend.Store.Comment;
import backend.Store.Group;
import backend.Store.Topic;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Notes and topics (topic, topic/datail, comments, replies, likes, delete, reports), the note
 * feeds, and articles (book lists) with their comments, replies and likes. Comments, replies and
 * likes reach the topic's author as adminTopic chat messages; a topic reported by three people is
 * removed and its author told by a report_inform notice 0016.
 */
final class TopicRoutes {
    private TopicRoutes() {
    }

    static void register(BackendServer srv, final Store st) {
        srv.any("topic", r -> {
            User me = r.me();
            String content = r.p("content", "");
            String images = r.p("imagesPath", "");
            if (content.isEmpty() && images.isEmpty()) {
                throw new Fail("TOPIC.0001", "说点什么吧");
            }
            int bookId = 0;
            int pages = 0;
            if (r.p("bookId") != null) {
                Book b = st.book(r.p("bookId"));
                bookId = b.id;
                pages = r.i("pages", BookRoutes.currentPage(st, me.id, b.id));
            }
            Topic t = st.newTopic(me, bookId, pages, content, images);
            return Json.obj("result", true, "topicId", t.id);
        });
        srv.any("topic/datail", r -> topicJson(st, topic(st, r.need("topicId")), r.meOrNull()));
        srv.any("topicComment", r -> {
            User me = r.me();
            Topic t = topic(st, r.need("topicId"));
            Comment c = comment(st.nextTopicComment++, me, text(r), 0);
            t.comments.add(c);
            tell(st, t, me, "topicComment", c.content, t.uid);
            return Json.obj("result", true, "topicCommentId", c.id);
        });
        srv.any("topicReply", r -> {
            User me = r.me();
            int commentId = Store.parseInt(r.need("topicCommentId"));
            User to = st.user(r.need("replyUid"));
            if (to.id == me.id) {
                throw new Fail("TOPIC.0003", "不能回复自己");
            }
            for (Topic t : st.topics.values()) {
                for (Comment c : t.comments) {
                    if (c.id == commentId) {
                        Comment reply = comment(st.nextReply++, me, text(r), to.id);
                        c.replies.add(reply);
                        tell(st, t, me, "topicReply", reply.content, to.id);
                        return Store.ok();
                    }
                }
            }
            throw new Fail("TOPIC.0404", "评论不存在");
        });
        srv.any("praise", r -> {
            User me = r.me();
            Topic t = topic(st, r.need("topicId"));
            boolean changed;
            if ("CANCEL".equals(r.p("praiseStatusEnum"))) {
                changed = t.praises.remove(me.id);
            } else {
                changed = t.praises.add(me.id);
                if (changed) {
                    tell(st, t, me, null, null, t.uid);
                }
            }
            return Json.obj("result", changed);
        });
        srv.any("topic/*/delete", r -> {
            User me = r.me();
            Topic t = topic(st, r.need("topicId"));
            if (t.uid != me.id) {
                throw new Fail("TOPIC.0002", "只能删除自己的动态");
            }
            st.topics.remove(t.id);
            return Store.ok();
        });
        srv.any("v2/topicReport", r -> {
            User me = r.me();
            String type = r.p("topicReportTypeEnum", "TOPIC");
            st.reports.add(Json.obj("uid", me.id, "typeId", r.need("typeId"), "type", type,
                    "reason", r.p("topicReportEnum", ""), "content", r.p("content", ""),
                    "coseContent", r.p("coseContent", ""), "time", Store.fmt(System.currentTimeMillis())));
            Topic t = type.equals("TOPIC") ? st.topics.get(Store.parseInt(r.need("typeId"))) : null;
            if (t != null && t.uid != me.id && t.reporters.add(me.id) && t.reporters.size() >= 3) {
                st.topics.remove(t.id);
                User author = st.users.get(t.uid);
                Map<String, Object> a = st.noticeAttr("0016", author);
                a.put("title", "消息删除通知");
                a.put("content", "你发布的动态因被多人举报，已被系统删除");
                st.notice(author, "report_inform", a, "你有一条消息被系统删除");
            }
            return Store.ok();
        });

        // ---- feeds ----
        srv.any("topic/search", r -> feed(st, r, null, null));
        srv.any("v2/topicHot/search", r -> {
            List<Topic> l = all(st);
            Collections.sort(l, (a, b) -> b.praises.size() + b.comments.size() - a.praises.size() - a.comments.size());
            return rows(st, r, l);
        });
        srv.any("v2/topicNext/search", r -> {
            User me = r.meOrNull();
            final double lat = r.d("latitude", me == null ? 0 : me.latitude);
            final double lng = r.d("longitude", me == null ? 0 : me.longitude);
            List<Topic> l = all(st);
            Collections.sort(l, (a, b) -> Double.compare(Store.distance(lat, lng, a.latitude, a.longitude),
                    Store.distance(lat, lng, b.latitude, b.longitude)));
            return rows(st, r, l);
        });
        srv.any("v2/topicCobber/search", r -> {
            User me = r.me();
            return feed(st, r, me.friends, me);
        });
        srv.any("v2/topicGroup/search", r -> {
            Group g = st.group(r.need("groupId"));
            return feed(st, r, g.members, null);
        });
        srv.any("topicUser/search", r -> {
            User u = st.user(r.p("topicUid", r.p("uid")));
            return feed(st, r, Collections.singleton(u.id), null);
        });

        // ---- articles ----
        srv.any("v3/article/search", r -> {
            String q = r.p("condition", r.p("keyword", ""));
            List<Object> l = new ArrayList<Object>();
            for (Article a : Store.reversed(st.articles.values())) {
                if (a.title.contains(q) || a.content.contains(q)) {
                    l.add(articleRow(st, a, r.meOrNull()));
                }
            }
            return Store.page(l, r, 10);
        });
        srv.any("v3/article/*/get", r -> {
            User u = st.user(r.p("bookUid", r.var(0)));
            List<Object> l = new ArrayList<Object>();
            for (Article a : Store.reversed(st.articles.values())) {
                if (a.uid == u.id) {
                    l.add(articleRow(st, a, r.meOrNull()));
                }
            }
            return Store.page(l, r, 5);
        });
        srv.any("v3/article/*/search", r -> {
            Article a = article(st, r.var(0));
            Map<String, Object> m = articleRow(st, a, r.meOrNull());
            m.put("content", a.content);
            m.put("createTime", Store.fmt(a.time));
            m.put("articleUid", a.uid);
            List<Object> comments = new ArrayList<Object>();
            for (Comment c : a.comments) {
                Map<String, Object> cm = commentJson(st, c, "commentTime");
                cm.put("articleCommentId", c.id);
                List<Object> replies = new ArrayList<Object>();
                for (Comment rp : c.replies) {
                    replies.add(commentJson(st, rp, "replyTimeTime"));
                }
                cm.put("articleReplyPojoList", replies);
                comments.add(cm);
            }
            m.put("articleCommentPojoList", comments);
            return m;
        });
        srv.any("v3/articleComment/*", r -> {
            Article a = article(st, r.need("articleId"));
            Comment c = comment(st.nextTopicComment++, r.me(), text(r), 0);
            a.comments.add(c);
            return Store.ok();
        });
        srv.any("v3/articleReply/*", r -> {
            User me = r.me();
            int commentId = Store.parseInt(r.need("articleCommentId"));
            for (Article a : st.articles.values()) {
                for (Comment c : a.comments) {
                    if (c.id == commentId) {
                        Comment reply = comment(st.nextReply++, me, text(r), st.user(r.need("replyUid")).id);
                        c.replies.add(reply);
                        return Json.obj("result", true);
                    }
                }
            }
            throw new Fail("TOPIC.0404", "评论不存在");
        });
        srv.any("v3/articlePraise/*", r -> {
            User me = r.me();
            Article a = article(st, r.need("articleId"));
            boolean changed = "CANCEL".equals(r.p("praiseStatusEnum")) ? a.praises.remove(me.id) : a.praises.add(me.id);
            return Json.obj("result", changed);
        });
    }

    private static Topic topic(Store st, String id) {
        Topic t = st.topics.get(Store.parseInt(id));
        if (t == null) {
            throw new Fail("TOPIC.0404", "该动态已被删除");
        }
        return t;
    }

    private static Article article(Store st, String id) {
        Article a = st.articles.get(Store.parseInt(id));
        if (a == null) {
            throw new Fail("ARTICLE.0404", "文章不存在");
        }
        return a;
    }

    private static String text(Req r) {
        String s = r.p("content");
        if (s == null) {
            throw new Fail("TOPIC.0005", "你还什么都没说呢");
        }
        return s;
    }

    private static Comment comment(int id, User me, String content, int replyUid) {
        Comment c = new Comment();
        c.id = id;
        c.uid = me.id;
        c.replyUid = replyUid;
        c.content = content;
        c.time = System.currentTimeMillis();
        return c;
    }

    /** Tells a user of a comment, reply or (kind null) like on a topic, as an adminTopic message. */
    private static void tell(Store st, Topic t, User from, String kind, String text, int to) {
        if (to == from.id) {
            return;
        }
        Map<String, Object> m = Json.obj("uid", from.id, "nickname", from.nickname, "avatar", from.avatar,
                "createTime", Store.fmt(System.currentTimeMillis()), "topicId", t.id, "topic_type", "",
                "content", t.content, "images", t.images);
        if (kind != null) {
            m.put(kind, text);
        }
        String json = Json.write(m);
        User u = st.users.get(to);
        st.deliver(u.imUsername, st.message("adminTopic", u.imUsername, "Chat", json, Json.obj("attr1", json)));
    }

    private static List<Topic> all(Store st) {
        return Store.reversed(st.topics.values());
    }

    /** The topics of the given users (all when null), newest first; friends' feed adds the viewer's own. */
    private static Object feed(Store st, Req r, java.util.Collection<Integer> uids, User self) {
        List<Topic> l = new ArrayList<Topic>();
        for (Topic t : all(st)) {
            if (uids == null || uids.contains(t.uid) || (self != null && t.uid == self.id)) {
                l.add(t);
            }
        }
        return rows(st, r, l);
    }

    private static Object rows(Store st, Req r, List<Topic> l) {
        User me = r.meOrNull();
        List<Object> rows = new ArrayList<Object>();
        for (Topic t : l) {
            rows.add(topicJson(st, t, me));
        }
        return Store.page(rows, r, 15);
    }

    private static Map<String, Object> commentJson(Store st, Comment c, String timeKey) {
        User u = st.users.get(c.uid);
        Map<String, Object> m = Json.obj("id", c.id, "uid", u.id, "nickname", u.nickname,
                "avatar", u.avatar, "content", c.content, timeKey, Store.fmt(c.time));
        if (c.replyUid != 0) {
            User to = st.users.get(c.replyUid);
            m.put("replyUid", to.id);
            m.put("replyNickname", to.nickname);
            m.put("replyAvatar", to.avatar);
        }
        return m;
    }

    /** A topic as the feeds and the detail screens read it. */
    static Map<String, Object> topicJson(Store st, Topic t, User viewer) {
        User u = st.users.get(t.uid);
        Book b = st.books.get(t.bookId);
        Map<String, Object> m = Json.obj("id", t.id, "uid", u.id, "nickname", u.nickname, "avatar", u.avatar,
                "gender", u.gender, "result", t.result, "content", t.content, "images", t.images, "tag", "",
                "pushTime", Store.fmt(t.time), "latitude", t.latitude, "longitude", t.longitude,
                "title", b == null ? "" : b.title, "pages", t.pages, "bookId", b == null ? "" : b.id,
                "bookUid", b == null || BookRoutes.ownCopy(st, u, String.valueOf(b.id)) == null ? "" : u.id,
                "praiseAmount", t.praises.size(), "commentAmount", t.comments.size());
        if (viewer != null && t.praises.contains(viewer.id)) {
            // left out when not liked: NewsFeedAdapter.togglePraise tells a like by the key's presence
            m.put("isPraise", 1);
        }
        List<Object> books = new ArrayList<Object>();
        if (b != null) {
            Map<String, Object> bj = st.bookJson(b);
            bj.put("bookUid", m.get("bookUid"));
            bj.put("pages", t.pages);
            books.add(bj);
        }
        m.put("scanBookPojos", books);
        List<Object> comments = new ArrayList<Object>();
        for (Comment c : t.comments) {
            Map<String, Object> cm = commentJson(st, c, "commentTime");
            List<Object> replies = new ArrayList<Object>();
            for (Comment rp : c.replies) {
                replies.add(commentJson(st, rp, "replyTimeTime"));
            }
            cm.put("topicReplies", replies);
            comments.add(cm);
        }
        m.put("topicComments", comments);
        List<Object> likers = new ArrayList<Object>();
        for (int id : t.praises) {
            User x = st.users.get(id);
            likers.add(Json.obj("uid", x.id, "nickname", x.nickname, "avatar", x.avatar));
        }
        m.put("praisePojos", likers);
        return m;
    }

    private static Map<String, Object> articleRow(Store st, Article a, User viewer) {
        User u = st.users.get(a.uid);
        return Json.obj("articleId", a.id, "title", a.title, "author", a.author, "articleAvatar", u.avatar,
                "images", a.images, "commentCount", a.comments.size(), "praiseCount", a.praises.size(),
                "isPraise", viewer != null && a.praises.contains(viewer.id) ? "1" : "0", "uid", a.uid);
    }
}
