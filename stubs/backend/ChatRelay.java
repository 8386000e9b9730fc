package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Group;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat relay the chat SDK stand-in talks to: login with the IM account the backend made at
 * registration, send (one-to-one to the peer's queue; group messages to every member but the
 * sender), poll (takes what is queued) and group info. The backend's own notices arrive through the
 * same queues.
 */
final class ChatRelay {
    private ChatRelay() {
    }

    static void register(BackendServer srv, final Store st) {
        srv.any("chat/login", r -> {
            login(st, r);
            return Store.ok();
        });
        srv.any("chat/send", r -> {
            Object parsed = Json.parse(r.need("msg"));
            if (!(parsed instanceof Map)) {
                throw new Fail("IM.0400", "消息格式不正确");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> msg = (Map<String, Object>) parsed;
            User from = byIm(st, String.valueOf(msg.get("from")));
            if (from == null) {
                throw new Fail("IM.0401", "发送者不存在");
            }
            String to = String.valueOf(msg.get("to"));
            if ("GroupChat".equals(msg.get("chatType"))) {
                Group g = groupByIm(st, to);
                if (g == null || !g.members.contains(from.id)) {
                    throw new Fail("IM.0404", "此群已解散或你已不在群中");
                }
                for (int id : g.members) {
                    if (id != from.id) {
                        st.deliver(st.users.get(id).imUsername, msg);
                    }
                }
            } else {
                User peer = byIm(st, to);
                if (peer == null) {
                    throw new Fail("IM.0404", "对方不存在");
                }
                if (!peer.blacklist.contains(from.id)) {
                    st.deliver(peer.imUsername, msg);
                }
            }
            return Store.ok();
        });
        srv.any("chat/poll", r -> {
            User u = login(st, r);
            BorrowRoutes.remindDue(st, u);
            List<Map<String, Object>> q = st.queues.remove(u.imUsername);
            return Json.obj("result", q == null ? new ArrayList<Object>() : q);
        });
        srv.any("chat/group", r -> {
            Group g = groupByIm(st, r.need("groupId"));
            if (g == null) {
                throw new Fail("IM.0404", "此群已解散");
            }
            List<Object> members = new ArrayList<Object>();
            for (int id : g.members) {
                members.add(st.users.get(id).imUsername);
            }
            return Json.obj("result", Json.obj("groupId", g.groupIM, "groupName", g.name, "members", members));
        });
    }

    private static User login(Store st, Req r) {
        User u = byIm(st, r.need("username"));
        if (u == null || !u.imPassword.equals(r.p("password"))) {
            throw new Fail("IM.LOGIN", "聊天帐号或密码错误");
        }
        return u;
    }

    static User byIm(Store st, String im) {
        for (User u : st.users.values()) {
            if (u.imUsername.equals(im)) {
                return u;
            }
        }
        return null;
    }

    private static Group groupByIm(Store st, String im) {
        for (Group g : st.groups.values()) {
            if (g.groupIM.equals(im)) {
                return g;
            }
        }
        return null;
    }
}
