// Part of the backend stand-in (stubs/server), which replaces the app's server that cannot be had:
// every api/... endpoint the app calls, answering from the state in Store with the envelope
// {"code":0,"message":"...","data":...} (code 0 = success, 505 = the session is gone). The data
// shapes are the app's beans (AccountBean, Danmu, ActBean, ...) under their field names.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {

    /** One answer: the envelope's code, message and data. */
    static class Reply {
        final int code;
        final String message;
        final JsonElement data;

        Reply(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            o.add("data", data);
            return o;
        }
    }

    /** One request: its JSON body, the token header and the user the token belongs to. */
    static class Call {
        JsonObject body;
        String token;
        Store.User me;
    }

    private interface Endpoint {
        Reply handle(Call call);
    }

    static final int SESSION_GONE = 505;
    static final int NO_ACCOUNT = 1001;
    static final int WRONG_PASSWORD = 1002;
    static final int BLOCKED = 1003;
    static final int ACCOUNT_TAKEN = 1004;
    static final int WRONG_CODE = 1005;
    static final int BAD_TOKEN = 1006;
    static final int BAD_REQUEST = 1007;
    static final int NOT_FOUND = 2001;
    static final int NOT_FRIENDS = 2002;
    static final int NO_CHAT = 2003;
    static final int ROOM_CLOSED = 2004;
    static final int NOT_FOLLOWING = 2005;

    private static final int DAYS_PER_SLAVE_PAGE = 5;
    private static final int LIKERS_PER_PAGE = 10;
    private static final int BRANDS_PER_PAGE = 10;
    private static final int BULLETS_PER_PAGE = 50;
    private static final int BULLETS_ON_CARD = 20;

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> loggedIn = new HashMap<>();
    final Store store;

    Api(String baseUrl, Store store) {
        this.baseUrl = baseUrl;
        this.store = store;

        open.put("account/checkaccountstatus", this::checkAccountStatus);
        open.put("account/login", this::login);
        open.put("account/register", this::register);
        open.put("account/sendregsms", this::sendRegSms);
        open.put("account/verifyregsms", this::verifyRegSms);
        open.put("account/sendForgotPasswordSms", this::sendForgotPasswordSms);
        open.put("account/verifyforgotpasswordsms", this::verifyForgotPasswordSms);
        open.put("account/forgotpassword", this::forgotPassword);
        loggedIn.put("account/modifyaccountlogin", this::modifyAccountLogin);
        loggedIn.put("account/premodifyaccount", this::preModifyAccount);
        loggedIn.put("account/modifyaccount", this::modifyAccount);
        loggedIn.put("account/modifypassword", this::modifyPassword);
        loggedIn.put("account/getuser", this::getUser);
        loggedIn.put("account/setposition", this::setPosition);
        loggedIn.put("account/saveuser", this::saveUser);
        loggedIn.put("account/uploadcover", this::uploadCover);

        loggedIn.put("social/discoverone", this::discoverOne);
        loggedIn.put("social/slide", this::slide);
        loggedIn.put("social/mybullet", this::myBullet);
        loggedIn.put("social/sendbullet", this::sendBullet);
        loggedIn.put("social/delbullet", this::delBullet);
        loggedIn.put("social/realtimedata", this::realTimeData);
        loggedIn.put("social/myslaveone", this::mySlaveOne);
        loggedIn.put("social/getdayslave", this::getDaySlave);
        loggedIn.put("social/setintent", this::setIntent);
        loggedIn.put("social/chatlist", this::chatList);
        loggedIn.put("social/delchat", this::delChat);
        loggedIn.put("social/delfriend", this::delFriend);
        loggedIn.put("social/chatmsgpush", this::chatMsgPush);
        loggedIn.put("social/getchatbyaccountid", this::getChatByAccountId);
        loggedIn.put("social/beginchat", this::beginChat);

        loggedIn.put("activity/slideactivity", this::slideActivity);
        loggedIn.put("activity/getactivity", this::getActivity);
        loggedIn.put("activity/getliker", this::getLiker);
        loggedIn.put("activity/getlikerfriend", this::getLikerFriend);
        loggedIn.put("activity/myactivity", this::myActivity);
        loggedIn.put("activity/mybrand", this::myBrand);
        loggedIn.put("activity/activityList", this::activityList);
        loggedIn.put("activity/cancelbrand", this::cancelBrand);
        loggedIn.put("activity/joinroom", this::joinRoom);

        open.put("system/intent", this::intentList);
        open.put("system/apptrack", this::appTrack);
        open.put("system/androidversion", this::androidVersion);
        loggedIn.put("system/complain", this::complain);
        loggedIn.put("system/getLastMsgId", this::getLastMsgId);
        loggedIn.put("system/getMsgLists", this::getMsgLists);
        loggedIn.put("system/sendMsg", this::sendMsg);
    }

    /** Answers the request for path (after "api/"), or null for a path no endpoint serves. */
    synchronized Reply handle(String path, String token, JsonObject body) {
        Call call = new Call();
        call.body = body;
        call.token = token;
        Store.Session session = token == null ? null : store.session(token);
        call.me = session == null ? null : store.user(session.userId);
        Endpoint endpoint = open.get(path);
        if (endpoint == null) {
            endpoint = loggedIn.get(path);
            if (endpoint == null) return null;
            if (call.me == null) return sessionGone();
        }
        return endpoint.handle(call);
    }

    synchronized String lastSmsCode(String phone) {
        Store.SmsCode sms = store.smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    synchronized Store.Upload upload(String name) {
        return store.uploads.get(name);
    }

    synchronized boolean isIntent(String id) {
        return store.intent(id) != null;
    }

    // ---------------------------------------------------------------- account

    private Reply checkAccountStatus(Call c) {
        String account = str(c.body, "account");
        if (empty(account)) return fail(BAD_REQUEST, "请输入手机号");
        JsonObject data = new JsonObject();
        data.addProperty("account", account);
        data.addProperty("status", store.userByAccount(account) != null ? 1 : 0);
        return ok(data);
    }

    /** Logs in with account and password; without them it is the logout of the token's session. */
    private Reply login(Call c) {
        String account = str(c.body, "account");
        String password = str(c.body, "password");
        if (account == null && password == null) {
            Store.Session session = c.token == null ? null : store.session(c.token);
            if (session == null) return sessionGone();
            store.sessions.remove(session);
            return ok("已退出登录", null);
        }
        Store.User u = store.userByAccount(account == null ? "" : account);
        if (u == null) return fail(NO_ACCOUNT, "账号不存在");
        if (password == null || !password.equals(u.password)) return fail(WRONG_PASSWORD, "密码错误");
        if (u.status == 0) return fail(BLOCKED, "账号已被封禁");
        return ok(loginModel(u));
    }

    private Reply register(Call c) {
        String account = str(c.body, "account");
        String registerToken = str(c.body, "registerToken");
        if (empty(account) || empty(registerToken) || !account.equals(store.registerTokens.get(registerToken))) {
            return fail(BAD_TOKEN, "注册凭证无效，请重新验证手机号");
        }
        if (store.userByAccount(account) != null) return fail(ACCOUNT_TAKEN, "该手机号已注册");
        String nickname = str(c.body, "nickname");
        String password = str(c.body, "password");
        if (empty(nickname)) return fail(BAD_REQUEST, "请输入昵称");
        if (empty(password)) return fail(BAD_REQUEST, "请输入密码");
        store.registerTokens.remove(registerToken);

        long now = System.currentTimeMillis();
        Store.User u = new Store.User();
        u.id = store.newId();
        u.account = account;
        u.password = password;
        u.nickname = nickname;
        u.uuid = empty(str(c.body, "uuid")) ? token(32) : str(c.body, "uuid");
        u.gender = orEmpty(str(c.body, "gender"));
        u.age = orEmpty(str(c.body, "age"));
        u.birthday = orEmpty(str(c.body, "birthday"));
        u.constellation = orEmpty(str(c.body, "constellation"));
        u.sign = u.job = u.school = u.hometown = u.love = u.hate = u.tag = u.district = "";
        u.grade = "1";
        u.exp = "0";
        u.status = 1;
        u.intent = "55";
        u.preference = 1;
        u.createdAt = now;
        String avatar = str(c.body, "avatar");
        if (!empty(avatar)) {
            Store.Cover cover = storeImage(avatar);
            if (cover != null) u.covers.add(cover);
        }
        store.users.add(u);
        store.chatBetween(u.id, store.kefuId, now);
        return ok(loginModel(u));
    }

    private Reply sendRegSms(Call c) {
        String mobile = str(c.body, "mobile");
        if (empty(mobile)) return fail(BAD_REQUEST, "请输入手机号");
        if (store.userByAccount(mobile) != null) return fail(ACCOUNT_TAKEN, "该手机号已注册");
        sendSms(mobile, "register");
        return ok(new JsonPrimitive(mobile));
    }

    private Reply verifyRegSms(Call c) {
        String mobile = str(c.body, "mobile");
        if (!codeMatches(mobile, "register", str(c.body, "code"))) return fail(WRONG_CODE, "验证码错误");
        store.smsCodes.remove(mobile);
        String registerToken = token(32);
        store.registerTokens.put(registerToken, mobile);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        data.addProperty("account", mobile);
        data.addProperty("registerToken", registerToken);
        data.addProperty("uuid", token(32));
        return ok(data);
    }

    private Reply sendForgotPasswordSms(Call c) {
        String account = str(c.body, "account");
        if (empty(account) || store.userByAccount(account) == null) return fail(NO_ACCOUNT, "账号不存在");
        sendSms(account, "forgot");
        return ok(new JsonPrimitive(account));
    }

    private Reply verifyForgotPasswordSms(Call c) {
        String account = str(c.body, "account");
        if (!codeMatches(account, "forgot", str(c.body, "code"))) return fail(WRONG_CODE, "验证码错误");
        store.smsCodes.remove(account);
        String forgotToken = token(32);
        store.forgotTokens.put(forgotToken, account);
        JsonObject inner = new JsonObject();
        inner.addProperty("forgotToken", forgotToken);
        JsonObject data = new JsonObject();
        data.addProperty("account", account);
        data.add("data", inner);
        return ok(data);
    }

    private Reply forgotPassword(Call c) {
        String account = str(c.body, "account");
        String forgotToken = str(c.body, "forgotToken");
        String password = str(c.body, "password");
        if (empty(account) || empty(forgotToken) || !account.equals(store.forgotTokens.get(forgotToken))) {
            return fail(BAD_TOKEN, "重置凭证无效，请重新获取验证码");
        }
        Store.User u = store.userByAccount(account);
        if (u == null) return fail(NO_ACCOUNT, "账号不存在");
        if (empty(password)) return fail(BAD_REQUEST, "请输入新密码");
        store.forgotTokens.remove(forgotToken);
        u.password = password;
        return ok("密码已重置", new JsonPrimitive(account));
    }

    private Reply modifyAccountLogin(Call c) {
        String password = str(c.body, "password");
        if (password == null || !password.equals(c.me.password)) return fail(WRONG_PASSWORD, "登录密码错误");
        String modifyToken = token(32);
        store.modifyTokens.put(modifyToken, c.me.id);
        JsonObject data = new JsonObject();
        data.addProperty("account", c.me.account);
        data.addProperty("modifyToken", modifyToken);
        return ok(data);
    }

    /** Sends the code for changing the bound phone to the phone bound now. */
    private Reply preModifyAccount(Call c) {
        String modifyToken = str(c.body, "modifyToken");
        if (empty(modifyToken) || !c.me.id.equals(store.modifyTokens.get(modifyToken))) {
            return fail(BAD_TOKEN, "请先验证登录密码");
        }
        sendSms(c.me.account, "modify");
        JsonObject data = new JsonObject();
        data.addProperty("mobile", c.me.account);
        return ok(data);
    }

    private Reply modifyAccount(Call c) {
        String account = str(c.body, "account");
        if (empty(account)) return fail(BAD_REQUEST, "请输入手机号");
        if (!store.modifyTokens.containsValue(c.me.id)) return fail(BAD_TOKEN, "请先验证登录密码");
        if (!codeMatches(c.me.account, "modify", str(c.body, "code"))) return fail(WRONG_CODE, "验证码错误");
        Store.User other = store.userByAccount(account);
        if (other != null && other != c.me) return fail(ACCOUNT_TAKEN, "该手机号已注册");
        store.smsCodes.remove(c.me.account);
        store.modifyTokens.values().removeIf(id -> id.equals(c.me.id));
        c.me.account = account;
        return ok("手机号已更换", new JsonPrimitive(account));
    }

    private Reply modifyPassword(Call c) {
        String oldPassword = str(c.body, "oldPassword");
        String newPassword = str(c.body, "newPassword");
        if (oldPassword == null || !oldPassword.equals(c.me.password)) return fail(WRONG_PASSWORD, "原密码错误");
        if (empty(newPassword)) return fail(BAD_REQUEST, "请输入新密码");
        c.me.password = newPassword;
        return ok("密码修改成功", null);
    }

    private Reply getUser(Call c) {
        Store.User u = store.user(orEmpty(str(c.body, "id")));
        if (u == null) return fail(NO_ACCOUNT, "用户不存在");
        return ok(account(u, c.me));
    }

    private Reply setPosition(Call c) {
        if (!has(c.body, "lng") || !has(c.body, "lat")) return fail(BAD_REQUEST, "缺少经纬度");
        c.me.lng = dbl(c.body, "lng", 0);
        c.me.lat = dbl(c.body, "lat", 0);
        c.me.located = true;
        String district = str(c.body, "district");
        if (!empty(district)) c.me.district = district;
        JsonObject data = new JsonObject();
        data.addProperty("lng", c.me.lng);
        data.addProperty("lat", c.me.lat);
        data.addProperty("district", c.me.district);
        return ok(data);
    }

    /** Saves the profile fields sent and, when coverIds is sent, the covers in that order. */
    private Reply saveUser(Call c) {
        Store.User me = c.me;
        String nickname = str(c.body, "nickname");
        if (nickname != null && nickname.trim().isEmpty()) return fail(BAD_REQUEST, "昵称不能为空");
        List<Store.Cover> covers = null;
        if (c.body.has("coverIds") && c.body.get("coverIds").isJsonArray()) {
            covers = new ArrayList<>();
            for (JsonElement e : c.body.getAsJsonArray("coverIds")) {
                Store.Cover cover = e.isJsonNull() ? null : ownCover(me, e.getAsString());
                if (cover != null && !covers.contains(cover)) covers.add(cover);
            }
            if (covers.isEmpty()) return fail(BAD_REQUEST, "至少保留一张照片");
        }
        if (nickname != null) me.nickname = nickname;
        String[] keys = {"sign", "job", "school", "hometown", "love", "hate", "tag", "birthday", "constellation", "age"};
        for (String key : keys) {
            String value = str(c.body, key);
            if (value == null) continue;
            switch (key) {
                case "sign": me.sign = value; break;
                case "job": me.job = value; break;
                case "school": me.school = value; break;
                case "hometown": me.hometown = value; break;
                case "love": me.love = value; break;
                case "hate": me.hate = value; break;
                case "tag": me.tag = value; break;
                case "birthday": me.birthday = value; break;
                case "constellation": me.constellation = value; break;
                default: me.age = value; break;
            }
        }
        if (covers != null) {
            for (int i = 0; i < covers.size(); i++) covers.get(i).ord = i;
            me.covers = covers;
            me.pendingCovers.clear();
        }
        return ok(account(me, me));
    }

    private Reply uploadCover(Call c) {
        String image = str(c.body, "cover");
        Store.Cover cover = empty(image) ? null : storeImage(image);
        if (cover == null) return fail(BAD_REQUEST, "图片无法识别");
        cover.ord = c.me.covers.size();
        c.me.pendingCovers.add(cover);
        return ok(cover(cover));
    }

    // ---------------------------------------------------------------- social

    /** Users near the sent position (km), within the age range and of the gender, plus activities. */
    private Reply discoverOne(Call c) {
        double lng = dbl(c.body, "lng", c.me.lng);
        double lat = dbl(c.body, "lat", c.me.lat);
        double distance = dbl(c.body, "distance", 100);
        double minAge = dbl(c.body, "minAge", 0);
        double maxAge = dbl(c.body, "maxAge", 200);
        int gender = num(c.body, "gender", 0);
        int limit = num(c.body, "limit", 15);

        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users) {
            if (u == c.me || u.id.equals(store.kefuId) || u.status != 1 || !u.located) continue;
            if (store.like(c.me.id, u.id) != null || store.friends(c.me.id, u.id)) continue;
            int age = age(u);
            if (age < minAge || age > maxAge) continue;
            if (gender > 0 && !String.valueOf(gender).equals(u.gender)) continue;
            if (km(lng, lat, u.lng, u.lat) > distance) continue;
            found.add(u);
        }
        found.sort(Comparator.comparingDouble(u -> km(lng, lat, u.lng, u.lat)));

        List<Store.Activity> acts = new ArrayList<>();
        for (Store.Activity a : store.activities) {
            if ("1".equals(a.status) && store.activityLike(a.id, c.me.id) == null) acts.add(a);
        }
        // An activity card follows every third user card; the rest come after the users.
        JsonArray cards = new JsonArray();
        int nextAct = 0;
        for (int i = 0; i < found.size(); i++) {
            JsonObject card = account(found.get(i), c.me);
            card.addProperty("distance", round(km(lng, lat, found.get(i).lng, found.get(i).lat)));
            cards.add(card);
            if ((i + 1) % 3 == 0 && nextAct < acts.size()) cards.add(activityCard(acts.get(nextAct++), c.me));
        }
        while (nextAct < acts.size()) cards.add(activityCard(acts.get(nextAct++), c.me));
        JsonArray page = new JsonArray();
        for (int i = 0; i < cards.size() && i < limit; i++) page.add(cards.get(i));
        return ok(page);
    }

    /** A like (action 2) or pass (1); a like of someone who likes me back makes a match and a friendship. */
    private Reply slide(Call c) {
        Store.User target = store.user(orEmpty(str(c.body, "id")));
        if (target == null || target == c.me) return fail(NO_ACCOUNT, "用户不存在");
        int action = num(c.body, "action", 0);
        if (action != 1 && action != 2) return fail(BAD_REQUEST, "未知的操作");
        long now = System.currentTimeMillis();
        Store.Like like = store.like(c.me.id, target.id);
        if (like == null) {
            like = new Store.Like();
            like.from = c.me.id;
            like.to = target.id;
            store.likes.add(like);
        }
        like.action = action;
        like.time = now;
        if (action == 2 && store.likes(target.id, c.me.id)) {
            if (!store.friends(c.me.id, target.id)) store.befriend(c.me.id, target.id, now);
            JsonObject data = new JsonObject();
            data.add("friendInfo", account(target, c.me));
            return ok("匹配成功", data);
        }
        return ok(new JsonArray());
    }

    /** The bullets on a wall: the sent accountId (a user or an activity), else my own. */
    private Reply myBullet(Call c) {
        String masterId = str(c.body, "accountId");
        if (empty(masterId)) masterId = c.me.id;
        List<Store.Bullet> wall = new ArrayList<>();
        for (Store.Bullet b : store.bullets) {
            if (b.masterId.equals(masterId)) wall.add(b);
        }
        wall.sort((x, y) -> Long.compare(y.time, x.time));
        int from = 0;
        int count = wall.size();
        if (bool(c.body, "iscard")) {
            count = BULLETS_ON_CARD;
        } else if (has(c.body, "page")) {
            from = (Math.max(1, num(c.body, "page", 1)) - 1) * BULLETS_PER_PAGE;
            count = BULLETS_PER_PAGE;
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < wall.size() && i < from + count; i++) data.add(danmu(wall.get(i), c.me));
        return ok(data);
    }

    private Reply sendBullet(Call c) {
        String masterId = orEmpty(str(c.body, "masterId"));
        String text = str(c.body, "bullet");
        if (empty(text) || text.trim().isEmpty()) return fail(BAD_REQUEST, "弹幕内容不能为空");
        if (store.user(masterId) == null && store.activity(masterId) == null) return fail(NOT_FOUND, "对方不存在");
        Store.Bullet b = new Store.Bullet();
        b.id = store.newId();
        b.senderId = c.me.id;
        b.masterId = masterId;
        b.bullet = text;
        b.color = empty(str(c.body, "color")) ? "#FFFFFF" : str(c.body, "color");
        b.anonymous = num(c.body, "anonymous", 2);
        b.time = System.currentTimeMillis();
        store.bullets.add(b);
        return ok(danmu(b, c.me));
    }

    /** Deletes the listed bullets that are on my wall or that I sent. */
    private Reply delBullet(Call c) {
        List<String> ids = new ArrayList<>();
        JsonElement sent = c.body.get("bulletId");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                if (!e.isJsonNull()) ids.add(e.getAsString());
            }
        } else if (sent != null && sent.isJsonPrimitive()) {
            ids.add(sent.getAsString());
        }
        int before = store.bullets.size();
        store.bullets.removeIf(b -> ids.contains(b.id) && (b.masterId.equals(c.me.id) || b.senderId.equals(c.me.id)));
        JsonObject data = new JsonObject();
        data.addProperty("deleted", before - store.bullets.size());
        return ok(data);
    }

    private Reply realTimeData(Call c) {
        String id = str(c.body, "accountId");
        Store.User u = empty(id) ? c.me : store.user(id);
        if (u == null) return fail(NO_ACCOUNT, "用户不存在");
        int likers = 0;
        for (Store.Like l : store.likes) {
            if (l.to.equals(u.id) && l.action == 2) likers++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("slaveNumber", likers);
        data.addProperty("day", (System.currentTimeMillis() - u.createdAt) / 86400000L + 1);
        data.addProperty("grade", u.grade);
        return ok(data);
    }

    /** Who liked me, by day (key: the day's start in epoch seconds), newest day first. */
    private Reply mySlaveOne(Call c) {
        int page = Math.max(1, num(c.body, "page", 1));
        int maxLimit = Math.max(1, num(c.body, "max_limit", 10));
        Map<String, List<Store.Like>> days = likersByDay(c.me);
        List<String> keys = new ArrayList<>(days.keySet());
        JsonObject data = new JsonObject();
        for (int i = (page - 1) * DAYS_PER_SLAVE_PAGE; i < keys.size() && i < page * DAYS_PER_SLAVE_PAGE; i++) {
            List<Store.Like> day = days.get(keys.get(i));
            JsonArray accounts = new JsonArray();
            for (int j = 0; j < day.size() && j < maxLimit; j++) accounts.add(accountModel(day.get(j), c.me));
            JsonObject slaveModel = new JsonObject();
            slaveModel.addProperty("count", day.size());
            slaveModel.addProperty("pageStatus", day.size() > maxLimit);
            slaveModel.add("accounts", accounts);
            data.add(keys.get(i), slaveModel);
        }
        return ok(data);
    }

    /** One day's likers after the skip shown already, a page of limit at a time. */
    private Reply getDaySlave(Call c) {
        String day = orEmpty(str(c.body, "day"));
        int page = Math.max(1, num(c.body, "page", 1));
        int limit = Math.max(1, num(c.body, "limit", 30));
        int skip = Math.max(0, num(c.body, "skip", 0));
        List<Store.Like> likers = likersByDay(c.me).get(day);
        JsonArray accounts = new JsonArray();
        if (likers != null) {
            int from = skip + (page - 1) * limit;
            for (int i = from; i < likers.size() && i < from + limit; i++) accounts.add(accountModel(likers.get(i), c.me));
        }
        JsonObject data = new JsonObject();
        data.add(day, accounts);
        return ok(data);
    }

    private Reply setIntent(Call c) {
        String id = orEmpty(str(c.body, "intent"));
        Store.IntentItem intent = store.intent(id);
        if (intent == null || !intent.active) return fail(NOT_FOUND, "该目的已下架");
        c.me.intent = id;
        int preference = num(c.body, "preference", c.me.preference);
        if (preference == 1 || preference == 2) c.me.preference = preference;
        JsonObject ins = new JsonObject();
        ins.addProperty("id", intent.id);
        ins.addProperty("name", intent.name);
        return ok(ins);
    }

    /** My conversations, the customer-service one first, then the latest. */
    private Reply chatList(Call c) {
        List<Store.Chat> mine = new ArrayList<>();
        for (Store.Chat chat : store.chats) {
            if ((chat.a.equals(c.me.id) || chat.b.equals(c.me.id)) && !chat.hiddenFor.contains(c.me.id)) mine.add(chat);
        }
        mine.sort((x, y) -> {
            boolean kx = isKefuChat(x), ky = isKefuChat(y);
            if (kx != ky) return kx ? -1 : 1;
            return Long.compare(y.updatedAt, x.updatedAt);
        });
        int from = 0;
        int count = mine.size();
        if (has(c.body, "page")) {
            count = Math.max(1, num(c.body, "limit", 50));
            from = (Math.max(1, num(c.body, "page", 1)) - 1) * count;
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < mine.size() && i < from + count; i++) {
            Store.Chat chat = mine.get(i);
            JsonObject model = new JsonObject();
            model.addProperty("id", chat.id);
            model.add("slave", account(store.user(peer(chat, c.me.id)), c.me));
            list.add(model);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(mine.size()));
        data.add("chatLists", list);
        return ok(data);
    }

    private Reply delChat(Call c) {
        Store.Chat chat = store.chat(orEmpty(str(c.body, "id")));
        if (chat == null || !(chat.a.equals(c.me.id) || chat.b.equals(c.me.id)) || chat.hiddenFor.contains(c.me.id)) {
            return fail(NO_CHAT, "对话不存在");
        }
        chat.hiddenFor.add(c.me.id);
        JsonObject data = new JsonObject();
        data.addProperty("id", chat.id);
        return ok(data);
    }

    /** Ends a friendship; my like of the other becomes a pass. */
    private Reply delFriend(Call c) {
        String other = orEmpty(str(c.body, "slaveId"));
        Store.Friendship f = store.friendship(c.me.id, other);
        if (f == null) return fail(NOT_FRIENDS, "你们还不是好友");
        store.friendships.remove(f);
        Store.Like like = store.like(c.me.id, other);
        if (like != null) {
            like.action = 1;
            like.time = System.currentTimeMillis();
        }
        JsonObject data = new JsonObject();
        data.addProperty("slaveId", other);
        return ok(data);
    }

    private Reply chatMsgPush(Call c) {
        Store.Chat chat = store.findChat(c.me.id, orEmpty(str(c.body, "slave")));
        if (chat == null) return fail(NO_CHAT, "对话不存在");
        Store.ChatMessage m = new Store.ChatMessage();
        m.id = store.newId();
        m.from = c.me.id;
        m.type = orEmpty(str(c.body, "type"));
        m.msg = orEmpty(str(c.body, "msg"));
        m.time = System.currentTimeMillis();
        chat.messages.add(m);
        chat.updatedAt = m.time;
        chat.hiddenFor.clear();
        JsonObject data = new JsonObject();
        data.addProperty("id", m.id);
        return ok(data);
    }

    /** The chat with a friend or with customer service, made when missing. */
    private Reply getChatByAccountId(Call c) {
        String other = orEmpty(str(c.body, "slave"));
        if (store.user(other) == null) return fail(NO_ACCOUNT, "用户不存在");
        if (other.equals(c.me.id)) return fail(NOT_FRIENDS, "不能和自己聊天");
        if (!other.equals(store.kefuId) && !store.friends(c.me.id, other)) return fail(NOT_FRIENDS, "你们还不是好友，无法聊天");
        Store.Chat chat = store.chatBetween(c.me.id, other, System.currentTimeMillis());
        chat.hiddenFor.remove(c.me.id);
        JsonObject data = new JsonObject();
        data.addProperty("id", chat.id);
        data.addProperty("imToken", chat.imToken);
        return ok(data);
    }

    private Reply beginChat(Call c) {
        String other = orEmpty(str(c.body, "slave"));
        Store.Chat chat = store.findChat(c.me.id, other);
        if (chat == null || (!other.equals(store.kefuId) && !store.friends(c.me.id, other))) {
            return fail(NOT_FRIENDS, "你们还不是好友，无法聊天");
        }
        chat.begun = true;
        chat.beginToken = str(c.body, "imToken");
        JsonArray members = new JsonArray();
        members.add(account(c.me, c.me));
        members.add(account(store.user(other), c.me));
        JsonObject room = new JsonObject();
        room.addProperty("id", chat.id);
        room.add("bgm", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("room", room);
        data.add("account", members);
        return ok(data);
    }

    // ---------------------------------------------------------------- activity

    /**
     * Joins an activity (a right swipe on its card) and follows its brand. The app sends the
     * activity's id as "aid" and its brand's id as "bid".
     */
    private Reply slideActivity(Call c) {
        Store.Activity a = store.activity(orEmpty(str(c.body, "aid")));
        if (a == null) return fail(NOT_FOUND, "活动不存在");
        long now = System.currentTimeMillis();
        if (store.activityLike(a.id, c.me.id) == null) {
            Store.ActivityLike like = new Store.ActivityLike();
            like.aid = a.id;
            like.accountId = c.me.id;
            like.time = now;
            store.activityLikes.add(like);
        }
        if (store.follow(c.me.id, a.bid) == null) {
            Store.Follow f = new Store.Follow();
            f.accountId = c.me.id;
            f.bid = a.bid;
            f.time = now;
            store.follows.add(f);
        }
        JsonObject data = new JsonObject();
        data.addProperty("aid", a.id);
        data.addProperty("bid", a.bid);
        return ok(data);
    }

    private Reply getActivity(Call c) {
        Store.Activity a = store.activity(orEmpty(str(c.body, "aid")));
        if (a == null) return fail(NOT_FOUND, "活动不存在");
        return ok(act(a, c.me));
    }

    private Reply getLiker(Call c) {
        return likers(c, false);
    }

    private Reply getLikerFriend(Call c) {
        return likers(c, true);
    }

    private Reply likers(Call c, boolean friendsOnly) {
        Store.Activity a = store.activity(orEmpty(str(c.body, "id")));
        if (a == null) return fail(NOT_FOUND, "活动不存在");
        List<Store.User> users = new ArrayList<>();
        for (Store.ActivityLike l : activityLikers(a)) {
            Store.User u = store.user(l.accountId);
            if (u != null && (!friendsOnly || store.friends(c.me.id, u.id))) users.add(u);
        }
        int from = (Math.max(1, num(c.body, "page", 1)) - 1) * LIKERS_PER_PAGE;
        JsonArray data = new JsonArray();
        for (int i = from; i < users.size() && i < from + LIKERS_PER_PAGE; i++) data.add(account(users.get(i), c.me));
        return ok(data);
    }

    /** The activities I joined, latest first; the first page holds one more (the grid's header cell). */
    private Reply myActivity(Call c) {
        List<Store.ActivityLike> mine = new ArrayList<>();
        for (Store.ActivityLike l : store.activityLikes) {
            if (l.accountId.equals(c.me.id) && store.activity(l.aid) != null) mine.add(l);
        }
        mine.sort((x, y) -> Long.compare(y.time, x.time));
        int page = Math.max(1, num(c.body, "page", 1));
        int limit = Math.max(1, num(c.body, "limit", 12));
        int from = page == 1 ? 0 : (page - 1) * limit + 1;
        JsonArray data = new JsonArray();
        for (int i = from; i < mine.size() && i < from + limit; i++) data.add(act(store.activity(mine.get(i).aid), c.me));
        return ok(data);
    }

    private Reply myBrand(Call c) {
        List<Store.Follow> mine = new ArrayList<>();
        for (Store.Follow f : store.follows) {
            if (f.accountId.equals(c.me.id) && store.brand(f.bid) != null) mine.add(f);
        }
        mine.sort((x, y) -> Long.compare(y.time, x.time));
        int from = (Math.max(1, num(c.body, "page", 1)) - 1) * BRANDS_PER_PAGE;
        JsonArray data = new JsonArray();
        for (int i = from; i < mine.size() && i < from + BRANDS_PER_PAGE; i++) data.add(brand(store.brand(mine.get(i).bid)));
        return ok(data);
    }

    private Reply activityList(Call c) {
        Store.Brand brand = store.brand(orEmpty(str(c.body, "bid")));
        if (brand == null) return fail(NOT_FOUND, "品牌不存在");
        JsonArray data = new JsonArray();
        for (Store.Activity a : store.activities) {
            if (a.bid.equals(brand.id)) data.add(act(a, c.me));
        }
        return ok(data);
    }

    private Reply cancelBrand(Call c) {
        Store.Follow f = store.follow(c.me.id, orEmpty(str(c.body, "id")));
        if (f == null) return fail(NOT_FOLLOWING, "你没有关注该品牌");
        store.follows.remove(f);
        JsonObject data = new JsonObject();
        data.addProperty("id", f.bid);
        return ok(data);
    }

    /** Enters an activity's group room while it is open: the members and the room's music. */
    private Reply joinRoom(Call c) {
        Store.Activity a = store.activity(orEmpty(str(c.body, "aid")));
        if (a == null) return fail(NOT_FOUND, "活动不存在");
        if (!"1".equals(a.status)) return fail(ROOM_CLOSED, "群聊已结束");
        if (!a.members.contains(c.me.id)) a.members.add(c.me.id);
        JsonArray bgm = new JsonArray();
        for (Store.Music m : a.bgm) {
            JsonObject music = new JsonObject();
            music.addProperty("name", m.name);
            music.addProperty("author", m.author);
            music.addProperty("url", url(m.url));
            bgm.add(music);
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", a.id);
        room.addProperty("name", a.name);
        room.add("bgm", bgm);
        JsonArray members = new JsonArray();
        for (String id : a.members) {
            Store.User u = store.user(id);
            if (u != null) members.add(account(u, c.me));
        }
        JsonObject data = new JsonObject();
        data.add("room", room);
        data.add("account", members);
        return ok(data);
    }

    // ---------------------------------------------------------------- system

    private Reply intentList(Call c) {
        JsonArray groups = new JsonArray();
        for (Store.IntentGroup g : store.intents) {
            JsonArray items = new JsonArray();
            for (Store.IntentItem i : g.intent) {
                if (!i.active) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", i.id);
                item.addProperty("name", i.name);
                item.addProperty("url", baseUrl + i.id);
                items.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", g.name);
            group.add("intent", items);
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("intent", groups);
        return ok(data);
    }

    private Reply complain(Call c) {
        String slaveId = orEmpty(str(c.body, "slaveId"));
        String text = str(c.body, "complain");
        if (store.user(slaveId) == null) return fail(NO_ACCOUNT, "用户不存在");
        if (empty(text) || text.trim().isEmpty()) return fail(BAD_REQUEST, "请填写举报内容");
        Store.Complaint complaint = new Store.Complaint();
        complaint.id = store.newId();
        complaint.from = c.me.id;
        complaint.slaveId = slaveId;
        complaint.complain = text;
        complaint.time = System.currentTimeMillis();
        store.complaints.add(complaint);
        JsonObject data = new JsonObject();
        data.addProperty("id", complaint.id);
        return ok(data);
    }

    /** Records an app start; intentStatus 1 while the user's intent is still listed. */
    private Reply appTrack(Call c) {
        Store.Track t = new Store.Track();
        t.appId = str(c.body, "appId");
        t.accountId = str(c.body, "accountId");
        t.userVersion = str(c.body, "userVersion");
        t.devVersion = str(c.body, "devVersion");
        t.osString = str(c.body, "osString");
        t.pushToken = str(c.body, "pushToken");
        t.time = System.currentTimeMillis();
        store.tracks.add(t);
        Store.User u = store.user(orEmpty(t.accountId));
        Store.IntentItem intent = u == null ? null : store.intent(u.intent);
        JsonObject data = new JsonObject();
        data.addProperty("intentStatus", u == null || (intent != null && intent.active) ? 1 : 0);
        return ok(data);
    }

    /** The newest version record (AppUpdateBean's data); the update plugin compares it. */
    private Reply androidVersion(Call c) {
        Store.Version newest = null;
        for (Store.Version v : store.versions) {
            if (newest == null || v.versionCode > newest.versionCode) newest = v;
        }
        if (newest == null) return ok(null);
        JsonObject info = new JsonObject();
        info.addProperty("apkUploadUrl", url(newest.apkUploadUrl));
        info.addProperty("versionCode", newest.versionCode);
        info.addProperty("versionName", newest.versionName);
        info.addProperty("changeLog", newest.changeLog);
        JsonObject data = new JsonObject();
        data.addProperty("status", newest.status);
        data.add("newVersionInfo", info);
        return ok(data);
    }

    /**
     * The agent's latest message to me (msgType 1, after login), unless it was already handed to the
     * app; after a registration (msgType 2) the agent first greets the new user.
     */
    private Reply getLastMsgId(Call c) {
        if (num(c.body, "msgType", 1) == 2) {
            kefuMessage(c.me, store.kefuId, 2, "欢迎，" + c.me.nickname + "！遇到问题可以随时在这里找我。");
        }
        Store.KefuMessage last = null;
        for (Store.KefuMessage m : store.kefuMessages) {
            if (m.accountId.equals(c.me.id) && m.status == 2) last = m;
        }
        if (last == null || last.delivered) return ok(null);
        last.delivered = true;
        JsonObject data = new JsonObject();
        data.addProperty("lastId", last.id);
        data.addProperty("imToken", kefuToken(c.me));
        data.addProperty("returnMsg", last.msg);
        data.add("liubo", account(store.user(store.kefuId), c.me));
        return ok(data);
    }

    /** The agent's messages after lastId not yet handed to the app. */
    private Reply getMsgLists(Call c) {
        long lastId = num(c.body, "lastId", 0);
        JsonArray list = new JsonArray();
        for (Store.KefuMessage m : store.kefuMessages) {
            if (m.accountId.equals(c.me.id) && m.status == 2 && !m.delivered && Long.parseLong(m.id) > lastId) {
                m.delivered = true;
                list.add(kefuMessage(m));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.addProperty("imToken", kefuToken(c.me));
        data.add("liubo", account(store.user(store.kefuId), c.me));
        data.add("customerFeedbackLists", list);
        return ok(data);
    }

    /** Keeps my message to customer service and answers with the agent's reply. */
    private Reply sendMsg(Call c) {
        String text = str(c.body, "msg");
        if (empty(text) || text.trim().isEmpty()) return fail(BAD_REQUEST, "消息不能为空");
        Store.KefuMessage mine = kefuMessage(c.me, c.me.id, 1, text);
        mine.delivered = true;
        Store.Chat chat = store.chatBetween(c.me.id, store.kefuId, mine.createdAt);
        chat.updatedAt = mine.createdAt;
        int asked = 0;
        for (Store.KefuMessage m : store.kefuMessages) {
            if (m.accountId.equals(c.me.id) && m.status == 1) asked++;
        }
        String quoted = text.length() > 20 ? text.substring(0, 20) + "…" : text;
        Store.KefuMessage reply = kefuMessage(c.me, store.kefuId, 2,
                "收到你的第" + asked + "条反馈：「" + quoted + "」，客服会在24小时内处理并回复你。");
        reply.delivered = true;
        return ok(kefuMessage(reply));
    }

    // ---------------------------------------------------------------- the beans

    private JsonObject loginModel(Store.User u) {
        Store.Session s = new Store.Session();
        s.token = token(32);
        s.statistics = token(32);
        s.userId = u.id;
        s.createdAt = System.currentTimeMillis();
        store.sessions.add(s);
        JsonObject data = new JsonObject();
        data.addProperty("token", s.token);
        data.addProperty("statistics", s.statistics);
        data.add("account", account(u, u));
        return data;
    }

    /** AccountBean of u as the viewer sees it (distance, isFriend, isLike). */
    JsonObject account(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("uuid", u.uuid);
        o.addProperty("account", u.account);
        o.addProperty("nickname", u.nickname);
        List<Store.Cover> covers = sortedCovers(u);
        o.addProperty("avatar", covers.isEmpty() ? "" : url(covers.get(0).url));
        o.addProperty("gender", u.gender);
        int age = age(u);
        o.addProperty("age", age >= 0 ? age + "岁" : orEmpty(u.age));
        o.addProperty("birthday", u.birthday);
        o.addProperty("constellation", u.constellation);
        o.addProperty("sign", u.sign);
        o.addProperty("job", u.job);
        o.addProperty("school", u.school);
        o.addProperty("hometown", u.hometown);
        o.addProperty("love", u.love);
        o.addProperty("hate", u.hate);
        o.addProperty("tag", u.tag);
        o.addProperty("grade", u.grade);
        o.addProperty("exp", u.exp);
        o.addProperty("status", u.status);
        o.addProperty("intent", u.intent);
        JsonObject ins = new JsonObject();
        Store.IntentItem intent = store.intent(u.intent);
        ins.addProperty("id", u.intent);
        ins.addProperty("name", intent == null ? "" : intent.name);
        o.add("ins", ins);
        o.addProperty("preference", u.preference);
        JsonArray cover = new JsonArray();
        for (Store.Cover c : covers) cover.add(cover(c));
        o.add("cover", cover);
        o.addProperty("lng", u.lng);
        o.addProperty("lat", u.lat);
        o.addProperty("district", u.district);
        boolean measured = viewer != null && viewer != u && viewer.located && u.located;
        o.addProperty("distance", measured ? round(km(viewer.lng, viewer.lat, u.lng, u.lat)) : 0);
        o.addProperty("isFriend", viewer != null && store.friends(viewer.id, u.id));
        o.addProperty("isLike", viewer != null && store.likes(viewer.id, u.id));
        return o;
    }

    private JsonObject cover(Store.Cover c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("url", url(c.url));
        o.addProperty("ord", c.ord);
        return o;
    }

    private JsonObject accountModel(Store.Like like, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.add("account", account(store.user(like.from), viewer));
        o.addProperty("createTime", String.valueOf(like.time / 1000));
        return o;
    }

    /** Danmu; an anonymous one (anonymous 1) names no sender. */
    private JsonObject danmu(Store.Bullet b, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("senderId", b.senderId);
        o.addProperty("masterId", b.masterId);
        o.addProperty("bullet", b.bullet);
        o.addProperty("createTime", String.valueOf(b.time / 1000));
        o.addProperty("color", b.color);
        o.addProperty("anonymous", b.anonymous);
        Store.User sender = store.user(b.senderId);
        if (b.anonymous != 1 && sender != null) o.add("sender", account(sender, viewer));
        return o;
    }

    /** ActBean; "account" holds who joined, latest first. */
    private JsonObject act(Store.Activity a, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("bid", a.bid);
        o.addProperty("name", a.name);
        o.addProperty("notice", a.notice);
        o.addProperty("poster", url(a.poster));
        Store.Brand brand = store.brand(a.bid);
        o.addProperty("brandLogo", brand == null ? "" : url(brand.logo));
        o.addProperty("status", a.status);
        JsonArray joined = new JsonArray();
        for (Store.ActivityLike l : activityLikers(a)) {
            Store.User u = store.user(l.accountId);
            if (u != null) joined.add(account(u, viewer));
        }
        o.add("account", joined);
        JsonArray banner = new JsonArray();
        for (Store.Cover c : a.banner) banner.add(cover(c));
        o.add("banner", banner);
        JsonArray logBanner = new JsonArray();
        for (Store.LogBanner l : a.log) {
            JsonObject item = new JsonObject();
            item.addProperty("url", url(l.url));
            item.addProperty("width", l.width);
            item.addProperty("height", l.height);
            logBanner.add(item);
        }
        JsonObject log = new JsonObject();
        log.add("banner", logBanner);
        o.add("log", log);
        return o;
    }

    /** DiscoverBean of an activity card: the activity in "data". */
    private JsonObject activityCard(Store.Activity a, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.add("data", act(a, viewer));
        return o;
    }

    private JsonObject brand(Store.Brand b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("background", url(b.background));
        o.addProperty("logo", url(b.logo));
        return o;
    }

    private JsonObject kefuMessage(Store.KefuMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("lastId", m.id);
        o.addProperty("userId", m.userId);
        o.addProperty("msg", m.msg);
        o.addProperty("createdAt", m.createdAt);
        o.addProperty("status", m.status);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private Store.KefuMessage kefuMessage(Store.User user, String from, int status, String text) {
        Store.KefuMessage m = new Store.KefuMessage();
        m.id = store.newId();
        m.accountId = user.id;
        m.userId = from;
        m.msg = text;
        m.status = status;
        m.createdAt = System.currentTimeMillis();
        store.kefuMessages.add(m);
        return m;
    }

    private String kefuToken(Store.User user) {
        return "new_jimu_gmu_" + user.id + "new_jimu_gmu_" + store.kefuId;
    }

    private boolean isKefuChat(Store.Chat chat) {
        return chat.a.equals(store.kefuId) || chat.b.equals(store.kefuId);
    }

    private static String peer(Store.Chat chat, String me) {
        return chat.a.equals(me) ? chat.b : chat.a;
    }

    private List<Store.ActivityLike> activityLikers(Store.Activity a) {
        List<Store.ActivityLike> list = new ArrayList<>();
        for (Store.ActivityLike l : store.activityLikes) {
            if (l.aid.equals(a.id)) list.add(l);
        }
        list.sort((x, y) -> Long.compare(y.time, x.time));
        return list;
    }

    /** Likes of me by day key, newest day first and newest like first within a day. */
    private Map<String, List<Store.Like>> likersByDay(Store.User me) {
        List<Store.Like> all = new ArrayList<>();
        for (Store.Like l : store.likes) {
            if (l.to.equals(me.id) && l.action == 2 && store.user(l.from) != null) all.add(l);
        }
        all.sort((x, y) -> Long.compare(y.time, x.time));
        Map<String, List<Store.Like>> days = new LinkedHashMap<>();
        ZoneId zone = ZoneId.systemDefault();
        for (Store.Like l : all) {
            LocalDate day = Instant.ofEpochMilli(l.time).atZone(zone).toLocalDate();
            String key = String.valueOf(day.atStartOfDay(zone).toEpochSecond());
            days.computeIfAbsent(key, k -> new ArrayList<>()).add(l);
        }
        return days;
    }

    private Store.Cover ownCover(Store.User me, String id) {
        for (Store.Cover c : me.covers) {
            if (c.id.equals(id)) return c;
        }
        for (Store.Cover c : me.pendingCovers) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    private static List<Store.Cover> sortedCovers(Store.User u) {
        List<Store.Cover> covers = new ArrayList<>(u.covers);
        covers.sort(Comparator.comparingInt(c -> c.ord));
        return covers;
    }

    /** Keeps an uploaded picture (Base64, with or without a data: prefix) and makes it a cover. */
    private Store.Cover storeImage(String base64) {
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) base64 = base64.substring(comma + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String type = Images.contentType(bytes);
        if (type == null) return null;
        String id = store.newId();
        Store.Upload upload = new Store.Upload();
        upload.name = "up_" + id + "." + (type.equals("image/jpeg") ? "jpg" : type.substring("image/".length()));
        upload.contentType = type;
        upload.data = bytes;
        store.uploads.put(upload.name, upload);
        Store.Cover cover = new Store.Cover();
        cover.id = id;
        cover.url = "img/" + upload.name;
        return cover;
    }

    private void sendSms(String phone, String purpose) {
        Store.SmsCode sms = new Store.SmsCode();
        sms.phone = phone;
        sms.purpose = purpose;
        sms.code = String.format("%04d", random.nextInt(10000));
        sms.time = System.currentTimeMillis();
        store.smsCodes.put(phone, sms);
        // The code only goes to standard output here, where a real backend would send it to the
        // phone as a text message.
        System.out.println("[BackendServer] SMS to " + phone + " (" + purpose + "): code " + sms.code);
    }

    private boolean codeMatches(String phone, String purpose, String code) {
        Store.SmsCode sms = phone == null ? null : store.smsCodes.get(phone);
        return sms != null && sms.purpose.equals(purpose) && sms.code.equals(code);
    }

    private String token(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    /** Age in years from a "y-m-d" birthday, or -1 when it cannot be read. */
    private static int age(Store.User u) {
        try {
            String[] parts = u.birthday.split("-");
            LocalDate birth = LocalDate.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double round(double km) {
        return Math.round(km * 100) / 100.0;
    }

    private String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
    }

    static Reply ok(JsonElement data) {
        return new Reply(0, "success", data);
    }

    static Reply ok(String message, JsonElement data) {
        return new Reply(0, message, data);
    }

    static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    static Reply sessionGone() {
        return fail(SESSION_GONE, "登录已失效，请重新登录");
    }

    /** A body value as text (numbers and booleans too), or null when absent. */
    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean has(JsonObject body, String key) {
        return str(body, key) != null;
    }

    private static int num(JsonObject body, String key, int fallback) {
        String s = str(body, key);
        try {
            return s == null || s.trim().isEmpty() ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double dbl(JsonObject body, String key, double fallback) {
        String s = str(body, key);
        try {
            return s == null || s.trim().isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean bool(JsonObject body, String key) {
        return "true".equalsIgnoreCase(str(body, key));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
