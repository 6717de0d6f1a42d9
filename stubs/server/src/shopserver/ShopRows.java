package shopserver;

import com.google.gson.JsonObject;

/** The backend stand-in's seller and shop rows (shared/scope/API.md §2 rows 4-11, 37, 38). */
final class ShopRows {
    private ShopRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/seller/today/data", call -> today(server, call));
    }

    /** Today's customers, orders and amount of the signed-in seller. */
    private static Object today(ShopServer server, ShopServer.Call call) {
        String sellerId = call.seller.get("id").getAsString();
        JsonObject today = new JsonObject();
        for (com.google.gson.JsonElement e : server.where("todayData", "sellerId", sellerId)) {
            today = e.getAsJsonObject().deepCopy();
        }
        double amount = today.has("orderAmount") ? today.get("orderAmount").getAsDouble() : 0;
        today.addProperty("orderAmountStr", String.format("%.2f", amount));
        return today;
    }
}
