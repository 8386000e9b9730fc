/*
 * Registers handlers for the account paths on the server, all reading and changing the shared
 * Store. Register, phone binding and password reset each check the phone as "1" plus ten digits
 * once whitespace is removed. They then need the code that sms/code last stored for that phone; a
 * matching code is removed, so it works once. Register, login, third-party login and phone binding
 * each create a session token in st.sessions, and later handlers use it through r.me() to find the
 * calling user.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start and the account: devices, invite codes, phone check, SMS codes (printed on standard
 * output as the SMS gateway's stand-in), register, login (the password kept and compared as the
 * app sends it), third-party login and binding, password reset, the user's profile and its update,
 * user views, file upload and serving, feedback, crash reports and the update check.
 */
final class AccountRoutes {
    /** The app's own version: the update check answers "no update" to it. */
    static final int LATEST_VERSION_CODE = 16;
    static final String LATEST_VERSION_NAME = "2.2.2";

    private AccountRoutes() {
    }

    static void register(BackendServer srv, final Store st) {
        srv.any("device", r -> {
            String id = String.valueOf(1000000 + st.devices.size() + 1);
            st.devices.put(id, Json.obj("imei", r.p("imei", ""), "model", r.p("model", ""),
                    "osVersion", r.p("osVersion", ""), "screenWidth", r.i("screenWidth", 0),
                    "screenHeight", r.i("screenHeight", 0)));
            return Json.obj("result", id);
        });
        srv.any("inviteCode/need", r -> Json.obj("result", st.inviteRequired ? "YES" : "NO"));
        srv.any("inviteCode/check", r -> Json.obj("result", inviter(st, r.p("inviteCode")) != null));
        srv.any("user/phone", r -> Json.obj("result", byPhone(st, phone(r)) != null));
        srv.any("sms/code", r -> sendCode(st, r));
        srv.any("v2/sms/code", r -> sendCode(st, r));
        srv.any("user/register", r -> {
            String phone = phone(r);
            if (byPhone(st, phone) != null) {
                throw new Fail("USER.0004", "该手机号已注册");
            }
            String password = password(r);
            User inviter = checkInvite(st, r);
            checkCode(st, phone, r.p("code"));
            User u = st.newUser(phone, password);
            u.inviter = inviter == null ? 0 : inviter.id;
            return loginReply(st, u);
        });
        srv.any("user/login", r -> {
            User u = byPhone(st, phone(r));
            if (u == null) {
                throw new Fail("USER.0001", "该手机号未注册");
            }
            if (!u.password.equals(r.p("password"))) {
                throw new Fail("USER.0002", "手机号或密码错误");
            }
            String device = r.p("deviceId");
            if (device != null && !st.devices.containsKey(device)) {
                throw new Fail("DEVICE.0001", "设备未登记");
            }
            return loginReply(st, u);
        });
        srv.any("user/thirdLogin", r -> {
            User u = byPlatform(st, r.need("authType"), r.need("thirdId"));
            if (u == null) {
                throw new Fail("USER.0003", "请先绑定手机号");
            }
            return loginReply(st, u);
        });
        srv.any("user/bindPhone", r -> {
            String phone = phone(r);
            String type = r.need("authType");
            String thirdId = r.need("thirdId");
            User u = byPhone(st, phone);
            User inviter = u == null ? checkInvite(st, r) : null;
            String password = u == null ? password(r) : null;
            User bound = byPlatform(st, type, thirdId);
            if (bound != null && bound != u) {
                throw new Fail("USER.0007", "该帐号已绑定其他手机号");
            }
            checkCode(st, phone, r.p("code"));
            if (u == null) {
                u = st.newUser(phone, password);
                u.inviter = inviter == null ? 0 : inviter.id;
                u.nickname = r.p("nickname", "");
                u.avatar = r.p("avatar", "");
                u.gender = "男".equals(r.p("gender")) || "MALE".equals(r.p("gender")) ? "MALE" : "FEMALE";
            }
            u.platforms.put(type, thirdId);
            return loginReply(st, u);
        });
        srv.any("user/password", r -> {
            String phone = phone(r);
            User u = byPhone(st, phone);
            if (u == null) {
                throw new Fail("USER.0001", "该手机号未注册");
            }
            String password = password(r);
            checkCode(st, phone, r.p("code"));
            u.password = password;
            return Store.ok();
        });
        srv.any("user/update", r -> {
            User u = r.me();
            String nickname = r.p("nickname");
            if (nickname != null && nickname.length() > 20) {
                throw new Fail("USER.0008", "昵称不能超过20个字");
            }
            u.nickname = r.p("nickname", u.nickname);
            u.sign = r.p("userSign", r.p("sign", u.sign));
            u.gender = r.p("gender", u.gender);
            u.nickbook = r.p("nickbook", u.nickbook);
            u.avatar = r.p("avatarPath", r.p("avatar", u.avatar));
            u.leaning = r.p("leaning", u.leaning);
            u.latitude = r.d("latitude", u.latitude);
            u.longitude = r.d("longitude", u.longitude);
            u.description = r.p("description", u.description);
            return Json.obj("result", true, "userPojo", accountUser(u));
        });

        // ---- user views ----
        srv.any("v3/user/get", r -> {
            User me = r.me();
            String id = r.p("bookUid");
            User u = id == null || id.equals("currentUid") ? me : st.user(id);
            return userView(st, u, me);
        });
        srv.any("v3/user/*/get", r -> {
            User me = r.me();
            return userView(st, st.user(r.var(0)), me);
        });
        srv.any("v3/user/*/detail", r -> {
            r.me();
            User u = st.user(r.var(0));
            Map<String, Object> m = accountUser(u);
            m.put("amountBean", 0);
            return m;
        });
        srv.any("user/*", r -> {
            User u = st.user(r.var(0));
            String number = r.p("usernameId");
            if (number == null) {
                return st.userRow(u, r.meOrNull());
            }
            User me = r.me();
            if (me.id != u.id) {
                throw new Fail("SYS.0002", "登录信息失效，请重新登录");
            }
            if (number.length() < 6 || number.length() > 20) {
                throw new Fail("USER.0009", "号码为6-20个字符");
            }
            for (User x : st.users.values()) {
                if (x != u && number.equals(x.usernameId)) {
                    throw new Fail("USER.0010", "该号码已被使用");
                }
            }
            u.usernameId = number;
            return Store.ok();
        });

        // ---- files, feedback, crash reports, update check ----
        srv.any("file", r -> {
            List<Object> urls = new ArrayList<Object>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String name = r.fileNames.get(f.getKey());
                int dot = name.lastIndexOf('.');
                urls.add(st.saveFile(dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg", f.getValue()));
            }
            if (urls.isEmpty()) {
                throw new Fail("FILE.0001", "没有收到文件");
            }
            return Json.obj("result", urls);
        });
        srv.any("file/*", r -> {
            byte[] data = st.files.get(r.var(0));
            if (data == null) {
                return new Raw(404, "text/plain", "not found".getBytes("UTF-8"));
            }
            String name = r.var(0);
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return new Raw(200, type, data);
        });
        srv.any("feedback", r -> {
            User me = r.meOrNull();
            String content = r.need("content");
            st.feedback.add(Json.obj("uid", me == null ? null : me.id, "content", content,
                    "contactWay", r.p("contactWay", ""), "time", Store.fmt(System.currentTimeMillis())));
            System.out.println("[backend] feedback: " + content);
            return Store.ok();
        });
        srv.any("exception", r -> {
            String text = r.p("exception", "");
            st.crashes.add(Json.obj("exception", text, "time", Store.fmt(System.currentTimeMillis())));
            System.out.println("[backend] crash report: " + text.split("\n")[0]);
            return Store.ok();
        });
        srv.any("version", r -> Json.obj("result", st.latestVersion != null ? st.latestVersion
                : Json.obj("versionCode", LATEST_VERSION_CODE, "latestVersion", LATEST_VERSION_NAME,
                "downloadUrl", "", "releaseLog", "已是最新版本", "forceUpdate", false)));
    }

    private static String phone(Req r) {
        String phone = r.need("phone").replaceAll("\\s", "");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("SMS.0001", "请输入正确的手机号码");
        }
        return phone;
    }

    private static String password(Req r) {
        String password = r.p("password");
        if (password == null) {
            throw new Fail("USER.0005", "密码不能为空");
        }
        return password;
    }

    private static Object sendCode(Store st, Req r) {
        String phone = phone(r);
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return Store.ok();
    }

    /** The SMS code must be the last one made for the phone; it is used up when it matches. */
    private static void checkCode(Store st, String phone, String code) {
        if (code == null || !code.equals(st.smsCodes.get(phone))) {
            throw new Fail("SMS.0002", "验证码错误");
        }
        st.smsCodes.remove(phone);
    }

    private static User inviter(Store st, String code) {
        for (User u : st.users.values()) {
            if (code != null && code.equalsIgnoreCase(u.inviteCode)) {
                return u;
            }
        }
        return null;
    }

    /** The inviter of the invite code sent; refuses a wrong or missing code when invites are required. */
    private static User checkInvite(Store st, Req r) {
        User inviter = inviter(st, r.p("inviteCode"));
        if (inviter == null && st.inviteRequired) {
            throw new Fail("USER.0006", "邀请码错误");
        }
        return inviter;
    }

    private static User byPhone(Store st, String phone) {
        for (User u : st.users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static User byPlatform(Store st, String type, String id) {
        for (User u : st.users.values()) {
            if (id.equals(u.platforms.get(type))) {
                return u;
            }
        }
        return null;
    }

    /** The user's own fields, as the app stores them after login and profile updates. */
    static Map<String, Object> accountUser(User u) {
        return Json.obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "sign", u.sign, "gender", u.gender,
                "nickbook", u.nickbook, "usernameId", u.usernameId, "leaning", u.leaning, "latitude", u.latitude,
                "longitude", u.longitude, "description", u.description, "address", u.description, "phone", u.phone,
                "inviteCode", u.inviteCode);
    }

    /** A new session: {result, token, imusername, impassword, description, user{...}}. */
    private static Map<String, Object> loginReply(Store st, User u) {
        String token = st.token();
        st.sessions.put(token, u);
        u.activeTime = System.currentTimeMillis();
        return Json.obj("result", true, "token", token, "imusername", u.imUsername, "impassword", u.imPassword,
                "description", u.description, "user", accountUser(u));
    }

    private static Map<String, Object> userView(Store st, User u, User viewer) {
        int[] bl = BorrowRoutes.borrowLend(st, u.id);
        int think = 0, reading = 0, read = 0;
        for (Store.ReadState s : st.states.values()) {
            if (s.uid == u.id) {
                think += s.state.equals("TOTHINK") ? 1 : 0;
                reading += s.state.equals("INREAD") ? 1 : 0;
                read += s.state.equals("TOREAD") ? 1 : 0;
            }
        }
        return Json.obj("uid", u.id, "activeTime", Store.fmt(u.activeTime), "borrowCount", bl[0],
                "lendCount", bl[1], "imusername", u.imUsername, "toThinkCount", think, "inReadCount", reading,
                "toReadCount", read, "bookCount", st.bookCount(u.id), "userPojo", st.userRow(u, viewer));
    }
}
