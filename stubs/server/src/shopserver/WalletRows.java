/*
 * Serves the signed-in seller's wallet, transactions, bank list and bound card from the shared
 * in-memory state, and changes that state in place. Binding writes the four card fields onto the
 * seller record, and unbinding blanks them. A withdrawal needs all four fields filled and an
 * amount above 0 and no more than the available balance. It moves the amount, rounded to cents,
 * from availableAmount to withdrawalAmount and puts a type 2 record at the head of transactions.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The backend stand-in's wallet and bank-card rows: wallet, transactions, withdrawals, banks and the
 * card. The bound card is the seller's own record (bankLogo, bankName, bankNumber, bankHolder); a
 * card with any of them empty counts as none.
 */
final class WalletRows {
    private static final String[] CARD = {"bankLogo", "bankName", "bankNumber", "bankHolder"};

    private WalletRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("whale/wallet/income", call -> wallet(server, call));
        server.signedIn("whale/wallet/all/type", call -> server.data.getAsJsonArray("transactionTypes"));
        server.signedIn("whale/wallet/all", call -> transactions(server, call));
        server.signedIn("whale/withdrawal/save", call -> withdraw(server, call));
        server.signedIn("system/bank/list", call -> server.data.getAsJsonArray("bankTypes"));
        server.signedIn("whale/seller/binded/card", call -> card(call.seller));
        server.signedIn("whale/seller/bind/card", call -> {
            for (String field : CARD) {
                call.seller.addProperty(field, call.param(field));
            }
            return null;
        });
        server.signedIn("whale/seller/unbind/card", call -> {
            for (String field : CARD) {
                call.seller.addProperty(field, "");
            }
            return null;
        });
    }

    /** The signed-in seller's wallet: available, settled, trading and settling amounts. */
    static JsonObject wallet(ShopServer server, ShopServer.Call call) {
        for (JsonElement e : server.where("wallets", "sellerId", call.seller.get("id").getAsString())) {
            return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The seller's bound card, each field "" when there is none. */
    private static JsonObject card(JsonObject seller) {
        JsonObject card = new JsonObject();
        for (String field : CARD) {
            JsonElement value = seller.get(field);
            card.addProperty(field, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        return card;
    }

    /** One page of the seller's records of a type, newest first; type 0 is every record. */
    private static JsonArray transactions(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        String type = call.param("type");
        JsonArray found = new JsonArray();
        for (JsonElement e : server.where("transactions", "sellerId", call.seller.get("id").getAsString())) {
            if (type.equals("0") || type.equals(e.getAsJsonObject().get("type").getAsString())) {
                found.add(e);
            }
        }
        return ShopServer.page(found, call);
    }

    /** Takes the amount from the available balance to the bound card, with a record of it. */
    private static Object withdraw(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject card = card(call.seller);
        for (String field : CARD) {
            if (card.get(field).getAsString().isEmpty()) {
                throw new ShopServer.Failure("noBankCard", "请先绑定银行卡");
            }
        }
        double amount = Double.parseDouble(call.param("amount"));
        JsonObject wallet = wallet(server, call);
        double available = wallet.has("availableAmount") ? wallet.get("availableAmount").getAsDouble() : 0;
        if (amount <= 0 || amount > available) {
            throw new ShopServer.Failure("amountError", "提现金额超出可提现余额");
        }
        wallet.addProperty("availableAmount", cents(available - amount));
        wallet.addProperty("withdrawalAmount", cents(wallet.get("withdrawalAmount").getAsDouble() + amount));

        String number = card.get("bankNumber").getAsString();
        Date now = new Date();
        JsonObject record = new JsonObject();
        record.addProperty("id", "t" + now.getTime());
        record.addProperty("sellerId", call.seller.get("id").getAsString());
        record.addProperty("type", 2);
        record.addProperty("typeDesc", "提现");
        record.addProperty("statusDesc", "审核中");
        record.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        record.addProperty("content", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(now)
                + " " + card.get("bankName").getAsString() + "(" + number.substring(Math.max(0, number.length() - 4)) + ")");
        record.addProperty("amount", cents(amount));
        JsonArray all = new JsonArray();
        all.add(record);
        all.addAll(server.data.getAsJsonArray("transactions"));
        server.data.add("transactions", all);
        return null;
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
