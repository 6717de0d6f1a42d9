package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The backend stand-in's news rows (shared/scope/API.md §2 rows 30-32). */
final class NewsRows {
    private NewsRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("promotion/whale/subject/recent/news", call -> recent(server));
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
            if (newest == null || e.getAsJsonObject().get("createDate").getAsString()
                    .compareTo(newest.getAsJsonObject().get("createDate").getAsString()) > 0) {
                newest = e;
            }
        }
        return newest;
    }
}
