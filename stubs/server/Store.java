// Part of the backend stand-in (stubs/server), which replaces the app's server that cannot be had:
// the state it keeps in memory, loaded from the seed data file /server/seed.json (times in the seed
// are "ago" seconds before loading), and the lookups the endpoints share.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static class User {
        String id, account, password, uuid, nickname, gender, age, birthday, constellation, sign, job,
                school, hometown, love, hate, tag, grade, exp, intent, district;
        int status, preference;
        double lng, lat;
        boolean located;
        long createdAt;
        Long ago;
        List<Cover> covers = new ArrayList<>();
        List<Cover> pendingCovers = new ArrayList<>();
    }

    static class Cover {
        String id, url;
        int ord;
    }

    /** A slide on a user: action 2 is a like, 1 a pass. */
    static class Like {
        String from, to;
        int action;
        long time;
        Long ago;
    }

    static class Friendship {
        String a, b;
        long time;
    }

    static class Bullet {
        String id, senderId, masterId, bullet, color;
        int anonymous;
        long time;
        Long ago;
    }

    static class Chat {
        String id, a, b, imToken, beginToken;
        boolean begun;
        long updatedAt;
        Set<String> hiddenFor = new LinkedHashSet<>();
        List<ChatMessage> messages = new ArrayList<>();
    }

    static class ChatMessage {
        String id, from, type, msg;
        long time;
    }

    static class IntentGroup {
        String name;
        List<IntentItem> intent = new ArrayList<>();
    }

    static class IntentItem {
        String id, name;
        boolean active = true;
    }

    static class Brand {
        String id, name, background, logo;
    }

    static class Activity {
        String id, bid, name, notice, poster, status;
        List<Cover> banner = new ArrayList<>();
        List<LogBanner> log = new ArrayList<>();
        List<Music> bgm = new ArrayList<>();
        List<String> members;
    }

    static class LogBanner {
        String url, width, height;
    }

    static class Music {
        String name, author, url;
    }

    static class ActivityLike {
        String aid, accountId;
        long time;
        Long ago;
    }

    static class Follow {
        String accountId, bid;
        long time;
        Long ago;
    }

    /** A customer-service message: status 1 from the user, 2 from the agent. */
    static class KefuMessage {
        String id, accountId, userId, msg;
        int status;
        boolean delivered;
        long createdAt;
        Long ago;
    }

    static class Complaint {
        String id, from, slaveId, complain;
        long time;
    }

    static class Track {
        String appId, accountId, userVersion, devVersion, osString, pushToken;
        long time;
    }

    static class Version {
        int versionCode, status;
        String versionName, changeLog, apkUploadUrl;
    }

    static class Session {
        String token, statistics, userId;
        long createdAt;
    }

    static class SmsCode {
        String phone, purpose, code;
        long time;
    }

    static class Upload {
        String name, contentType;
        transient byte[] data;
    }

    String kefuId;
    List<User> users = new ArrayList<>();
    List<Like> likes = new ArrayList<>();
    List<Friendship> friendships = new ArrayList<>();
    List<Bullet> bullets = new ArrayList<>();
    List<Chat> chats = new ArrayList<>();
    List<IntentGroup> intents = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    List<ActivityLike> activityLikes = new ArrayList<>();
    List<Follow> follows = new ArrayList<>();
    List<KefuMessage> kefuMessages = new ArrayList<>();
    List<Complaint> complaints = new ArrayList<>();
    List<Track> tracks = new ArrayList<>();
    List<Version> versions = new ArrayList<>();
    List<Session> sessions = new ArrayList<>();
    Map<String, SmsCode> smsCodes = new HashMap<>();
    /** registerToken -> phone, forgotToken -> account, modifyToken -> user id. */
    Map<String, String> registerTokens = new HashMap<>();
    Map<String, String> forgotTokens = new HashMap<>();
    Map<String, String> modifyTokens = new HashMap<>();
    Map<String, Upload> uploads = new HashMap<>();
    long nextId = 60000;

    static Store load() {
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed data /server/seed.json is not on the class path");
        }
        Store store;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        store.settle(System.currentTimeMillis());
        return store;
    }

    /** Turns the seed's "ago" seconds into times and derives friendships, chats and room members. */
    private void settle(long now) {
        for (User u : users) {
            u.createdAt = now - u.ago * 1000;
            u.ago = null;
            if (u.pendingCovers == null) u.pendingCovers = new ArrayList<>();
        }
        for (Like l : likes) {
            l.time = now - l.ago * 1000;
            l.ago = null;
        }
        for (Bullet b : bullets) {
            b.time = now - b.ago * 1000;
            b.ago = null;
        }
        for (ActivityLike l : activityLikes) {
            l.time = now - l.ago * 1000;
            l.ago = null;
        }
        for (Follow f : follows) {
            f.time = now - f.ago * 1000;
            f.ago = null;
        }
        for (KefuMessage m : kefuMessages) {
            m.createdAt = now - m.ago * 1000;
            m.ago = null;
        }
        for (Like l : likes) {
            Like back = like(l.to, l.from);
            if (l.action == 2 && back != null && back.action == 2 && !friends(l.from, l.to)) {
                befriend(l.from, l.to, Math.max(l.time, back.time));
            }
        }
        for (User u : users) {
            if (!u.id.equals(kefuId)) chatBetween(u.id, kefuId, u.createdAt);
        }
        for (Activity a : activities) {
            if (a.members == null) {
                a.members = new ArrayList<>();
                for (ActivityLike l : activityLikes) {
                    if (l.aid.equals(a.id)) a.members.add(l.accountId);
                }
            }
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    User userByAccount(String account) {
        for (User u : users) {
            if (u.account.equals(account)) return u;
        }
        return null;
    }

    Session session(String token) {
        for (Session s : sessions) {
            if (s.token.equals(token)) return s;
        }
        return null;
    }

    Like like(String from, String to) {
        for (Like l : likes) {
            if (l.from.equals(from) && l.to.equals(to)) return l;
        }
        return null;
    }

    boolean likes(String from, String to) {
        Like l = like(from, to);
        return l != null && l.action == 2;
    }

    boolean friends(String a, String b) {
        return friendship(a, b) != null;
    }

    Friendship friendship(String a, String b) {
        for (Friendship f : friendships) {
            if ((f.a.equals(a) && f.b.equals(b)) || (f.a.equals(b) && f.b.equals(a))) return f;
        }
        return null;
    }

    void befriend(String a, String b, long time) {
        Friendship f = new Friendship();
        f.a = a;
        f.b = b;
        f.time = time;
        friendships.add(f);
        chatBetween(a, b, time).hiddenFor.clear();
    }

    Chat chat(String id) {
        for (Chat c : chats) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    Chat findChat(String a, String b) {
        for (Chat c : chats) {
            if ((c.a.equals(a) && c.b.equals(b)) || (c.a.equals(b) && c.b.equals(a))) return c;
        }
        return null;
    }

    /** The chat of two accounts, made when missing. */
    Chat chatBetween(String a, String b, long time) {
        Chat c = findChat(a, b);
        if (c == null) {
            c = new Chat();
            c.id = newId();
            c.a = a;
            c.b = b;
            String first = a.compareTo(b) < 0 ? a : b;
            String second = first.equals(a) ? b : a;
            c.imToken = "new_jimu_gmu_" + first + "new_jimu_gmu_" + second;
            c.updatedAt = time;
            chats.add(c);
        }
        return c;
    }

    IntentItem intent(String id) {
        for (IntentGroup g : intents) {
            for (IntentItem i : g.intent) {
                if (i.id.equals(id)) return i;
            }
        }
        return null;
    }

    Brand brand(String id) {
        for (Brand b : brands) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    Activity activity(String id) {
        for (Activity a : activities) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    ActivityLike activityLike(String aid, String accountId) {
        for (ActivityLike l : activityLikes) {
            if (l.aid.equals(aid) && l.accountId.equals(accountId)) return l;
        }
        return null;
    }

    Follow follow(String accountId, String bid) {
        for (Follow f : follows) {
            if (f.accountId.equals(accountId) && f.bid.equals(bid)) return f;
        }
        return null;
    }
}
