package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The backend stand-in's goods rows: the goods list, a goods detail and a new profit. */
final class GoodsRows {
    private GoodsRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/goodsPrice/find/all", call -> goodsPrices(server, call));
        server.signedIn("whale/goodsPrice/goods/detailBySellerId", call -> detail(server, call));
        server.signedIn("whale/goodsPrice/update/profile", call -> updateProfit(server, call));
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

    private static JsonObject goods(ShopServer server, String id) throws ShopServer.Failure {
        JsonArray found = server.where("goods", "id", id);
        if (found.size() == 0) {
            throw new ShopServer.Failure("notFound", "商品不存在");
        }
        return found.get(0).getAsJsonObject();
    }

    /**
     * The goods with its pictures, HTML content, video and promotions from goodsDetails; a goods
     * without an entry there has its list picture and its name.
     */
    private static Object detail(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject goods = goods(server, call.param("goodsId"));
        JsonElement entry = server.data.getAsJsonObject("goodsDetails").get(goods.get("id").getAsString());
        JsonObject more = entry == null ? new JsonObject() : entry.getAsJsonObject();
        JsonObject detail = goods.deepCopy();
        JsonArray pictures = new JsonArray();
        if (more.has("pictures")) {
            pictures = more.getAsJsonArray("pictures");
        } else {
            pictures.add(goods.get("image"));
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < pictures.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", goods.get("id").getAsString() + "-" + (i + 1));
            image.add("goodsId", goods.get("id"));
            image.addProperty("sort", i + 1);
            image.add("large", pictures.get(i));
            images.add(image);
        }
        detail.add("goodsImages", images);
        String content = more.has("content") ? more.get("content").getAsString()
                : "<p>" + goods.get("fullname").getAsString() + "</p>";
        // The pictures of the content are this server's files too.
        detail.addProperty("content", content.replaceAll("(src\\s*=\\s*[\"']?)files/", "$1" + server.baseUrl() + "files/"));
        if (more.has("video")) {
            detail.add("video", more.get("video"));
        }
        detail.add("promotions", more.has("promotions") ? more.get("promotions") : new JsonArray());
        return detail;
    }

    /** A profit above 0 sets the goods' price to its cost price plus that profit. */
    private static Object updateProfit(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject goods = goods(server, call.param("goodsId"));
        BigDecimal profit;
        try {
            profit = new BigDecimal(call.param("profit"));
        } catch (NumberFormatException e) {
            profit = BigDecimal.ZERO;
        }
        if (profit.signum() <= 0) {
            throw new ShopServer.Failure("paramError", "利润须大于0");
        }
        goods.addProperty("profit", profit.doubleValue());
        goods.addProperty("price", goods.get("costPrice").getAsBigDecimal().add(profit)
                .setScale(2, RoundingMode.HALF_UP).doubleValue());
        return null;
    }
}
