/*
 * Part of the stand-in server (see StandInServer): stands in for the weather service
 * apicloud.mob.com (the weather of a city) and the IP-city service int.dpool.sina.com.cn (the
 * city of the caller's address, or of the ip parameter) that the home page reads, from
 * data/weather.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class WeatherApi {

    private WeatherApi() {
    }

    static void register() {
        StandInServer.route("apicloud.mob.com", "/v1/weather/query", r -> {
            String city = r.param("city", "").trim().replaceFirst("市$", "");
            JsonObject answer = new JsonObject();
            for (JsonObject weather : Data.list("weather.json", "cities")) {
                if (!city.isEmpty() && city.equals(Data.str(weather, "city"))) {
                    JsonArray result = new JsonArray();
                    result.add(weather);
                    answer.addProperty("retCode", "200");
                    answer.addProperty("msg", "success");
                    answer.add("result", result);
                    r.json(answer.toString());
                    return;
                }
            }
            answer.addProperty("retCode", "20402");
            answer.addProperty("msg", "city not found");
            r.json(answer.toString());
        });
        StandInServer.route("int.dpool.sina.com.cn", "/iplookup/iplookup.php", r -> {
            String ip = r.param("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress());
            for (JsonObject place : Data.list("weather.json", "ipcities")) {
                if (ip.startsWith(Data.str(place, "prefix"))) {
                    place.remove("prefix");
                    r.json(place.toString());
                    return;
                }
            }
            r.json("-2");
        });
    }
}
