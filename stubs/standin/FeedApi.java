/*
 * Part of the stand-in server (see StandInServer): stands in for the video feed's services that
 * the video SDK's requests call: video.example (the channel's video list, the online channel
 * list), sdk.example (the feed list and the scenes' template rules), m.example (related videos, short URLs),
 * from the channels and videos in data/videos.json. A card's videoUrl is its detail
 * (video.example/video/detail: title, duration, playLink, ext with zc_get/zc_add, shareUrl and
 * relateUrl), the playLink answers data.url (the media file), zc counts likes (do=1) and dislikes
 * (do=2), kept in votes.json in the store folder. Lists are {"errno":0,"sid","data":{"res":[cards]}},
 * newest first: action 0 the newest n, 1 those newer than newest_showtime, 2 those older than
 * oldest_showtime. Short URLs are kept in shorturls.json in the store folder.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FeedApi {

    private FeedApi() {
    }

    static void register() {
        StandInServer.route("video.example", "/video/list", FeedApi::list);
        StandInServer.route("sdk.example", "/sdkv2/list", FeedApi::list);
        StandInServer.route("video.example", "/hotrizon/channel", r -> {
            JsonObject list = new JsonObject();
            list.add("online", Data.array(Data.list("videos.json", "channels")));
            r.json(Data.answer(0, "list", list).toString());
        });
        // The template rules of the scenes ({scene, subscene, channel, action, templates}), as the
        // store's place.json keeps them under "data"; none when absent.
        StandInServer.route("sdk.example", "/sdkv2/place", r -> {
            JsonElement rules = Data.stored(r.server, "place.json").get("data");
            r.json(Data.answer(0, "data", rules == null ? new JsonArray() : rules).toString());
        });
        StandInServer.route("video.example", "/video/detail", r -> {
            JsonObject video = video(r.param("id", ""));
            if (video == null) {
                r.json(Data.answer(1, "data", new JsonObject()).toString());
                return;
            }
            String id = Data.str(video, "uniq_id");
            JsonObject data = new JsonObject();
            data.addProperty("title", Data.str(video, "t"));
            data.addProperty("content", Data.str(video, "s"));
            data.addProperty("vid", id);
            data.addProperty("wapurl", Data.str(video, "u"));
            data.addProperty("rptid", id);
            data.addProperty("img_url", Data.str(video, "i"));
            String[] m = Data.str(video, "m").split(":");
            data.addProperty("duration", Integer.parseInt(m[0]) * 60 + Integer.parseInt(m[1]));
            data.addProperty("pub_time", video.get("showtime").getAsLong() * 1000);
            data.addProperty("playcnt", Long.parseLong(Data.str(video, "pnum")));
            data.addProperty("playLink", "http://video.example/video/play?id=" + id);
            JsonObject ext = new JsonObject();
            ext.addProperty("zc_get", "http://video.example/video/zc?id=" + id);
            ext.addProperty("zc_add", "http://video.example/video/zc?id=" + id);
            ext.addProperty("shareUrl", Data.str(video, "u"));
            ext.addProperty("relateUrl", "http://m.example/relate?url=" + Data.str(video, "u"));
            JsonObject answer = Data.answer(0, "data", data);
            answer.add("ext", ext);
            r.json(answer.toString());
        });
        StandInServer.route("video.example", "/video/play", r -> {
            JsonObject video = video(r.param("id", ""));
            JsonObject data = new JsonObject();
            data.addProperty("url", video == null ? null : Data.str(video, "mp4"));
            r.json(Data.answer(video == null ? 1 : 0, "data", data).toString());
        });
        StandInServer.route("video.example", "/video/zc", r -> {
            String id = r.param("id", "");
            int vote = r.intParam("do", 0);
            synchronized (FeedApi.class) {
                JsonObject votes = Data.stored(r.server, "votes.json");
                JsonObject counts = votes.has(id) ? votes.getAsJsonObject(id) : new JsonObject();
                String key = vote == 1 ? "zan" : vote == 2 ? "cai" : null;
                if (key != null) {
                    counts.addProperty(key, counts.has(key) ? counts.get(key).getAsInt() + 1 : 1);
                    votes.add(id, counts);
                    Data.store(r.server, "votes.json", votes);
                    r.json(Data.answer(0, "data", counts.get(key)).toString());
                    return;
                }
                JsonArray data = new JsonArray();
                data.add(counts);
                r.json(Data.answer(0, "data", data).toString());
            }
        });
        StandInServer.route("m.example", "/relate", r -> {
            String url = r.param("url", "");
            List<JsonObject> videos = Data.list("videos.json", "videos");
            String channel = null;
            for (JsonObject video : videos) {
                if (url.equals(Data.str(video, "u"))) {
                    channel = Data.str(video, "channel");
                }
            }
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject video : videos) {
                if (Data.str(video, "channel").equals(channel) && !url.equals(Data.str(video, "u"))) {
                    related.add(video);
                }
            }
            JsonObject values = new JsonObject();
            values.add("values", Data.array(related));
            JsonArray video = new JsonArray();
            video.add(values);
            JsonObject data = new JsonObject();
            data.add("video", video);
            r.json(Data.answer(channel == null ? 1 : 0, "data", data).toString());
        });
        StandInServer.route("m.example", "/service/shorturl", r -> {
            String url = r.param("url", "");
            if (!url.startsWith("http")) {
                r.json(Data.answer(1, "data", new JsonObject()).toString());
                return;
            }
            synchronized (FeedApi.class) {
                JsonObject urls = Data.stored(r.server, "shorturls.json");
                String code = null;
                for (String key : urls.keySet()) {
                    if (url.equals(urls.get(key).getAsString())) {
                        code = key;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("ifnew", code == null);
                if (code == null) {
                    code = Integer.toString(urls.size() + 1, 36);
                    urls.addProperty(code, url);
                    Data.store(r.server, "shorturls.json", urls);
                }
                data.addProperty("url", "http://m.example/s/" + code);
                r.json(Data.answer(0, "data", data).toString());
            }
        });
        StandInServer.route("m.example", "/s/", r -> {
            JsonElement url = Data.stored(r.server, "shorturls.json").get(r.path.substring(3));
            if (url == null) {
                r.respond(404, "text/plain", "no such short url");
                return;
            }
            r.exchange.getResponseHeaders().set("Location", url.getAsString());
            r.respond(302, "text/plain", "");
        });
    }

    /** The videos of channel c (all for "video" or a name that is no channel) and of channel_id when it names a channel. */
    private static void list(StandInServer.Request r) throws IOException {
        String category = r.param("c", "video");
        String channel = null;
        boolean known = false;
        for (JsonObject c : Data.list("videos.json", "channels")) {
            String name = Data.str(c.getAsJsonObject("info"), "channel");
            known |= category.equals(name) && !category.equals("video");
            if (r.param("channel_id", "").equals(Data.str(c, "id")) && !"0".equals(Data.str(c, "id"))) {
                channel = name;
            }
        }
        int action = r.intParam("action", 0);
        long newest = longParam(r, "newest_showtime");
        long oldest = longParam(r, "oldest_showtime");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject video : Data.list("videos.json", "videos")) {
            String c = Data.str(video, "channel");
            long shown = video.get("showtime").getAsLong();
            if ((!known || category.equals(c)) && (channel == null || channel.equals(c))
                    && (action != 1 || shown > newest) && (action != 2 || oldest == 0 || shown < oldest)) {
                cards.add(video);
            }
        }
        cards.sort((a, b) -> Long.compare(b.get("showtime").getAsLong(), a.get("showtime").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("res", Data.array(Data.page(cards, 1, r.intParam("n", 10))));
        JsonObject answer = Data.answer(0, "data", data);
        answer.addProperty("sid", Long.toString(System.nanoTime(), 36));
        r.json(answer.toString());
    }

    private static JsonObject video(String id) {
        for (JsonObject video : Data.list("videos.json", "videos")) {
            if (id.equals(Data.str(video, "uniq_id"))) {
                return video;
            }
        }
        return null;
    }

    private static long longParam(StandInServer.Request r, String name) {
        try {
            return Long.parseLong(r.param(name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
