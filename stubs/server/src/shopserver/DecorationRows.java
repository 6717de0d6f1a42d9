package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The backend stand-in's shop-decoration rows, seeded from decoration.json: each seller's
 * published page, the picture folders by position and the pictures in each, and the two-level
 * goods categories.
 */
final class DecorationRows {
    private DecorationRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/goods/whaleCategory/all", call -> server.data.getAsJsonArray("goodsCategories"));
        server.signedIn("whale/folder/find/position", call -> folders(server, call.param("position")));
        server.signedIn("whale/file/find/folder",
                call -> ShopServer.page(server.where("folderPictures", "folderId", call.param("folderId")), call));
        server.signedIn("whale/shop/decorate/data", call -> decoration(server, call.param("sellerId")));
        server.signedIn("whale/shop/edit/decorate", call -> publish(server, call));
    }

    /** The picture folders of a position ("banner", "navigation"), or none. */
    private static JsonArray folders(ShopServer server, String position) {
        JsonArray folders = server.data.getAsJsonObject("pictureFolders").getAsJsonArray(position);
        return folders == null ? new JsonArray() : folders;
    }

    /** The seller's published modules in their order, or none. */
    private static JsonArray decoration(ShopServer server, String sellerId) {
        for (JsonElement e : server.where("decorations", "sellerId", sellerId)) {
            return e.getAsJsonObject().getAsJsonArray("modules");
        }
        return new JsonArray();
    }

    /** Replaces the signed-in seller's page with the modules of the body's data (a JSON string), sent with PUT. */
    private static Object publish(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        if (!"PUT".equals(call.method)) {
            throw new ShopServer.Failure("notFound", "接口不存在: " + call.method + " whale/shop/edit/decorate");
        }
        JsonArray modules;
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body).getAsJsonObject();
            modules = JsonParser.parseString(body.get("data").getAsString()).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ShopServer.Failure("paramError", "装修数据格式错误");
        }
        String sellerId = call.seller.get("id").getAsString();
        if (!sellerId.equals(string(body, "sellerId"))
                || !server.shopOf(call.seller).get("id").getAsString().equals(string(body, "id"))) {
            throw new ShopServer.Failure("forbidden", "只能装修自己的店铺");
        }
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        modules.forEach(sorted::add);
        sorted.sort((a, b) -> Integer.compare(sorts(a), sorts(b)));
        JsonObject page = new JsonObject();
        page.addProperty("sellerId", sellerId);
        page.add("modules", ShopServer.GSON.toJsonTree(sorted));
        JsonArray decorations = server.data.getAsJsonArray("decorations");
        for (JsonElement old : server.where("decorations", "sellerId", sellerId)) {
            decorations.remove(old);
        }
        decorations.add(page);
        return null;
    }

    private static int sorts(JsonElement module) {
        JsonElement sorts = module.getAsJsonObject().get("sorts");
        return sorts == null || sorts.isJsonNull() ? 0 : sorts.getAsInt();
    }

    private static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
