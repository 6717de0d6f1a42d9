package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** The backend stand-in's customer rows: the customer groups, their members and a customer's group. */
final class CustomerRows {
    private CustomerRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/group/all", call -> groups(server, call, null));
        server.signedIn("whale/group/list", call -> groups(server, call, call.params.get("keyword")));
        server.signedIn("whale/group/add", call -> add(server, call));
        server.signedIn("whale/group/update", call -> {
            group(server, call, call.param("id")).addProperty("name", call.param("name"));
            return null;
        });
        server.signedIn("whale/group/delete", call -> delete(server, call));
        server.signedIn("whale/customer/set/group", call -> setGroup(server, call));
    }

    /** Adds a group of the signed-in seller under a new id. */
    private static Object add(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject group = new JsonObject();
        group.addProperty("id", "cg" + UUID.randomUUID().toString().substring(0, 8));
        group.addProperty("sellerId", call.seller.get("id").getAsString());
        group.addProperty("name", call.param("name"));
        server.data.getAsJsonArray("customerGroups").add(group);
        return null;
    }

    /** Deletes one of the seller's groups; a group that still holds customers stays, so none is lost. */
    private static Object delete(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject group = group(server, call, call.param("id"));
        if (server.where("customers", "customerGroupId", group.get("id").getAsString()).size() > 0) {
            throw new ShopServer.Failure("groupNotEmpty", "分组下还有客户，请先移到其他分组");
        }
        server.data.getAsJsonArray("customerGroups").remove(group);
        return null;
    }

    /** Moves a customer of one of the seller's groups into another of the seller's groups. */
    private static Object setGroup(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject target = group(server, call, call.param("customerGroupId"));
        for (JsonElement c : server.where("customers", "id", call.param("id"))) {
            JsonObject customer = c.getAsJsonObject();
            group(server, call, customer.get("customerGroupId").getAsString());
            customer.addProperty("customerGroupId", target.get("id").getAsString());
            return null;
        }
        throw new ShopServer.Failure("notFound", "客户不存在");
    }

    /** The signed-in seller's group with this id, else a failure. */
    private static JsonObject group(ShopServer server, ShopServer.Call call, String id) throws ShopServer.Failure {
        for (JsonElement g : server.where("customerGroups", "id", id)) {
            if (g.getAsJsonObject().get("sellerId").getAsString().equals(call.seller.get("id").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        throw new ShopServer.Failure("notFound", "分组不存在");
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
