/*
 * Stand-in for the app's backend (test and start-driver use only): what the server keeps while it
 * runs. Users (seeded from users.json, then created by SMS and third-party logins), sessions, SMS
 * codes, picture and slider captchas, reset tokens, global uids, each user's collections,
 * subscriptions, price alerts, messages and read state, avatars, uploads, counters, "not
 * interested" feedback and the network-log uploads. Handlers use it under its own lock.
 */
package shopping.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static class User {
        String userId, phone, password, userName, openKey, sex, age, expenses, tag;
        int type;
        byte[] avatar;
        final Map<String, Collect> collections = new LinkedHashMap<String, Collect>();
        final List<Sub> subs = new ArrayList<Sub>();
        final Map<String, Alert> alerts = new LinkedHashMap<String, Alert>();
        final List<Data.Msg> messages = new ArrayList<Data.Msg>();
        final Set<String> read = new HashSet<String>();
        /** Subscription articles the feed has already shown this user. */
        final Set<String> subSeen = new HashSet<String>();

        boolean phoneBind() {
            return phone != null && !phone.isEmpty();
        }
    }

    static class Collect { String type, id; double price; long time; }
    /** A subscription: ref is the brand, category or mall id, or the keyword itself. */
    static class Sub { String id, type, ref; long time; }
    static class Alert { String sku, expPrice; boolean push; long time; }
    static class Slider { int x, y; boolean passed; long expires; }
    private static class Expiring { String value; long expires; Expiring(String v, long e) { value = v; expires = e; } }

    static final long MINUTE = 60000L;
    final long sessionTtl = Long.getLong("backend.sessionMinutes", 7 * 24 * 60) * MINUTE;

    final Data d;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Expiring> sessions = new HashMap<String, Expiring>();
    private final Map<String, Expiring> smsCodes = new HashMap<String, Expiring>();
    private final Map<String, Expiring> resetTokens = new HashMap<String, Expiring>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, Slider> sliders = new HashMap<String, Slider>();
    final Set<String> needCaptcha = new HashSet<String>();
    final Map<String, Map<String, String>> globalUids = new LinkedHashMap<String, Map<String, String>>();
    final Map<String, Set<String>> notInterested = new HashMap<String, Set<String>>();
    final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
    final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    final List<String> netLogs = new ArrayList<String>();
    private final SecureRandom rnd = new SecureRandom();
    private int nextUser = 20001;
    private int nextSub = 1;

    State(Data d) {
        this.d = d;
        for (Data.Seed s : d.seeds) {
            User u = new User();
            u.userId = s.userId;
            u.phone = s.phone;
            u.password = s.password;
            u.userName = s.userName;
            u.type = s.type;
            u.openKey = s.openToken == null ? null : s.type + ":" + s.openToken;
            u.sex = s.sex;
            u.age = s.age;
            u.expenses = s.expenses;
            u.tag = s.tag;
            for (Data.SeedItem c : s.collections) {
                Collect col = new Collect();
                col.type = c.type;
                col.id = c.id;
                Data.Sku sku = d.skuById.get(c.id);
                col.price = c.price > 0 ? c.price : sku != null ? sku.price : 0;
                col.time = d.time(c.hours);
                u.collections.put(c.type + ":" + c.id, col);
            }
            for (Data.SeedItem c : s.subscriptions) addSub(u, c.type, "kw".equals(c.type) ? c.str : c.id, d.time(c.hours));
            for (Data.SeedAlert a : s.alerts) {
                Alert al = new Alert();
                al.sku = a.sku;
                al.expPrice = a.expPrice;
                al.push = a.push;
                al.time = d.now;
                u.alerts.put(a.sku, al);
            }
            for (Data.Msg m : s.messages) {
                m.type = 2;
                u.messages.add(m);
                if (m.read) u.read.add(m.id);
            }
            users.put(u.userId, u);
        }
    }

    String token(String prefix, int bytes) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    int random(int from, int to) {
        return from + rnd.nextInt(to - from + 1);
    }

    // ---- users and sessions

    User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User userByLogin(String name) {
        User u = userByPhone(name);
        if (u != null) return u;
        for (User o : users.values()) if (name.equals(o.userName) || name.equals(o.userId)) return o;
        return null;
    }

    User userByOpenKey(String key) {
        for (User u : users.values()) if (key.equals(u.openKey)) return u;
        return null;
    }

    User newUser(String name, int type) {
        User u = new User();
        u.userId = String.valueOf(nextUser++);
        u.userName = name;
        u.type = type;
        u.password = "";
        u.sex = u.age = u.expenses = u.tag = "";
        users.put(u.userId, u);
        return u;
    }

    String newSession(User u) {
        String sid = token("s", 12);
        sessions.put(sid, new Expiring(u.userId, System.currentTimeMillis() + sessionTtl));
        return sid;
    }

    /** The user of a session id, or null when it is absent, unknown or expired. */
    User user(String sid) {
        Expiring e = sid == null ? null : sessions.get(sid);
        if (e == null) return null;
        if (e.expires < System.currentTimeMillis()) {
            sessions.remove(sid);
            return null;
        }
        return users.get(e.value);
    }

    // ---- SMS codes and reset tokens

    String sendSms(String phone) {
        String code = String.valueOf(random(100000, 999999));
        smsCodes.put(phone, new Expiring(code, System.currentTimeMillis() + 10 * MINUTE));
        Backend.log("SMS to " + phone + ": " + code);
        return code;
    }

    /** True once for the code last sent to that phone within ten minutes. */
    boolean useSms(String phone, String code) {
        Expiring e = phone == null ? null : smsCodes.get(phone);
        if (e == null || code == null || e.expires < System.currentTimeMillis() || !e.value.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    String newResetToken(String phone) {
        String t = token("r", 12);
        resetTokens.put(t, new Expiring(phone, System.currentTimeMillis() + 30 * MINUTE));
        return t;
    }

    String resetPhone(String token, boolean consume) {
        Expiring e = token == null ? null : resetTokens.get(token);
        if (e == null || e.expires < System.currentTimeMillis()) return null;
        if (consume) resetTokens.remove(token);
        return e.value;
    }

    // ---- subscriptions

    Sub addSub(User u, String type, String ref, long time) {
        for (Sub s : u.subs) if (s.type.equals(type) && s.ref.equals(ref)) return s;
        Sub s = new Sub();
        s.id = "kw".equals(type) ? "k" + nextSub++ : ref;
        s.type = type;
        s.ref = ref;
        s.time = time;
        u.subs.add(s);
        return s;
    }

    Sub findSub(User u, String type, String ref) {
        if (u != null) for (Sub s : u.subs) if (s.type.equals(type) && (s.ref.equals(ref) || s.id.equals(ref))) return s;
        return null;
    }

    int subscribers(String type, String ref) {
        int n = 0;
        for (User u : users.values()) if (findSub(u, type, ref) != null) n++;
        return n;
    }

    Set<String> notInterested(String owner) {
        Set<String> s = notInterested.get(owner);
        if (s == null) notInterested.put(owner, s = new HashSet<String>());
        return s;
    }
}
