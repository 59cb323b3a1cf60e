/*
 * Part of the stand-in server (see StandInServer): the WiFi API of com.galsanix.www.interactive
 * (apply for an access point's password, report scanned WiFis, occupy/share a hotspot, connect
 * feedback). It keeps what is shared and reported in its store, answers from it, and encrypts the
 * data of its answers with the private key whose public half is the app's raw resource.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

final class WifiApi {

    private static final String HOST = "api.wifi.example";

    private WifiApi() {
    }

    static void register() {
        StandInServer.route(HOST, "/v1/21001", WifiApi::apply);
        StandInServer.route(HOST, "/v1/21002", r -> record(r, "reports", "ssids"));
        StandInServer.route(HOST, "/v1/21003", WifiApi::occupy);
        StandInServer.route(HOST, "/v1/21004", r -> record(r, "feedbacks", "ssid"));
    }

    /** A value as the app sent it: each item is URL-encoded once more before a POST encodes the form. */
    private static String item(StandInServer.Request r, String name) {
        String v = r.param(name, "");
        try {
            return "POST".equals(r.method) ? URLDecoder.decode(v, "UTF-8") : v;
        } catch (Exception e) {
            return v;
        }
    }

    /** Answers the shared hotspots whose SSID or BSSID was asked for. */
    private static synchronized void apply(StandInServer.Request r) throws IOException {
        List<String> ssids = Arrays.asList(item(r, "ssids").split(","));
        List<String> bssids = Arrays.asList(item(r, "bssids").split(","));
        JsonArray found = new JsonArray();
        for (com.google.gson.JsonElement e : load(r).getAsJsonArray("aps")) {
            JsonObject ap = e.getAsJsonObject();
            if (ssids.contains(ap.get("ssid").getAsString()) || bssids.contains(ap.get("bssid").getAsString())) {
                found.add(ap);
            }
        }
        if (found.size() == 0) {
            answer(r, 404, "no shared access point", null);
        } else {
            answer(r, 200, "ok", found.toString());
        }
    }

    /** Stores the shared hotspots, the i-th item of each list belonging to the i-th hotspot. */
    private static synchronized void occupy(StandInServer.Request r) throws IOException {
        String[] ssids = item(r, "ssids").split(",", -1);
        String[] bssids = item(r, "bssids").split(",", -1);
        String[] passwords = item(r, "passwords").split(",", -1);
        String[] types = item(r, "password_types").split(",", -1);
        if (ssids[0].isEmpty() || bssids.length != ssids.length || passwords.length != ssids.length || types.length != ssids.length) {
            answer(r, 400, "ssids, bssids, passwords and password_types differ in length", null);
            return;
        }
        JsonObject data = load(r);
        JsonArray aps = data.getAsJsonArray("aps");
        for (int i = 0; i < ssids.length; i++) {
            for (int j = aps.size() - 1; j >= 0; j--) {
                if (aps.get(j).getAsJsonObject().get("bssid").getAsString().equals(bssids[i])) aps.remove(j);
            }
            JsonObject ap = new JsonObject();
            ap.addProperty("ssid", ssids[i]);
            ap.addProperty("bssid", bssids[i]);
            ap.addProperty("password", passwords[i]);
            ap.addProperty("password_type", types[i]);
            aps.add(ap);
        }
        Data.store(r.server, "wifi.json", data);
        answer(r, 200, "ok", null);
    }

    /** Keeps a report or a feedback as it was sent. */
    private static synchronized void record(StandInServer.Request r, String list, String required) throws IOException {
        if (item(r, required).isEmpty()) {
            answer(r, 400, required + " missing", null);
            return;
        }
        JsonObject entry = new JsonObject();
        for (String key : r.params.keySet()) {
            entry.addProperty(key, item(r, key));
        }
        JsonObject data = load(r);
        data.getAsJsonArray(list).add(entry);
        Data.store(r.server, "wifi.json", data);
        answer(r, 200, "ok", "{\"" + list + "\":" + data.getAsJsonArray(list).size() + "}");
    }

    private static void answer(StandInServer.Request r, int status, String message, String data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        try {
            result.addProperty("data", data == null ? "" : Base64.getEncoder().encodeToString(encrypt(data.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IOException(e);
        }
        r.json(result.toString());
    }

    /** RSA with the private key, in blocks of at most 11 bytes less than the key's size. */
    private static byte[] encrypt(byte[] plain) throws Exception {
        String pem = new String(Files.readAllBytes(Data.file("wifi_private_key.pem").toPath()), StandardCharsets.US_ASCII);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < plain.length; i += block) {
            out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
        }
        return out.toByteArray();
    }

    private static JsonObject load(StandInServer.Request r) {
        JsonObject data = Data.stored(r.server, "wifi.json");
        for (String list : new String[]{"aps", "reports", "feedbacks"}) {
            if (!data.has(list)) data.add(list, new JsonArray());
        }
        return data;
    }
}
