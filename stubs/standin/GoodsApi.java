/*
 * Part of the stand-in server (see StandInServer): stands in for the goods service
 * api.goods.example that WaLaTaoApi calls (categories, the goods list, goods by category and the
 * keyword search), answering pages of the goods in data/goods.json in the form the WaLaTao model
 * reads.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoodsApi {

    private static final String HOST = "api.goods.example";

    private GoodsApi() {
    }

    static void register() {
        StandInServer.route(HOST, "/port/catelist", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("errcode", 0);
            answer.addProperty("msg", "ok");
            answer.add("datalist", Data.array(Data.list("goods.json", "categories")));
            r.json(answer.toString());
        });
        StandInServer.route(HOST, "/api/goodslist", r -> list(r, 0, ""));
        StandInServer.route(HOST, "/port/goodslist", r -> list(r, r.intParam("cid", 0), ""));
        StandInServer.route(HOST, "/api/searchlist", r -> list(r, 0, r.param("keys", "")));
    }

    /** A page of the goods of category cid (0: all) whose title or category holds every word of keys. */
    private static void list(StandInServer.Request r, int cid, String keys) throws IOException {
        Map<Integer, String> names = new HashMap<>();
        for (JsonObject c : Data.list("goods.json", "categories")) {
            names.put(c.get("cid").getAsInt(), Data.str(c, "cname"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : Data.list("goods.json", "goods")) {
            int itemCid = item.get("cid").getAsInt();
            String cname = names.getOrDefault(itemCid, "");
            item.addProperty("cname", cname);
            String text = (Data.str(item, "d_title") + " " + cname).toLowerCase(Locale.ROOT);
            boolean matches = cid == 0 || itemCid == cid;
            for (String word : keys.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                matches &= text.contains(word);
            }
            if (matches) {
                found.add(item);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int count = Math.max(1, r.intParam("count", 20));
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.addProperty("msg", "ok");
        answer.addProperty("count", found.size());
        answer.addProperty("pagecnt", (found.size() + count - 1) / count);
        answer.addProperty("cur_page", page);
        answer.addProperty("current_page", page);
        answer.add("datalist", Data.array(Data.page(found, page, count)));
        r.json(answer.toString());
    }
}
