package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The backend stand-in's customer and customer-group rows (shared/scope/API.md §2 rows 21-26). */
final class CustomerRows {
    private CustomerRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/group/list", call -> groups(server, call, call.params.get("keyword")));
    }

    /**
     * The seller's groups, each with its customers. With a keyword, a group whose name holds it keeps
     * all its customers, another keeps those whose nickname holds it, and groups left empty are omitted.
     */
    static JsonArray groups(ShopServer server, ShopServer.Call call, String keyword) {
        String sellerId = call.seller.get("id").getAsString();
        boolean search = keyword != null && !keyword.trim().isEmpty();
        JsonArray answer = new JsonArray();
        for (JsonElement g : server.where("customerGroups", "sellerId", sellerId)) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            boolean groupMatches = search && group.get("name").getAsString().contains(keyword.trim());
            JsonArray customers = new JsonArray();
            for (JsonElement c : server.where("customers", "customerGroupId", group.get("id").getAsString())) {
                if (!search || groupMatches || c.getAsJsonObject().get("nickname").getAsString().contains(keyword.trim())) {
                    customers.add(c);
                }
            }
            group.add("customers", customers);
            if (!search || customers.size() > 0 || groupMatches) {
                answer.add(group);
            }
        }
        return answer;
    }
}
