/*
 * Part of the stand-in for the app's backend (not app code): one HTTP request to BackendServer,
 * with the helpers the endpoint classes use to read it (query, JSON body, Basic auth) and to answer.
 */
package com.ralrivio.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {

    /** Thrown by body() and the field readers; BackendServer answers it with a 400. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    /** Set by auth(): the signed-in user and the device session named in the Basic header. */
    Store.User user;
    Store.DeviceSession session;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(key), decode(value));
            }
        }
    }

    String query(String name) {
        return query.get(name);
    }

    /** The request body as a JSON object; an empty body is an empty object. */
    JsonObject body() throws IOException {
        String text = readBody();
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw new BadRequest("The body must be a JSON object.");
            }
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new BadRequest("The body is not valid JSON.");
        }
    }

    private String readBody() throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Checks `Authorization: Basic base64(userId:deviceSessionId)` against the store. On success
     * sets user and session and returns true; otherwise answers 401 and returns false.
     */
    boolean auth(Store store) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                decoded = "";
            }
            int colon = decoded.indexOf(':');
            if (colon > 0) {
                Store.User u = store.usersById.get(decoded.substring(0, colon));
                String sessionId = decoded.substring(colon + 1);
                if (u != null) {
                    for (Store.DeviceSession ds : u.sessions) {
                        if (ds.id.equals(sessionId)) {
                            ds.lastActiveDate = Store.now();
                            user = u;
                            session = ds;
                            return true;
                        }
                    }
                }
            }
        }
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"api\"");
        error(401, "You are not signed in.");
        return false;
    }

    /**
     * The `creator` query of a list call (GET /v2/posts, GET /v1/hashtag): signs the caller in and
     * answers the creator when it is the caller; otherwise answers 401, 400 or 403 and returns null.
     */
    String ownCreator(Store store, String what) throws IOException {
        if (!auth(store)) {
            return null;
        }
        String creator = query("creator");
        if (creator == null || creator.isEmpty()) {
            error(400, "creator is required.");
            return null;
        }
        if (!creator.equals(user.id)) {
            error(403, "You can only list your own " + what + ".");
            return null;
        }
        return creator;
    }

    // ---------------------------------------------------------------- answers

    void json(int status, JsonElement body) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The one error body of the app's backend: `code` and `data.message` are what ResponseError
     * reads, `text` is what UnumLoginError reads.
     */
    void error(int status, String message) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("text", message);
        o.add("data", data);
        json(status, o);
    }

    void html(int status, String page) throws IOException {
        send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- body fields

    static String optString(JsonObject o, String key, String fallback) {
        try {
            return Store.str(o, key, fallback);
        } catch (RuntimeException e) {
            throw new BadRequest(key + " must be text.");
        }
    }

    static String requireString(JsonObject o, String key, String message) {
        String value;
        try {
            value = Store.str(o, key, null);
        } catch (RuntimeException e) {
            throw new BadRequest(message);
        }
        if (value == null || value.trim().isEmpty()) {
            throw new BadRequest(message);
        }
        return value;
    }

    static int optInt(JsonObject o, String key, int fallback) {
        try {
            return Store.integer(o, key, fallback);
        } catch (RuntimeException e) {
            throw new BadRequest(key + " must be a number.");
        }
    }

    static boolean optBool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        String s = e.getAsString();
        if (!s.equals("true") && !s.equals("false")) {
            throw new BadRequest(key + " must be true or false.");
        }
        return Boolean.parseBoolean(s);
    }
}
