/*
 * Part of the stand-in server (see StandInServer): reads its data set, plain JSON files under
 * stubs/standin/data/ of the source tree (the start and the tests run from the project root; the
 * setting standin.data names another folder), and keeps what requests store as JSON files in the
 * server's store folder.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class Data {

    static final Gson GSON = new Gson();

    private Data() {
    }

    /** The named file of the data set. */
    static File file(String name) {
        return new File(System.getProperty("standin.data", "stubs/standin/data"), name);
    }

    /** The named data file as JSON. */
    static JsonElement read(String name) {
        return parse(file(name));
    }

    /** The array under member of the named data file. */
    static List<JsonObject> list(String name, String member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : read(name).getAsJsonObject().getAsJsonArray(member)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** What the requests stored under name, or an empty object. */
    static synchronized JsonObject stored(StandInServer server, String name) {
        File file = new File(server.store, name);
        return file.isFile() ? parse(file).getAsJsonObject() : new JsonObject();
    }

    static synchronized void store(StandInServer server, String name, JsonObject content) {
        try {
            Files.write(new File(server.store, name).toPath(), GSON.toJson(content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A page (1-based) of list, size at least 1. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, page - 1) * Math.max(1, size));
        return list.subList(from, Math.min(list.size(), from + Math.max(1, size)));
    }

    static String str(JsonObject o, String member) {
        JsonElement e = o.get(member);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The video and comment services' answer: {"errno": errno, member: content}. */
    static JsonObject answer(int errno, String member, JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.add(member, content);
        return answer;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonElement parse(File file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
