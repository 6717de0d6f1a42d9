package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The backend stand-in's wallet and bank-card rows (shared/scope/API.md §2 rows 33-36, 39-42). */
final class WalletRows {
    private WalletRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/wallet/income", call -> wallet(server, call));
    }

    /** The signed-in seller's wallet: available, settled, trading and settling amounts. */
    static JsonObject wallet(ShopServer server, ShopServer.Call call) {
        for (JsonElement e : server.where("wallets", "sellerId", call.seller.get("id").getAsString())) {
            return e.getAsJsonObject();
        }
        return new JsonObject();
    }
}
