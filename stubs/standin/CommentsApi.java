/*
 * Part of the stand-in server (see StandInServer): stands in for the video feed's comment service
 * comments.example that com.qihoo360.videosdk.video.comment.CommentApi posts to: the comments on
 * one page (its url), newest first, its hot comments (most liked), likes, and posting a comment or
 * a reply (/comment/post: url or pid, content, optional user_name, avatar, reply_id).
 * Comments and likes are kept in comments.json in the store folder. Answers are
 * {"errno":0,"data":{"total","has_more","comments":[{"id","content","time","zan_count",
 * "reply_count","top_flag","user":{"name","avatar"},"reply_to":{"name"}}]}}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CommentsApi {

    private static final String HOST = "comments.example";
    private static final String FILE = "comments.json";
    /** errno of a like or reply whose comment is not there. */
    private static final int NO_COMMENT = 1200;

    private CommentsApi() {
    }

    static void register() {
        StandInServer.route(HOST, "/comment/lists", r -> answer(r, comments(r, false), r.intParam("page", 1), r.intParam("num", 10)));
        StandInServer.route(HOST, "/comment/hot", r -> answer(r, comments(r, true), 1, r.intParam("num", 10)));
        StandInServer.route(HOST, "/comment/like", r -> {
            synchronized (CommentsApi.class) {
                JsonObject all = Data.stored(r.server, FILE);
                JsonObject comment = find(all, r.param("comment_id", ""));
                if (comment == null) {
                    r.json(error(NO_COMMENT, "no such comment"));
                    return;
                }
                comment.addProperty("zan_count", comment.get("zan_count").getAsInt() + 1);
                Data.store(r.server, FILE, all);
                r.json(Data.answer(0, "data", comment).toString());
            }
        });
        StandInServer.route(HOST, "/comment/post", r -> {
            String content = r.param("content", "").trim();
            if (content.isEmpty() || thread(r).isEmpty()) {
                r.json(error(1, "content and url or pid are needed"));
                return;
            }
            synchronized (CommentsApi.class) {
                JsonObject all = Data.stored(r.server, FILE);
                JsonObject comment = new JsonObject();
                String replyId = r.param("reply_id", "");
                if (!replyId.isEmpty()) {
                    JsonObject original = find(all, replyId);
                    if (original == null) {
                        r.json(error(NO_COMMENT, "no such comment"));
                        return;
                    }
                    original.addProperty("reply_count", original.get("reply_count").getAsInt() + 1);
                    comment.add("reply_to", original.get("user"));
                }
                int id = all.has("next_id") ? all.get("next_id").getAsInt() : 1;
                all.addProperty("next_id", id + 1);
                comment.addProperty("id", String.valueOf(id));
                comment.addProperty("content", content);
                comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                comment.addProperty("zan_count", 0);
                comment.addProperty("reply_count", 0);
                comment.addProperty("top_flag", 0);
                JsonObject user = new JsonObject();
                user.addProperty("name", r.param("user_name", "网友"));
                user.addProperty("avatar", r.param("avatar", ""));
                comment.add("user", user);
                JsonObject threads = all.has("threads") ? all.getAsJsonObject("threads") : new JsonObject();
                JsonArray list = threads.has(thread(r)) ? threads.getAsJsonArray(thread(r)) : new JsonArray();
                list.add(comment);
                threads.add(thread(r), list);
                all.add("threads", threads);
                Data.store(r.server, FILE, all);
                r.json(Data.answer(0, "data", comment).toString());
            }
        });
    }

    /** The thread a request is about: its url (the hot list sends only that), else the item id, else the page key. */
    private static String thread(StandInServer.Request r) {
        String url = r.param("url", "");
        return !url.isEmpty() ? url : !r.param("pid", "").isEmpty() ? r.param("pid", "") : r.param("page_key", "");
    }

    /** The thread's comments, newest first, or those liked at least once, most liked first. */
    private static synchronized List<JsonObject> comments(StandInServer.Request r, boolean hot) {
        JsonObject threads = Data.stored(r.server, FILE).getAsJsonObject("threads");
        List<JsonObject> list = new ArrayList<>();
        if (threads != null && threads.has(thread(r))) {
            for (JsonElement e : threads.getAsJsonArray(thread(r))) {
                if (!hot || e.getAsJsonObject().get("zan_count").getAsInt() > 0) {
                    list.add(0, e.getAsJsonObject());
                }
            }
        }
        if (hot) {
            list.sort((a, b) -> b.get("zan_count").getAsInt() - a.get("zan_count").getAsInt());
        }
        return list;
    }

    private static JsonObject find(JsonObject all, String id) {
        JsonObject threads = all.getAsJsonObject("threads");
        for (String key : threads == null ? new ArrayList<String>() : threads.keySet()) {
            for (JsonElement e : threads.getAsJsonArray(key)) {
                if (id.equals(Data.str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void answer(StandInServer.Request r, List<JsonObject> comments, int page, int num) throws IOException {
        List<JsonObject> shown = Data.page(comments, page, num);
        JsonObject data = new JsonObject();
        data.addProperty("total", comments.size());
        data.addProperty("has_more", Math.max(1, page) * Math.max(1, num) < comments.size() ? 1 : 0);
        data.add("comments", Data.array(shown));
        r.json(Data.answer(0, "data", data).toString());
    }

    private static String error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("errmsg", message);
        return answer.toString();
    }
}
