package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The backend stand-in's seller and shop rows: the seller, today's figures, the shop's fields and
 * the certification.
 */
final class ShopRows {
    private ShopRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/seller/find/id", call -> ownSeller(call));
        server.signedIn("whale/seller/today/data", call -> today(server, call));
        for (String field : new String[]{"logo", "name", "signboard", "telephone", "address", "announcement"}) {
            server.signedIn("whale/shop/edit/" + field, call -> editShop(server, call, field));
        }
        server.signedIn("whale/seller/get/credentials/types", call -> server.data.getAsJsonArray("credentialsTypes"));
        server.signedIn("whale/seller/real/auth", call -> certify(server, call));
    }

    /** The signed-in seller, when the id sent is theirs. */
    private static JsonObject ownSeller(ShopServer.Call call) throws ShopServer.Failure {
        if (!call.param("id").equals(call.seller.get("id").getAsString())) {
            throw new ShopServer.Failure("notFound", "商家不存在");
        }
        return call.seller;
    }

    /** Today's customers, orders and amount of the signed-in seller. */
    private static Object today(ShopServer server, ShopServer.Call call) {
        String sellerId = call.seller.get("id").getAsString();
        JsonObject today = new JsonObject();
        for (JsonElement e : server.where("todayData", "sellerId", sellerId)) {
            today = e.getAsJsonObject().deepCopy();
        }
        double amount = today.has("orderAmount") ? today.get("orderAmount").getAsDouble() : 0;
        today.addProperty("orderAmountStr", String.format("%.2f", amount));
        return today;
    }

    /** Sets one field of the signed-in seller's shop, named by the id sent. */
    private static Object editShop(ShopServer server, ShopServer.Call call, String field) throws ShopServer.Failure {
        JsonObject shop = server.shopOf(call.seller);
        if (!call.param("id").equals(shop.has("id") ? shop.get("id").getAsString() : null)) {
            throw new ShopServer.Failure("notFound", "店铺不存在");
        }
        shop.addProperty(field, call.param(field));
        return null;
    }

    /** Takes the seller's real name and credentials for review: the status becomes 10 (under review). */
    private static Object certify(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject seller = ownSeller(call);
        String type = call.param("credentialsType");
        JsonObject found = null;
        for (JsonElement t : server.data.getAsJsonArray("credentialsTypes")) {
            if (t.getAsJsonObject().get("code").getAsString().equals(type)) {
                found = t.getAsJsonObject();
            }
        }
        if (found == null) {
            throw new ShopServer.Failure("paramError", "证件类型不存在");
        }
        seller.addProperty("realName", call.param("realName"));
        seller.add("credentialsType", found.get("code"));
        seller.add("credentialsTypeDesc", found.get("label"));
        seller.addProperty("credentialsNumber", call.param("credentialsNumber"));
        seller.addProperty("status", 10);
        seller.addProperty("statusDesc", "审核中");
        return null;
    }
}
