package shopserver;

import com.google.gson.JsonObject;

/** Tests read and set the backend stand-in's state here, as its back office would (a reviewer's decision). */
public final class ServerRecords {
    private ServerRecords() {
    }

    public static JsonObject data(ShopServer server) {
        return server.data;
    }
}
