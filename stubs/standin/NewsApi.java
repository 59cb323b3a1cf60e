/*
 * Part of the stand-in server (see StandInServer): stands in for the two news services that
 * NewsFragment reads: newswifiapi.dfshurufa.com (the refresh of one news type, after the item
 * endkey names) and iphone.myzaker.com (the channel list and each channel's pages of articles,
 * linked by next_url), from data/news.json and data/zaker.json.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NewsApi {

    private static final String ZAKER = "iphone.myzaker.com";
    private static final int ZAKER_PAGE = 10;

    private NewsApi() {
    }

    static void register() {
        StandInServer.route("newswifiapi.dfshurufa.com", "/jsonnew/refresh", r -> {
            String type = r.param("type", "");
            String endkey = r.param("endkey", "");
            List<JsonObject> items = new ArrayList<>();
            boolean after = endkey.isEmpty();
            for (JsonObject item : Data.list("news.json", "items")) {
                if (type.equals(Data.str(item, "type"))) {
                    if (after) {
                        items.add(item);
                    }
                    after |= endkey.equals(Data.str(item, "rowkey"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("stat", "1");
            answer.add("data", Data.array(items));
            r.json(answer.toString());
        });
        StandInServer.route(ZAKER, "/zaker/apps_telecom.php", r -> {
            List<JsonObject> channels = Data.list("zaker.json", "channels");
            for (JsonObject channel : channels) {
                channel.addProperty("title", Data.str(channel, "category_name"));
                channel.addProperty("api_url", articlesUrl(Data.str(channel, "pk"), 1));
            }
            r.json(zaker(channels, ""));
        });
        StandInServer.route(ZAKER, "/zaker/blog.php", r -> {
            String channel = r.param("app_id", "");
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject article : Data.list("zaker.json", "articles")) {
                if (channel.equals(Data.str(article, "app_id"))) {
                    articles.add(article);
                }
            }
            int page = Math.max(1, r.intParam("p", 1));
            boolean more = page * ZAKER_PAGE < articles.size();
            r.json(zaker(Data.page(articles, page, ZAKER_PAGE), more ? articlesUrl(channel, page + 1) : ""));
        });
    }

    private static String articlesUrl(String channel, int page) {
        return "http://" + ZAKER + "/zaker/blog.php?app_id=" + channel + "&p=" + page;
    }

    private static String zaker(List<JsonObject> list, String nextUrl) {
        JsonObject data = new JsonObject();
        data.addProperty("next_url", nextUrl);
        data.add("list", Data.array(list));
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", "1");
        answer.add("data", data);
        return answer.toString();
    }
}
