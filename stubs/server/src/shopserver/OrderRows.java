package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The backend stand-in's order and logistics rows, on the orders and their tracking steps of
 * orders.json.
 */
final class OrderRows {
    /**
     * The list's type → the order status it shows, as the app names them: "1" to pay (created),
     * "2" to ship (paid), "3" to receive (shipped), "4" to evaluate (received).
     */
    private static final String[][] TYPE_STATUS = {{"1", "2"}, {"2", "4"}, {"3", "5"}, {"4", "6"}};

    private OrderRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/order/seller/all", call -> orders(server, call));
        // The order's id is in the path: each stored order gets its own.
        for (JsonElement o : server.data.getAsJsonArray("orders")) {
            String id = o.getAsJsonObject().get("id").getAsString();
            server.signedIn("order/order/" + id, call -> order(server, call, id));
        }
        server.signedIn("order/order/shipping/tracking", call -> tracking(server, call));
    }

    /** The seller's orders of the type's status (all without a type), in the seed's order (newest first), a page of them. */
    private static Object orders(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        String type = call.params.get("type");
        String status = null;
        for (String[] pair : TYPE_STATUS) {
            if (pair[0].equals(type)) {
                status = pair[1];
            }
        }
        if (type != null && status == null) {
            throw new ShopServer.Failure("paramError", "订单类型错误");
        }
        JsonArray found = new JsonArray();
        for (JsonElement o : server.where("orders", "sellerId", call.seller.get("id").getAsString())) {
            if (status == null || status.equals(o.getAsJsonObject().get("status").getAsString())) {
                found.add(o);
            }
        }
        return ShopServer.page(found, call);
    }

    /** One of the seller's orders. */
    private static JsonObject order(ShopServer server, ShopServer.Call call, String id) throws ShopServer.Failure {
        for (JsonElement o : server.where("orders", "id", id)) {
            if (o.getAsJsonObject().get("sellerId").equals(call.seller.get("id"))) {
                return o.getAsJsonObject();
            }
        }
        throw new ShopServer.Failure("notFound", "订单不存在");
    }

    /** The order's carrier, tracking number and dates, with its tracking steps, newest first. */
    private static Object tracking(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject order = order(server, call, call.param("orderId"));
        JsonObject info = new JsonObject();
        info.add("trackingName", order.get("deliveryCorpName"));
        info.add("trackingNo", order.get("trackingNo"));
        info.add("shippingDate", order.get("shippingDate"));
        info.add("paymentDate", order.get("paymentDate"));
        JsonArray steps = server.where("trackings", "orderId", order.get("id").getAsString());
        info.add("data", steps.size() == 0 ? new JsonArray() : steps.get(0).getAsJsonObject().get("data"));
        return info;
    }
}
