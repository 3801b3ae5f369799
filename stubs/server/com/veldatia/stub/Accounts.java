/*
 * Stand-in for the app's REST backend (not part of the app): accounts, tokens, passwords and
 * connections to Weibo / WeChat / Xiaomi.
 */
package com.veldatia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Users are found by user name, cellphone or e-mail; each login or SNS authentication issues a
 * new token. A user made from an SNS identity has no password (user_type 1) until set_password.
 */
final class Accounts {

    static final class User {
        int id;
        String key;
        String name;
        String email;
        String cellphone;
        String password;
        String updatedAt;
        // filled from the survey
        String sexType;
        String height;
        String beginWeight;
        String targetWeight;
        String targetDate;
        int targetCalory;

        int type() {
            return password == null ? 1 : 0;
        }
    }

    static final class Conn {
        int id;
        User user;
        String provider;
        String identity;
        String nickname;
        String accessToken;
        String expiresAt;
    }

    static final List<User> users = new ArrayList<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final List<Conn> conns = new ArrayList<>();
    /** Reset codes (SMS or e-mail) to the user they reset. */
    static final Map<String, User> resetCodes = new HashMap<>();
    static int nextId = 1;
    private static final Random random = new Random();

    private Accounts() {
    }

    static void reset() {
        users.clear();
        tokens.clear();
        conns.clear();
        resetCodes.clear();
        nextId = 1;
    }

    /** The user of the request's token (query string first, then body); else 401. */
    static User user(Req r) {
        String token = r.param("token");
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new StubError(401, "401", "请先登录");
        }
        return user;
    }

    static JSONObject json(User u) {
        return StubServer.obj("id", u.id, "user_key", u.key, "user_name", u.name,
                "nick_name", u.name, "email", u.email, "cellphone", u.cellphone,
                "cellphone_state", u.cellphone != null, "user_type", u.type(),
                "updated_at", u.updatedAt, "sex_type", u.sexType, "height", u.height,
                "begin_weight", u.beginWeight, "target_weight", u.targetWeight,
                "target_date", u.targetDate, "target_calory", u.targetCalory);
    }

    private static JSONObject json(Conn c) {
        return StubServer.obj("id", c.id, "provider", c.provider, "identity", c.identity,
                "nickname", c.nickname, "access_token", c.accessToken, "expires_at", c.expiresAt);
    }

    private static Object session(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return StubServer.obj("user", json(user), "token", token);
    }

    /** POST /api/v1/users/register {user_name, account, password} */
    static Object register(Req r) {
        String name = trim(r.param("user_name"));
        String account = trim(r.param("account"));
        String password = r.param("password");
        if (name.isEmpty()) {
            throw new StubError(422, "2001", "用户名不能为空");
        }
        if (find(name) != null) {
            throw new StubError(422, "2002", "用户名已被占用");
        }
        boolean phone = isCellphone(account);
        if (!phone && !isEmail(account)) {
            throw new StubError(422, "2003", "账号格式不正确，请输入手机号或邮箱");
        }
        if (find(account) != null) {
            throw new StubError(422, "2004", phone ? "该手机号已被注册" : "该邮箱已被注册");
        }
        checkPassword(password);
        User user = newUser(name);
        if (phone) {
            user.cellphone = account;
        } else {
            user.email = account;
        }
        user.password = password;
        return session(user);
    }

    /** POST /api/v1/users/login {login, password} */
    static Object login(Req r) {
        User user = find(trim(r.param("login")));
        if (user == null) {
            throw new StubError(422, "2005", "账号不存在");
        }
        if (user.password == null) {
            throw new StubError(422, "2006", "该账号还没有设置密码，请用第三方账号登录");
        }
        if (!user.password.equals(r.param("password"))) {
            throw new StubError(422, "2007", "密码错误");
        }
        return session(user);
    }

    /** GET /api/v1/users/{user_key} */
    static Object profile(Req r) {
        return StubServer.obj("user", json(own(r)));
    }

    /** PUT /api/v1/users/{user_key} {user_name?, cellphone?} (flat or under "user") */
    static Object update(Req r) {
        User user = own(r);
        JSONObject fields = r.part("user");
        if (fields.containsKey("user_name")) {
            String name = trim(fields.getString("user_name"));
            if (name.isEmpty()) {
                throw new StubError(422, "2001", "用户名不能为空");
            }
            User other = find(name);
            if (other != null && other != user) {
                throw new StubError(422, "2002", "用户名已被占用");
            }
            user.name = name;
        }
        if (fields.containsKey("cellphone")) {
            String phone = trim(fields.getString("cellphone"));
            if (!isCellphone(phone)) {
                throw new StubError(422, "2008", "手机号格式不正确");
            }
            User other = find(phone);
            if (other != null && other != user) {
                throw new StubError(422, "2004", "该手机号已被注册");
            }
            user.cellphone = phone;
        }
        user.updatedAt = StubServer.now();
        return StubServer.obj("user", json(user));
    }

    /** POST /api/v1/users/change_password {token, user_key, old_password, new_password} */
    static Object changePassword(Req r) {
        User user = user(r);
        if (user.password == null || !user.password.equals(r.param("old_password"))) {
            throw new StubError(422, "2009", "原密码错误");
        }
        checkPassword(r.param("new_password"));
        user.password = r.param("new_password");
        return new JSONObject();
    }

    /** POST /api/v1/users/set_password {user_key, password}: only for a user without one. */
    static Object setPassword(Req r) {
        User user = null;
        for (User u : users) {
            if (u.key.equals(r.param("user_key"))) {
                user = u;
            }
        }
        if (user == null) {
            throw new StubError(422, "2005", "账号不存在");
        }
        if (user.password != null) {
            throw new StubError(422, "2010", "已经设置过密码");
        }
        checkPassword(r.param("password"));
        user.password = r.param("password");
        return StubServer.obj("user", json(user));
    }

    /** POST /api/v1/users/reset_password {cellphone}: a code goes out by SMS. */
    static Object resetByCellphone(Req r) {
        String phone = trim(r.param("cellphone"));
        User user = find(phone);
        if (user == null || !phone.equals(user.cellphone)) {
            throw new StubError(422, "2011", "该手机号还没有注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(code, user);
        Outbox.send(phone, "您的重置密码验证码是" + code + "，请勿告诉他人。", code);
        return new JSONObject();
    }

    /** POST /api/v1/users/reset_password_by_email {email}: a code goes out by e-mail. */
    static Object resetByEmail(Req r) {
        String email = trim(r.param("email"));
        User user = find(email);
        if (user == null || !email.equals(user.email)) {
            throw new StubError(422, "2012", "该邮箱还没有注册");
        }
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        resetCodes.put(code, user);
        Outbox.send(email, "重置密码的重置码是" + code + "，用它和新密码完成重置（finish_reset_password）。", code);
        return new JSONObject();
    }

    /** POST /api/v1/users/finish_reset_password {token (= the code), password} */
    static Object finishReset(Req r) {
        User user = resetCodes.get(trim(r.param("token")));
        if (user == null) {
            throw new StubError(422, "2013", "验证码错误或已失效");
        }
        checkPassword(r.param("password"));
        resetCodes.values().removeIf(u -> u == user);
        user.password = r.param("password");
        return new JSONObject();
    }

    /** GET /api/v1/user_connections */
    static Object connections(Req r) {
        User user = user(r);
        JSONArray list = new JSONArray();
        for (Conn c : conns) {
            if (c.user == user) {
                list.add(json(c));
            }
        }
        return StubServer.obj("user_connections", list);
    }

    /** POST /api/v1/user_connections {provider, identity, nickname, access_token, expires_at} */
    static Object bind(Req r) {
        User user = user(r);
        String provider = provider(r);
        Conn existing = connection(provider, r.param("identity"));
        if (existing != null && existing.user != user) {
            throw new StubError(422, "2014", "该第三方账号已绑定其他用户");
        }
        for (Conn c : conns) {
            if (c.user == user && c.provider.equals(provider) && c != existing) {
                throw new StubError(422, "2015", "已经绑定过该平台的账号");
            }
        }
        Conn conn = existing != null ? existing : newConn(user, provider, r.param("identity"));
        fill(conn, r);
        return StubServer.obj("user_connection", json(conn));
    }

    /** DELETE /api/v1/user_connections/{id} */
    static Object unbind(Req r) {
        User user = user(r);
        int id = r.intArg(0);
        Conn conn = null;
        int count = 0;
        for (Conn c : conns) {
            if (c.user == user) {
                count++;
                if (c.id == id) {
                    conn = c;
                }
            }
        }
        if (conn == null) {
            throw new StubError(422, "2016", "绑定不存在");
        }
        if (user.password == null && count == 1) {
            throw new StubError(422, "2017", "请先设置密码，再解除最后一个绑定");
        }
        conns.remove(conn);
        return new JSONObject();
    }

    /**
     * POST /api/v1/user_connections/authenticate_sns: logs in the user linked to that provider
     * identity, or makes a new user (no password) linked to it.
     */
    static Object authenticateSns(Req r) {
        String provider = provider(r);
        Conn conn = connection(provider, r.param("identity"));
        if (conn == null) {
            String nickname = trim(r.param("nickname"));
            String name = nickname.isEmpty() ? provider + "用户" : nickname;
            String unique = name;
            for (int i = 2; find(unique) != null; i++) {
                unique = name + i;
            }
            conn = newConn(newUser(unique), provider, r.param("identity"));
        }
        fill(conn, r);
        return session(conn.user);
    }

    /** True when some Xiaomi connection carries this access token. */
    static boolean isXiaomiToken(String accessToken) {
        for (Conn c : conns) {
            if ("xiaomi".equals(c.provider) && accessToken.equals(c.accessToken)) {
                return true;
            }
        }
        return false;
    }

    private static User own(Req r) {
        User user = user(r);
        if (!user.key.equals(r.arg(0))) {
            throw new StubError(401, "401", "无权访问该用户");
        }
        return user;
    }

    private static String provider(Req r) {
        String provider = r.param("provider");
        if (!"sina_weibo".equals(provider) && !"weixin".equals(provider)
                && !"xiaomi".equals(provider)) {
            throw new StubError(422, "2018", "不支持的登录方式");
        }
        if (trim(r.param("identity")).isEmpty()) {
            throw new StubError(422, "2019", "第三方账号信息不完整");
        }
        return provider;
    }

    private static Conn connection(String provider, String identity) {
        for (Conn c : conns) {
            if (c.provider.equals(provider) && c.identity.equals(identity)) {
                return c;
            }
        }
        return null;
    }

    private static Conn newConn(User user, String provider, String identity) {
        Conn conn = new Conn();
        conn.id = nextId++;
        conn.user = user;
        conn.provider = provider;
        conn.identity = identity;
        conns.add(conn);
        return conn;
    }

    private static void fill(Conn conn, Req r) {
        conn.nickname = r.param("nickname");
        conn.accessToken = r.param("access_token");
        conn.expiresAt = r.param("expires_at");
    }

    private static User newUser(String name) {
        User user = new User();
        user.id = nextId++;
        user.key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        user.name = name;
        user.updatedAt = StubServer.now();
        users.add(user);
        return user;
    }

    /** By user name, cellphone or e-mail. */
    private static User find(String login) {
        for (User u : users) {
            if (login.equals(u.name) || login.equals(u.cellphone) || login.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 32) {
            throw new StubError(422, "2020", "密码长度应为6-32位");
        }
    }

    static boolean isCellphone(String s) {
        return s.matches("1\\d{10}");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
