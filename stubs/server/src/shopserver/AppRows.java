package shopserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The backend stand-in's app-wide plugins: the version check, the short-URL maker and the upload.
 */
final class AppRows {
    private AppRows() {
    }

    static void register(ShopServer server) {
        server.signedIn("system/application/version", call -> version(server, call));
        server.signedIn("plugins/short/url/convert", call -> shorten(server, call));
        server.signedIn("plugins/oss/upload", call -> upload(server, call));
    }

    /**
     * The latest version's info when the version sent is older, else a failure that is no sign-in
     * fault; the update is forced for a version older than the data's minVersion.
     */
    private static Object version(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        JsonObject latest = server.data.getAsJsonObject("appVersion");
        String sent = call.params.getOrDefault("version", "");
        if (compare(sent, latest.get("version").getAsString()) >= 0) {
            throw new ShopServer.Failure("noUpdate", "已是最新版本");
        }
        JsonObject info = latest.deepCopy();
        info.remove("minVersion");
        info.addProperty("isForce", compare(sent, latest.get("minVersion").getAsString()) < 0);
        return info;
    }

    /** Compares dotted version names part by part as numbers; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }

    /** Stores the long URL under a new key; the short URL on this server redirects to it. */
    private static Object shorten(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        String url = call.param("url");
        String key = UUID.randomUUID().toString().substring(0, 8);
        server.shortLinks.put(key, url);
        return server.baseUrl() + "s/" + key;
    }

    /** Stores the part "file" and answers its URL on this server. */
    private static Object upload(ShopServer server, ShopServer.Call call) throws ShopServer.Failure {
        Object[] file = call.parts.get("file");
        if (file == null || ((byte[]) file[1]).length == 0) {
            throw new ShopServer.Failure("paramError", "缺少文件");
        }
        return server.store(file[0] == null ? "file" : (String) file[0], (byte[]) file[1]);
    }
}
