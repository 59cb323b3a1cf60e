/*
 * Part of the stand-in server (see StandInServer): stands in for the vendor's pages and small
 * services the browser opens or calls: the portal's start data m.portal.example/getdata (JSON, as
 * store/startdata.json holds it), the search-key upload m.vendor.example/api/m_key (the keys counted, the most
 * searched listed), the push shell status m.vendor.example/api/m_lsstatus?pkg= (data/lsstatus.json:
 * whether the app opens a web page and which), the update check update.example/api/m_update (as
 * store/update.json offers), the uninstall report update.example/api/m_unstat, the cloud binding
 * m.cloud.example/api/m_bindpage and m_uinfo, the hot-downloads page m.site.example/hotdown/
 * (data/site.json), and the statistics beacons (stat*.example/reader_open/*.gif,
 * openapi*.example and api*.example /srv/c*), which are stored in beacons.log and answered empty.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class SiteApi {

    private SiteApi() {
    }

    static void register() {
        // The start data the browser asks for at start and after a login: what store/startdata.json holds
        // (logo, navids, cards, longcard, nines), else nothing to change.
        StandInServer.route("m.portal.example", "/getdata", r -> r.json(Data.GSON.toJson(Data.stored(r.server, "startdata.json"))));
        // The newest version that store/update.json offers (versioncode, version, desc, url), else none.
        StandInServer.route("update.example", "/api/m_update", r -> r.json(Data.GSON.toJson(Data.stored(r.server, "update.json"))));
        StandInServer.route("m.vendor.example", "/api/m_key", r -> {
            VendorApi.countKey(r, r.param("k", "").trim());
            List<Map.Entry<String, JsonElement>> hot = VendorApi.hotKeys(r.server);
            StringBuilder html = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : hot.subList(0, Math.min(10, hot.size()))) {
                html.append("<li>").append(escape(e.getKey())).append(" (").append(e.getValue()).append(")</li>");
            }
            r.respond(200, "text/html; charset=utf-8", page("热搜", html));
        });
        StandInServer.route("m.vendor.example", "/api/m_lsstatus", r -> {
            JsonObject status = new JsonObject();
            status.addProperty("success", "false");
            for (JsonObject app : Data.list("lsstatus.json", "apps")) {
                if (Data.str(app, "pkg").equals(r.param("pkg", ""))) {
                    status = app.deepCopy();
                    status.addProperty("success", "true");
                }
            }
            r.json(status.toString());
        });
        StandInServer.route("update.example", "/api/m_unstat", r -> {
            // The query carries Base64 as it is, so a "+" arrives decoded as a space.
            String userdata = new String(Base64.getMimeDecoder().decode(r.param("userdata", "").replace(' ', '+')), StandardCharsets.UTF_8);
            log(r, "unstat " + userdata);
            r.respond(200, "text/html; charset=utf-8", page("再见", new StringBuilder("<p>感谢使用</p>")));
        });
        StandInServer.route("m.cloud.example", "/api/m_bindpage", r -> {
            String uid = r.param("u", "");
            String device = r.param("ieme", "");
            // The page sends the sign as "sign<value>" or "sign=<value>".
            boolean signed = r.params.entrySet().stream().anyMatch(e -> e.getKey().startsWith("sign") && (e.getKey() + e.getValue()).length() > 4);
            if (uid.isEmpty() || device.isEmpty() || !signed) {
                r.respond(200, "text/plain", "0");
                return;
            }
            synchronized (SiteApi.class) {
                JsonObject bindings = Data.stored(r.server, "bindings.json");
                JsonObject user = new JsonObject();
                user.addProperty("uid", uid);
                user.addProperty("mobile", r.param("mobile", ""));
                user.addProperty("ieme", device);
                bindings.add(device + r.param("mobile", ""), user);
                Data.store(r.server, "bindings.json", bindings);
            }
            r.respond(200, "text/plain", "1");
        });
        StandInServer.route("m.cloud.example", "/api/m_uinfo", r -> {
            if (r.params.containsKey("mobile")) {
                VendorApi.userInfo(r);
                return;
            }
            JsonObject user = Data.stored(r.server, "bindings.json").getAsJsonObject(r.param("iememobile", ""));
            r.json(user == null ? "{}" : user.toString());
        });
        StandInServer.route("m.site.example", "/hotdown/", r -> {
            StringBuilder html = new StringBuilder();
            for (JsonObject app : Data.list("site.json", "hotdown")) {
                html.append(link(Data.str(app, "url"), Data.str(app, "name") + " · " + Data.str(app, "size")));
            }
            r.respond(200, "text/html; charset=utf-8", page("热门下载", html));
        });
        StandInServer.Route beacon = r -> {
            log(r, r.host + r.path + " " + r.params);
            r.respond(200, r.path.endsWith(".gif") ? "image/gif" : "text/plain", new byte[0]);
        };
        StandInServer.route("*.example", "/reader_open/", beacon);
        StandInServer.route("*.example", "/srv/c", beacon);
    }

    private static synchronized void log(StandInServer.Request r, String line) throws IOException {
        Files.write(r.server.store.toPath().resolve("beacons.log"), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String link(String url, String text) {
        return "<li><a href=\"" + escape(url) + "\">" + escape(text) + "</a></li>";
    }

    private static String page(String title, StringBuilder items) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><ul>" + items + "</ul></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
