package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The backend stand-in's goods rows (shared/scope/API.md §2 rows 12, 18, 19). */
final class GoodsRows {
    private GoodsRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/goodsPrice/find/all", call -> goodsPrices(server, call));
    }

    /** The seller's goods whose name holds the keyword, a page of them. */
    private static Object goodsPrices(ShopServer server, ShopServer.Call call) {
        String keyword = call.params.getOrDefault("keyword", "").trim();
        JsonArray found = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("fullname").getAsString().contains(keyword)) {
                found.add(e);
            }
        }
        return ShopServer.page(found, call);
    }
}
