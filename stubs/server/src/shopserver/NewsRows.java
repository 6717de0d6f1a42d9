package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The backend stand-in's news rows: the latest news, the system notices and the activity notices. */
final class NewsRows {
    private NewsRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("promotion/whale/subject/recent/news", call -> recent(server));
        server.signedIn("plugins/notify/page", call -> ShopServer.page(newestFirst(server.data.getAsJsonArray("notices")), call));
        server.signedIn("promotion/subject/list", call -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement s : server.where("subjects", "type", call.param("type"))) {
                if (s.getAsJsonObject().get("platform").getAsString().equals(call.param("platform"))) {
                    subjects.add(s);
                }
            }
            return ShopServer.page(newestFirst(subjects), call);
        });
    }

    /** The newest activity subject and the newest system notice; either is absent when there is none. */
    private static Object recent(ShopServer server) {
        JsonObject recent = new JsonObject();
        recent.add("subjectNews", newest(server.data.getAsJsonArray("subjects")));
        recent.add("systemNews", newest(server.data.getAsJsonArray("notices")));
        return recent;
    }

    /** The record with the latest createDate ("yyyy-MM-dd HH:mm:ss" sorts as text), or null. */
    static JsonElement newest(JsonArray records) {
        JsonElement newest = null;
        for (JsonElement e : records) {
            if (newest == null || date(e).compareTo(date(newest)) > 0) {
                newest = e;
            }
        }
        return newest;
    }

    /** The records, latest createDate first. */
    private static JsonArray newestFirst(JsonArray records) {
        List<JsonElement> sorted = new ArrayList<>();
        records.forEach(sorted::add);
        sorted.sort((a, b) -> date(b).compareTo(date(a)));
        JsonArray answer = new JsonArray();
        sorted.forEach(answer::add);
        return answer;
    }

    private static String date(JsonElement record) {
        return record.getAsJsonObject().get("createDate").getAsString();
    }
}
