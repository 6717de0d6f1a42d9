package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The stand-in's link to the chat relay of the backend stand-in (stubs/server, ChatRelay): sends a
 * message there, fetches the messages addressed to a user that it has not fetched yet, and
 * downloads an attachment. The relay lies under the app's base URL, the setting api.base.url;
 * without it there is no chat server to reach.
 */
final class RelayClient {
    private final OkHttpClient http = new OkHttpClient();

    /**
     * Sends the message from {@code from}: its text, or its attachment with its length, and its
     * attributes.
     *
     * @return the message as the relay keeps it (with "url", the relay's URL of an attachment)
     */
    JSONObject send(EMMessage message, String from) throws IOException, JSONException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("from", from)
                .addFormDataPart("to", message.conversationId())
                .addFormDataPart("type", message.getType().name())
                .addFormDataPart("ext", new JSONObject((Map<?, ?>) message.attributes).toString());
        EMMessageBody body = message.getBody();
        if (body instanceof EMTextMessageBody) {
            form.addFormDataPart("text", ((EMTextMessageBody) body).getMessage());
        } else {
            File file = new File(((EMFileMessageBody) body).getLocalUrl());
            form.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            if (body instanceof EMVoiceMessageBody) {
                form.addFormDataPart("length", String.valueOf(((EMVoiceMessageBody) body).getLength()));
            }
        }
        return (JSONObject) call(new Request.Builder().url(url("chat/send")).post(form.build()).build());
    }

    /** The messages addressed to {@code user} that it has not fetched yet, oldest first. */
    JSONArray fetch(String user) throws IOException, JSONException {
        HttpUrl url = HttpUrl.get(url("chat/receive")).newBuilder().addQueryParameter("user", user).build();
        return (JSONArray) call(new Request.Builder().url(url).build());
    }

    /** Downloads {@code url} to {@code target}. */
    void download(String url, File target) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            target.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /** Runs the request; answers the envelope's data, or throws with its message when it failed. */
    private Object call(Request request) throws IOException, JSONException {
        try (Response response = http.newCall(request).execute()) {
            JSONObject envelope = new JSONObject(response.body().string());
            if (!envelope.optBoolean("status")) {
                throw new IOException("chat relay: " + envelope.optString("message"));
            }
            return envelope.get("data");
        }
    }

    private static String url(String path) throws IOException {
        String base = System.getProperty("api.base.url");
        if (base == null) {
            throw new IOException("no chat server: api.base.url is not set");
        }
        return base + (base.endsWith("/") ? "" : "/") + path;
    }
}
