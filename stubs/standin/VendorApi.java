/*
 * Part of the stand-in server (see StandInServer): stands in for the vendor's services that
 * com.melrilor.util.AppUtils calls. m.cloud.example: sign-in and accounts (a plain stand-in that
 * keeps the users who register, checks their passwords and sends codes by writing them to
 * store/vendor/sms/<mobile>.txt), devices and cloud data; m.browser.example: exp and wealth;
 * m.vendor.example: messages, voice questions, answers and talks, plugins, wallpapers, hot words,
 * cards and nav changes. Everything is answered from what the server keeps under store/vendor (one
 * JSON file per collection, which an operator or a test may also fill) and from what the
 * requests send.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VendorApi {

    private static final String CLOUD = "m.cloud.example";
    private static final String BROWSER = "m.browser.example";
    private static final String VENDOR = "m.vendor.example";
    /** Codes sent to one number a day, and how long a code stays good. */
    private static final int CODES_PER_DAY = 5;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final int REGISTER_EXP = 20;
    private static final int SIGN_EXP = 10;
    private static final int ACTION_EXP = 5;
    private static final int WALLPAPER_PAGE = 12;
    private static final SecureRandom random = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private VendorApi() {
    }

    static void register() {
        StandInServer.route(CLOUD, "/api/m_sendcode", VendorApi::sendCode);
        StandInServer.route(CLOUD, "/api/m_checkcode", r -> answer(r, status(checkCode(r, false))));
        StandInServer.route(CLOUD, "/api/m_reg", VendorApi::registerUser);
        StandInServer.route(CLOUD, "/api/m_login", VendorApi::login);
        StandInServer.route(CLOUD, "/api/m_nick", VendorApi::nick);
        StandInServer.route(CLOUD, "/api/m_avatar", VendorApi::avatar);
        StandInServer.route(CLOUD, "/avatar/", r -> file(r, "avatars"));
        StandInServer.route(CLOUD, "/api/m_devices", VendorApi::devices);
        StandInServer.route(CLOUD, "/api/m_devexp", VendorApi::deviceExp);
        StandInServer.route(CLOUD, "/api/m_bind", VendorApi::bind);
        StandInServer.route(CLOUD, "/api/m_cloud", VendorApi::cloud);
        StandInServer.route(BROWSER, "/api/m_exp", VendorApi::exp);
        StandInServer.route(BROWSER, "/api/m_wealth", VendorApi::wealth);
        StandInServer.route(VENDOR, "/api/m_push", VendorApi::push);
        StandInServer.route(VENDOR, "/api/m_pushread", VendorApi::pushRead);
        StandInServer.route(VENDOR, "/api/m_vq", VendorApi::question);
        StandInServer.route(VENDOR, "/api/m_vqlist", VendorApi::inbox);
        StandInServer.route(VENDOR, "/api/m_answer", r -> post(r, "answers", "aid"));
        StandInServer.route(VENDOR, "/api/m_talk", r -> post(r, "talks", "aid"));
        StandInServer.route(VENDOR, "/api/m_accept", VendorApi::accept);
        StandInServer.route(VENDOR, "/api/m_voice", VendorApi::voice);
        StandInServer.route(VENDOR, "/api/m_hot", VendorApi::hot);
        StandInServer.route(VENDOR, "/api/m_plugins", VendorApi::plugins);
        StandInServer.route(VENDOR, "/api/m_pluginup", VendorApi::pluginUp);
        StandInServer.route(VENDOR, "/api/m_wall", VendorApi::wallpapers);
        StandInServer.route(VENDOR, "/api/m_card", VendorApi::card);
        StandInServer.route(VENDOR, "/api/m_navids", VendorApi::navIds);
        StandInServer.route(VENDOR, "/files/", r -> file(r, "files"));
    }

    // ---------------------------------------------------------------- the store

    private static File dir(StandInServer.Request r, String sub) {
        File d = new File(new File(r.server.store, "vendor"), sub);
        d.mkdirs();
        return d;
    }

    private static JsonObject load(StandInServer.Request r, String name) throws IOException {
        return Data.stored(r.server, "vendor/" + name + ".json");
    }

    private static void save(StandInServer.Request r, String name, JsonObject data) throws IOException {
        dir(r, "");
        Data.store(r.server, "vendor/" + name + ".json", data);
    }

    /** A collection kept as {"items": [...]}, in the order stored. */
    private static JsonArray list(StandInServer.Request r, String name) throws IOException {
        JsonObject o = load(r, name);
        return o.has("items") ? o.getAsJsonArray("items") : new JsonArray();
    }

    private static void saveList(StandInServer.Request r, String name, JsonArray items) throws IOException {
        JsonObject o = new JsonObject();
        o.add("items", items);
        save(r, name, o);
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static long num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = status(1);
        o.add("data", data);
        return o;
    }

    private static void answer(StandInServer.Request r, JsonObject o) throws IOException {
        r.json(GSON.toJson(o));
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- codes and accounts

    private static synchronized void sendCode(StandInServer.Request r) throws IOException {
        String mobile = r.param("mobile", "");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            answer(r, status(0));
            return;
        }
        if ("reg".equals(r.param("type", "")) && load(r, "users").has(mobile)) {
            answer(r, status(-4));
            return;
        }
        JsonObject codes = load(r, "codes");
        JsonObject entry = child(codes, mobile);
        int sent = today().equals(Data.str(entry, "day")) ? (int) num(entry, "sent") : 0;
        if (sent >= CODES_PER_DAY) {
            answer(r, status(-5));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        entry.addProperty("code", code);
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("used", false);
        entry.addProperty("day", today());
        entry.addProperty("sent", sent + 1);
        save(r, "codes", codes);
        Files.write(new File(dir(r, "sms"), mobile + ".txt").toPath(), code.getBytes(StandardCharsets.UTF_8));
        answer(r, status(1));
    }

    /** 1 the code is good (and is used up when use is set), -1 used or expired, 0 wrong. */
    private static synchronized int checkCode(StandInServer.Request r, boolean use) throws IOException {
        JsonObject codes = load(r, "codes");
        JsonObject entry = codes.getAsJsonObject(r.param("mobile", ""));
        if (entry == null || !Data.str(entry, "code").equals(r.param("code", ""))) {
            return 0;
        }
        if (entry.get("used").getAsBoolean() || System.currentTimeMillis() - num(entry, "time") > CODE_LIFE_MS) {
            return -1;
        }
        if (use) {
            entry.addProperty("used", true);
            save(r, "codes", codes);
        }
        return 1;
    }

    /** Registers the number, or sets a new password when it is registered already. */
    private static synchronized void registerUser(StandInServer.Request r) throws IOException {
        int code = checkCode(r, true);
        String password = r.param("password", "");
        if (code != 1 || password.isEmpty()) {
            answer(r, status(code == 1 ? 0 : code));
            return;
        }
        String mobile = r.param("mobile", "");
        JsonObject users = load(r, "users");
        JsonObject user = users.getAsJsonObject(mobile);
        int gained = 0;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", users.size() + 1);
            user.addProperty("mobile", mobile);
            user.addProperty("username", mobile);
            user.addProperty("nick", mobile.substring(0, 3) + "****" + mobile.substring(7));
            user.addProperty("ulevel", 1);
            user.addProperty("exp", REGISTER_EXP);
            user.addProperty("nextexp", nextExp(1));
            user.addProperty("olduid", r.intParam("olduid", 0));
            gained = REGISTER_EXP;
            users.add(mobile, user);
        }
        user.addProperty("password", hash(password));
        save(r, "users", users);
        addDevice(r, (int) num(user, "uid"), r.param("mac", ""));
        JsonObject data = new JsonObject();
        data.addProperty("uid", num(user, "uid"));
        data.addProperty("getexp", gained);
        answer(r, ok(data));
    }

    private static synchronized void login(StandInServer.Request r) throws IOException {
        JsonObject users = load(r, "users");
        JsonObject user = users.getAsJsonObject(r.param("mobile", ""));
        if (user == null) {
            answer(r, status(-4));
            return;
        }
        if (!hash(r.param("password", "")).equals(Data.str(user, "password"))) {
            answer(r, status(-5));
            return;
        }
        addDevice(r, (int) num(user, "uid"), r.param("mac", ""));
        // No account here comes from an older one (olduid) or gains exp for signing in (getexp).
        answer(r, status(1));
    }

    /** The profile of the account (mobile); SiteApi's m_uinfo route hands such requests on here. */
    static synchronized void userInfo(StandInServer.Request r) throws IOException {
        JsonObject user = load(r, "users").getAsJsonObject(r.param("mobile", ""));
        if (user == null) {
            answer(r, status(-4));
            return;
        }
        JsonObject data = user.deepCopy();
        data.remove("password");
        int unread = 0;
        for (JsonElement e : list(r, "messages")) {
            long to = num(e.getAsJsonObject(), "uid");
            if ((to == 0 || to == num(user, "uid")) && !readBy(r, e.getAsJsonObject(), (int) num(user, "uid"))) {
                unread++;
            }
        }
        data.addProperty("msgcount", unread);
        answer(r, ok(data));
    }

    private static synchronized void nick(StandInServer.Request r) throws IOException {
        JsonObject users = load(r, "users");
        String mobile = r.param("mobile", "");
        JsonObject user = users.getAsJsonObject(mobile);
        if (user == null) {
            answer(r, status(-4));
            return;
        }
        String nick = r.param("nick", "");
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (!e.getKey().equals(mobile) && nick.equals(Data.str(e.getValue().getAsJsonObject(), "nick"))) {
                answer(r, status(-5));
                return;
            }
        }
        user.addProperty("nick", nick);
        user.addProperty("signature", r.param("signature", ""));
        save(r, "users", users);
        answer(r, status(1));
    }

    private static synchronized void avatar(StandInServer.Request r) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fields = multipart(r, files);
        JsonObject users = load(r, "users");
        JsonObject user = users.getAsJsonObject(fields.getOrDefault("mobile", ""));
        if (user == null || files.isEmpty()) {
            answer(r, status(user == null ? -4 : 0));
            return;
        }
        String name = num(user, "uid") + ".jpg";
        Files.write(new File(dir(r, "avatars"), name).toPath(), files.values().iterator().next());
        user.addProperty("avatar", "http://" + CLOUD + "/avatar/" + name + "?t=" + now());
        save(r, "users", users);
        JsonObject data = new JsonObject();
        data.addProperty("avatar", Data.str(user, "avatar"));
        answer(r, ok(data));
    }

    private static void file(StandInServer.Request r, String sub) throws IOException {
        File f = new File(dir(r, sub), new File(r.path).getName());
        if (!f.isFile()) {
            r.respond(404, "text/plain", "no such file");
        } else {
            byte[] bytes = Files.readAllBytes(f.toPath());
            long[] range = FilesApi.range(r, bytes.length);
            r.respond((int) range[2], "application/octet-stream", Arrays.copyOfRange(bytes, (int) range[0], (int) range[1] + 1));
        }
    }

    // ---------------------------------------------------------------- devices and exp

    private static synchronized void addDevice(StandInServer.Request r, int uid, String mac) throws IOException {
        if (mac.isEmpty()) {
            return;
        }
        JsonObject devices = load(r, "devices");
        JsonObject d = child(devices, mac);
        d.addProperty("mac", mac);
        if (!d.has("uid")) {
            d.addProperty("uid", uid);
        }
        save(r, "devices", devices);
    }

    private static synchronized void devices(StandInServer.Request r) throws IOException {
        int uid = r.intParam("uid", -1);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> e : load(r, "devices").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            if (num(d, "uid") == uid) {
                JsonObject info = new JsonObject();
                info.addProperty("mac", e.getKey());
                info.addProperty("exp", num(d, "exp"));
                info.addProperty("totalexp", num(d, "totalexp"));
                info.addProperty("lastexptime", Data.str(d, "lastexptime"));
                info.addProperty("isbind", num(d, "isbind"));
                data.add(info);
            }
        }
        answer(r, ok(data));
    }

    /** Moves the exp this device earned while no one was signed in to the user. */
    private static synchronized void deviceExp(StandInServer.Request r) throws IOException {
        JsonObject devices = load(r, "devices");
        JsonObject d = devices.getAsJsonObject(r.param("mac", ""));
        JsonObject users = load(r, "users");
        JsonObject user = userByUid(users, r.intParam("uid", -1));
        if (d == null || user == null || num(d, "exp") <= 0) {
            answer(r, status(0));
            return;
        }
        int gained = (int) num(d, "exp");
        addExp(user, gained);
        save(r, "users", users);
        d.addProperty("exp", 0);
        d.addProperty("lastexptime", String.valueOf(now()));
        save(r, "devices", devices);
        JsonObject data = new JsonObject();
        data.addProperty("getexp", gained);
        answer(r, ok(data));
    }

    private static synchronized void bind(StandInServer.Request r) throws IOException {
        int code = checkCode(r, true);
        JsonObject user = load(r, "users").getAsJsonObject(r.param("mobile", ""));
        if (code != 1 || user == null) {
            answer(r, status(code == 1 ? -4 : code));
            return;
        }
        JsonObject devices = load(r, "devices");
        JsonObject d = child(devices, r.param("mac", ""));
        d.addProperty("uid", num(user, "uid"));
        d.addProperty("isbind", r.intParam("mode", 0) == 1 ? 1 : 0);
        save(r, "devices", devices);
        answer(r, status(1));
    }

    private static JsonObject userByUid(JsonObject users, int uid) {
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            if (num(e.getValue().getAsJsonObject(), "uid") == uid) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextExp(int level) {
        return level * 200;
    }

    private static void addExp(JsonObject user, int gained) {
        long exp = num(user, "exp") + gained;
        int level = (int) Math.max(1, num(user, "ulevel"));
        while (exp >= nextExp(level)) {
            level++;
        }
        user.addProperty("exp", exp);
        user.addProperty("ulevel", level);
        user.addProperty("nextexp", nextExp(level));
    }

    /** Once a day per action: to the signed-in user's exp, or to the device's when no one is. */
    private static synchronized void exp(StandInServer.Request r) throws IOException {
        int expId = r.intParam("expid", 0);
        int gained = expId == 1 ? SIGN_EXP : ACTION_EXP;
        String mobile = r.param("mobile", "");
        String who = mobile.isEmpty() ? "mac:" + r.param("mac", "") : mobile;
        JsonObject claims = load(r, "expclaims");
        JsonObject day = child(child(claims, who), today());
        if (day.has(String.valueOf(expId))) {
            answer(r, status(-6));
            return;
        }
        day.addProperty(String.valueOf(expId), now());
        JsonObject data = new JsonObject();
        data.addProperty("getexp", gained);
        if (mobile.isEmpty()) {
            JsonObject devices = load(r, "devices");
            JsonObject d = child(devices, r.param("mac", ""));
            d.addProperty("exp", num(d, "exp") + gained);
            d.addProperty("totalexp", num(d, "totalexp") + gained);
            save(r, "devices", devices);
            data.addProperty("exp", num(d, "exp"));
        } else {
            JsonObject users = load(r, "users");
            JsonObject user = users.getAsJsonObject(mobile);
            if (user == null) {
                answer(r, status(-4));
                return;
            }
            addExp(user, gained);
            if (expId == 1) {
                user.addProperty("signs", num(user, "signs") + 1);
                user.addProperty("lastsigntime", String.valueOf(now()));
            }
            save(r, "users", users);
            data.addProperty("exp", num(user, "exp"));
            data.addProperty("nextexp", num(user, "nextexp"));
            data.addProperty("ulevel", num(user, "ulevel"));
        }
        save(r, "expclaims", claims);
        answer(r, ok(data));
    }

    /**
     * A page of the user's records of kind aid (7 consumption, 8 recharge) kept in wealth.json as
     * {"<uid>": {"7": [...], "8": [...]}}, newest first, with this month's sums.
     */
    private static synchronized void wealth(StandInServer.Request r) throws IOException {
        String aid = r.param("aid", "7");
        JsonObject kinds = child(load(r, "wealth"), r.param("uid", ""));
        JsonArray all = kinds.has(aid) ? kinds.getAsJsonArray(aid) : new JsonArray();
        String timeKey = "8".equals(aid) ? "chargetime" : "paytime";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : all) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> Long.compare(num(b, timeKey), num(a, timeKey)));
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        long monthSum = 0;
        for (JsonObject row : rows) {
            if (new SimpleDateFormat("yyyyMM").format(new Date(num(row, timeKey) * 1000)).equals(month)) {
                monthSum += num(row, "amount");
            }
        }
        JsonObject o = status(1);
        o.addProperty("aid", Integer.parseInt(aid));
        o.addProperty("records", rows.size());
        o.addProperty("8".equals(aid) ? "monthcharge" : "monthpay", monthSum);
        o.add("data", Data.array(Data.page(rows, r.intParam("page", 1), r.intParam("pagesize", 10))));
        answer(r, o);
    }

    // ---------------------------------------------------------------- cloud data

    private static final String[] CLOUD_STAMPS = {"favupdated", "cfgupdated", "navupdated", "gesupdated", "wifiupdated"};

    /** GET answers the stored data of a type; POST (with data) stores it and stamps the user's update time. */
    private static synchronized void cloud(StandInServer.Request r) throws IOException {
        String mobile = r.param("mobile", "");
        int type = r.intParam("type", -1);
        JsonObject users = load(r, "users");
        JsonObject user = users.getAsJsonObject(mobile);
        if (user == null || type < 0 || type >= CLOUD_STAMPS.length) {
            answer(r, status(-4));
            return;
        }
        JsonObject cloud = load(r, "cloud");
        JsonObject mine = child(cloud, mobile);
        if (r.params.containsKey("data")) {
            mine.addProperty(String.valueOf(type), r.param("data", ""));
            save(r, "cloud", cloud);
            user.addProperty(CLOUD_STAMPS[type], String.valueOf(now()));
            save(r, "users", users);
            answer(r, status(1));
        } else if (mine.has(String.valueOf(type))) {
            JsonObject o = status(1);
            o.addProperty("data", Data.str(mine, String.valueOf(type)));
            answer(r, o);
        } else {
            answer(r, status(0));
        }
    }

    // ---------------------------------------------------------------- messages

    private static boolean readBy(StandInServer.Request r, JsonObject message, int uid) throws IOException {
        JsonObject reads = load(r, "pushreads");
        return reads.has(Data.str(message, "id")) && child(reads, Data.str(message, "id")).has(String.valueOf(uid));
    }

    /**
     * The messages kept in messages.json for everyone (uid 0) or for this user, newer than the
     * last notice (source 1), news (source 2) or task (other sources) id the app has.
     */
    private static synchronized void push(StandInServer.Request r) throws IOException {
        int uid = r.intParam("uid", 0);
        JsonArray data = new JsonArray();
        for (JsonElement e : list(r, "messages")) {
            JsonObject m = e.getAsJsonObject();
            long source = num(m, "source");
            long after = source == 1 ? r.intParam("pushid", 0) : source == 2 ? r.intParam("newsid", 0) : r.intParam("taskid", 0);
            long to = num(m, "uid");
            if ((to == 0 || to == uid) && num(m, "id") > after) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("isread", readBy(r, m, uid) ? 1 : 0);
                data.add(copy);
            }
        }
        answer(r, ok(data));
    }

    private static synchronized void pushRead(StandInServer.Request r) throws IOException {
        JsonObject reads = load(r, "pushreads");
        child(reads, r.param("id", "")).addProperty(r.param("uid", "0"), now());
        save(r, "pushreads", reads);
        answer(r, status(1));
    }

    // ---------------------------------------------------------------- voice questions, answers, talks

    /** A new question, answer or talk from the sender the fields name. */
    private static JsonObject row(JsonObject users, Map<String, String> fields, String idKey, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, items.size() + 1);
        o.addProperty("uid", Integer.parseInt(fields.getOrDefault("uid", "0")));
        o.addProperty("mac", fields.getOrDefault("mac", ""));
        o.addProperty("time", System.currentTimeMillis());
        JsonObject user = userByUid(users, (int) num(o, "uid"));
        o.addProperty("nick", user == null ? fields.getOrDefault("nick", "") : Data.str(user, "nick"));
        o.addProperty("avatar", user == null ? "" : Data.str(user, "avatar"));
        return o;
    }

    private static synchronized void question(StandInServer.Request r) throws IOException {
        JsonArray items = list(r, "questions");
        JsonObject q = row(load(r, "users"), r.params, "qid", items);
        q.addProperty("question", r.param("question", ""));
        q.addProperty("latitude", Double.parseDouble(r.param("lat", "0")));
        q.addProperty("longitude", Double.parseDouble(r.param("lng", "0")));
        items.add(q);
        saveList(r, "questions", items);
        JsonObject o = status(1);
        o.addProperty("qid", num(q, "qid"));
        answer(r, o);
    }

    /** Stores an answer (to a qid) or a talk (to a t_uid/t_mac), with its file if one is sent. */
    private static synchronized void post(StandInServer.Request r, String name, String idKey) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fields = r.params.isEmpty() ? multipart(r, files) : r.params;
        JsonArray items = list(r, name);
        JsonObject o = row(load(r, "users"), fields, idKey, items);
        for (String key : new String[]{"qid", "t_uid", "duration"}) {
            if (fields.containsKey(key)) {
                o.addProperty(key, Integer.parseInt(fields.get(key)));
            }
        }
        for (String key : new String[]{"t_mac", "answer"}) {
            if (fields.containsKey(key)) {
                o.addProperty(key, fields.get(key));
            }
        }
        o.addProperty("latitude", Double.parseDouble(fields.getOrDefault("lat", "0")));
        o.addProperty("longitude", Double.parseDouble(fields.getOrDefault("lng", "0")));
        o.addProperty("accept", 0);
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String file = name + "_" + num(o, idKey) + "_" + new File(f.getKey()).getName();
            Files.write(new File(dir(r, "files"), file).toPath(), f.getValue());
            boolean audio = num(o, "duration") > 0;
            o.addProperty(audio ? "audio" : "images", "http://" + VENDOR + "/files/" + file);
        }
        items.add(o);
        saveList(r, name, items);
        JsonObject answer = status(1);
        answer.addProperty(idKey, num(o, idKey));
        answer(r, answer);
    }

    private static JsonObject byId(JsonArray items, String key, long id) {
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean mine(JsonObject o, int uid, String mac) {
        return uid > 0 && num(o, "uid") == uid || !mac.isEmpty() && mac.equals(Data.str(o, "mac"));
    }

    /** Only the one who asked may accept an answer to the question. */
    private static synchronized void accept(StandInServer.Request r) throws IOException {
        JsonArray answers = list(r, "answers");
        JsonObject a = byId(answers, "aid", r.intParam("aid", -1));
        JsonObject q = a == null ? null : byId(list(r, "questions"), "qid", num(a, "qid"));
        if (q == null || !mine(q, r.intParam("uid", 0), r.param("mac", ""))) {
            answer(r, status(-1));
            return;
        }
        a.addProperty("accept", 1);
        saveList(r, "answers", answers);
        answer(r, status(1));
    }

    /**
     * The inbox of a device: the newest question of others after maxid ("data"), the answers to
     * its questions and the talks to it not given before ("answer", "chat"), the newest accepted
     * answer to its questions ("best") and how many questions of others wait ("records").
     */
    private static synchronized void inbox(StandInServer.Request r) throws IOException {
        int uid = r.intParam("uid", 0);
        String mac = r.param("mac", "");
        long maxId = Long.parseLong(r.param("maxid", "0"));
        JsonArray questions = list(r, "questions");
        JsonObject delivered = load(r, "delivered");
        JsonObject seen = child(delivered, uid > 0 ? "uid:" + uid : "mac:" + mac);
        JsonArray data = new JsonArray();
        int waiting = 0;
        for (int i = questions.size() - 1; i >= 0; i--) {
            JsonObject q = questions.get(i).getAsJsonObject();
            if (!mine(q, uid, mac) && num(q, "qid") > maxId) {
                waiting++;
                if (data.size() == 0) {
                    data.add(q);
                }
            }
        }
        JsonArray answers = new JsonArray();
        JsonObject best = null;
        for (JsonElement e : list(r, "answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject q = byId(questions, "qid", num(a, "qid"));
            if (q == null || !mine(q, uid, mac)) {
                continue;
            }
            JsonObject item = a.deepCopy();
            item.addProperty("question", Data.str(q, "question"));
            if (num(a, "accept") == 1 && !seen.has("b" + num(a, "aid"))) {
                seen.addProperty("b" + num(a, "aid"), now());
                best = item;
            }
            if (!seen.has("a" + num(a, "aid"))) {
                seen.addProperty("a" + num(a, "aid"), now());
                answers.add(item);
            }
        }
        JsonArray chat = new JsonArray();
        for (JsonElement e : list(r, "talks")) {
            JsonObject t = e.getAsJsonObject();
            boolean toMe = uid > 0 && num(t, "t_uid") == uid || !mac.isEmpty() && mac.equals(Data.str(t, "t_mac"));
            if (toMe && !seen.has("t" + num(t, "aid"))) {
                seen.addProperty("t" + num(t, "aid"), now());
                chat.add(t);
            }
        }
        save(r, "delivered", delivered);
        JsonObject o = status(1);
        o.add("data", data);
        o.add("answer", answers);
        o.add("chat", chat);
        if (best != null) {
            o.add("best", best);
        }
        o.addProperty("records", waiting);
        answer(r, o);
    }

    /**
     * A spoken text: a stored question that has an accepted answer and matches it gives that
     * answer (type 1); a text that starts with a command word of data/voice.json gives that
     * command with the rest as its destination (type 0); otherwise oid -1 with a search page for
     * the text.
     */
    private static synchronized void voice(StandInServer.Request r) throws IOException {
        String q = r.param("q", "").trim();
        countKey(r, q);
        JsonArray questions = list(r, "questions");
        JsonObject o = new JsonObject();
        for (JsonElement e : list(r, "answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject question = byId(questions, "qid", num(a, "qid"));
            if (num(a, "accept") == 1 && question != null && !q.isEmpty()
                    && (Data.str(question, "question").contains(q) || q.contains(Data.str(question, "question")))) {
                o.addProperty("oid", 1);
                o.addProperty("yidatype", 1);
                o.addProperty("match", Data.str(question, "question"));
                o.addProperty("content", Data.str(a, "answer"));
                o.addProperty("time", num(a, "time"));
                answer(r, o);
                return;
            }
        }
        for (JsonObject c : Data.list("voice.json", "commands")) {
            String said = Data.str(c, "said");
            if (q.startsWith(said) && q.length() > said.length()) {
                o.addProperty("oid", 0);
                o.addProperty("yidatype", 0);
                o.addProperty("cmd", Data.str(c, "cmd"));
                o.addProperty("dest", q.substring(said.length()));
                o.addProperty("match", q.substring(said.length()));
                answer(r, o);
                return;
            }
        }
        o.addProperty("oid", -1);
        o.addProperty("match", q);
        o.addProperty("url", "http://m.baidu.com/s?word=" + URLEncoder.encode(q, "UTF-8"));
        answer(r, o);
    }

    // ---------------------------------------------------------------- hot words

    /** One count of a searched key (spoken here, typed through SiteApi's m_key page). */
    static synchronized void countKey(StandInServer.Request r, String key) {
        if (key.isEmpty()) {
            return;
        }
        JsonObject keys = Data.stored(r.server, "searchkeys.json");
        keys.addProperty(key, num(keys, key) + 1);
        Data.store(r.server, "searchkeys.json", keys);
    }

    /** The searched keys with their counts, the most searched first. */
    static synchronized List<Map.Entry<String, JsonElement>> hotKeys(StandInServer server) {
        List<Map.Entry<String, JsonElement>> keys = new ArrayList<>(Data.stored(server, "searchkeys.json").entrySet());
        keys.sort((a, b) -> Long.compare(b.getValue().getAsLong(), a.getValue().getAsLong()));
        return keys;
    }

    /** The most searched words: type 5 a list (n of them, all when n <= 0), type 2 rows of four. */
    private static synchronized void hot(StandInServer.Request r) throws IOException {
        List<Map.Entry<String, JsonElement>> keys = hotKeys(r.server);
        int n = r.intParam("n", 0);
        JsonArray words = new JsonArray();
        for (int i = 0; i < keys.size() && (n <= 0 || i < n); i++) {
            words.add(keys.get(i).getKey());
        }
        if (r.intParam("type", 5) != 2) {
            answer(r, ok(words));
            return;
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < words.size(); i += 4) {
            JsonArray row = new JsonArray();
            for (int j = i; j < i + 4 && j < words.size(); j++) {
                row.add(words.get(j));
            }
            rows.add(row);
        }
        answer(r, ok(rows));
    }

    // ---------------------------------------------------------------- plugins and wallpapers

    /** A page of the apps (plugins.json) or games (games.json): tab 1 best, 2 hot, 3 newest first. */
    private static synchronized void plugins(StandInServer.Request r) throws IOException {
        int tab = r.intParam("tab", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(r, r.intParam("game", 0) == 1 ? "games" : "plugins")) {
            JsonObject p = e.getAsJsonObject();
            if (tab == 3 || tab == 1 && num(p, "isbest") == 1 || tab == 2 && num(p, "ishots") == 1) {
                rows.add(p);
            }
        }
        if (tab == 3) {
            rows.sort((a, b) -> Long.compare(num(b, "createtime"), num(a, "createtime")));
        } else {
            rows.sort((a, b) -> Long.compare(num(b, "up"), num(a, "up")));
        }
        answer(r, ok(Data.array(Data.page(rows, r.intParam("page", 1), r.intParam("pagesize", 10)))));
    }

    /** Counts one praise of an app by a device. */
    private static synchronized void pluginUp(StandInServer.Request r) throws IOException {
        String name = r.intParam("game", 0) == 1 ? "games" : "plugins";
        JsonArray items = list(r, name);
        JsonObject p = byId(items, "id", r.intParam("id", -1));
        JsonObject ups = load(r, "pluginups");
        JsonObject who = child(ups, name + ":" + r.param("id", ""));
        if (p == null || who.has(r.param("mac", ""))) {
            answer(r, status(p == null ? -1 : -6));
            return;
        }
        who.addProperty(r.param("mac", ""), now());
        save(r, "pluginups", ups);
        p.addProperty("up", num(p, "up") + 1);
        saveList(r, name, items);
        answer(r, status(1));
    }

    /** A page of wallpapers.json: class 0 the recommended (isbest) ones, else those of clsid, newest first. */
    private static synchronized void wallpapers(StandInServer.Request r) throws IOException {
        int cls = r.intParam("cls", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(r, "wallpapers")) {
            JsonObject w = e.getAsJsonObject();
            if (cls == 0 ? num(w, "isbest") == 1 : num(w, "clsid") == cls) {
                rows.add(w);
            }
        }
        rows.sort((a, b) -> Long.compare(num(b, "createtime"), num(a, "createtime")));
        answer(r, ok(Data.array(Data.page(rows, r.intParam("page", 1), WALLPAPER_PAGE))));
    }

    // ---------------------------------------------------------------- cards and configs

    /** A card kept in cards.json under its id (stored, else the data set's), when it changed after lastid (its updateTime). */
    private static synchronized void card(StandInServer.Request r) throws IOException {
        JsonObject card = load(r, "cards").getAsJsonObject(r.param("id", ""));
        if (card == null) {
            card = Data.read("cards.json").getAsJsonObject().getAsJsonObject(r.param("id", ""));
        }
        if (card == null || num(card, "updateTime") <= Long.parseLong(r.param("lastid", "0"))) {
            answer(r, status(0));
        } else {
            answer(r, card);
        }
    }

    private static synchronized void navIds(StandInServer.Request r) throws IOException {
        JsonObject nav = load(r, "navids");
        JsonObject d = child(nav, r.param("mac", ""));
        d.add("changed", JsonParser.parseString(r.param("ids", "[]")));
        d.addProperty("channel", r.param("channel", ""));
        d.addProperty("time", now());
        save(r, "navids", nav);
        answer(r, status(1));
    }

    // ---------------------------------------------------------------- multipart bodies

    /** The text fields of a multipart/form-data body; file parts go to files by file name. */
    private static Map<String, String> multipart(StandInServer.Request r, Map<String, byte[]> files) {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).trim())) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
