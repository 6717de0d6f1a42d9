package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's chat relay, which the com.hyphenate stand-in talks to (the chat server
 * can't be had). A message to a user, or to the customer-service conversation, is kept with its
 * sender, type, body and time; an image or voice is stored and served back at files/NAME. Each user
 * fetches the messages addressed to it that it has not fetched yet. No sign-in: the app, a customer
 * or a service agent may post.
 * <pre>
 * POST chat/send     from, to, type (TXT, IMAGE or VOICE; TXT when absent), text (TXT), file (the
 *                    attachment, multipart), length (a voice's seconds), ext (a JSON object of
 *                    attributes), agentAvatar (a service agent's message: the agent's avatar)
 *                    → the message as kept
 * GET  chat/receive  user → the messages to user not fetched before, oldest first
 * </pre>
 */
final class ChatRelay {
    private final ShopServer server;
    private final List<JsonObject> messages = new ArrayList<>();
    /** user → how many messages of the list that user has fetched past. */
    private final Map<String, Integer> fetched = new HashMap<>();

    private ChatRelay(ShopServer server) {
        this.server = server;
    }

    static void register(ShopServer server) {
        ChatRelay relay = new ChatRelay(server);
        server.open("chat/send", relay::send);
        server.open("chat/receive", relay::receive);
    }

    private synchronized Object send(ShopServer.Call call) throws ShopServer.Failure {
        JsonObject message = new JsonObject();
        message.addProperty("id", "r" + (messages.size() + 1));
        message.addProperty("from", field(call, "from", true));
        message.addProperty("to", field(call, "to", true));
        String type = field(call, "type", false) == null ? "TXT" : field(call, "type", false).toUpperCase();
        message.addProperty("type", type);
        if (type.equals("TXT")) {
            message.addProperty("text", field(call, "text", true));
        } else if (type.equals("IMAGE") || type.equals("VOICE")) {
            Object[] file = call.parts.get("file");
            if (file == null || file[0] == null) {
                throw new ShopServer.Failure("paramError", "缺少参数 file");
            }
            message.addProperty("url", server.store((String) file[0], (byte[]) file[1]));
            if (type.equals("VOICE")) {
                String length = field(call, "length", false);
                message.addProperty("length", length == null ? 0 : Integer.parseInt(length));
            }
        } else {
            throw new ShopServer.Failure("paramError", "消息类型错误: " + type);
        }
        message.addProperty("time", System.currentTimeMillis());
        String ext = field(call, "ext", false);
        message.add("ext", ext == null ? new JsonObject() : JsonParser.parseString(ext).getAsJsonObject());
        if (call.params.containsKey("agentAvatar") || call.parts.containsKey("agentAvatar")) {
            JsonObject agent = new JsonObject();
            String avatar = field(call, "agentAvatar", false);
            agent.addProperty("avatar", avatar == null ? "" : avatar);
            message.add("agent", agent);
        }
        messages.add(message);
        return message;
    }

    private synchronized Object receive(ShopServer.Call call) throws ShopServer.Failure {
        String user = call.param("user");
        JsonArray unseen = new JsonArray();
        for (int i = fetched.getOrDefault(user, 0); i < messages.size(); i++) {
            if (user.equals(messages.get(i).get("to").getAsString())) {
                unseen.add(messages.get(i));
            }
        }
        fetched.put(user, messages.size());
        return unseen;
    }

    /** A form field, or a text part of a multipart body; trimmed, null when absent or blank. */
    private static String field(ShopServer.Call call, String name, boolean required) throws ShopServer.Failure {
        String value = call.params.get(name);
        if (value == null && call.parts.get(name) != null) {
            value = new String((byte[]) call.parts.get(name)[1], StandardCharsets.UTF_8);
        }
        if (value == null || value.trim().isEmpty()) {
            if (required) {
                throw new ShopServer.Failure("paramError", "缺少参数 " + name);
            }
            return null;
        }
        return value.trim();
    }
}
