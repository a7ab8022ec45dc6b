/*
 * Part of the stand-in for the app's backend (not app code): saved captions (the caption host, /v1/hashtag) and recent tags.
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CaptionEndpoints implements BackendServer.Endpoints {

    private static final String HASHTAG = "/v1/hashtag";
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]+)");
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    private final Store store;
    /** _id -> saved caption {_id, title, message, index, creator}, in the order they were made. */
    private final Map<String, JsonObject> captions = new LinkedHashMap<>();

    CaptionEndpoints(Store store) {
        this.store = store;
        if (store.seed.has("captions")) {
            for (JsonElement el : store.seed.getAsJsonArray("captions")) {
                JsonObject o = el.getAsJsonObject();
                JsonObject t = make(Store.str(o, "creator", null), o);
                String id = Store.str(o, "_id", null);
                if (id != null) {
                    captions.remove(Store.str(t, "_id", null));
                    t.addProperty("_id", id);
                    captions.put(id, t);
                }
            }
        }
    }

    @Override
    public boolean route(Call c) throws IOException {
        String m = c.method;
        String p = c.path;
        if (p.equals(HASHTAG) || p.equals(HASHTAG + "/")) {
            if (m.equals("GET")) {
                list(c);
            } else if (m.equals("POST")) {
                create(c);
            } else if (m.equals("DELETE")) {
                delete(c);
            } else {
                return false;
            }
        } else if (m.equals("POST") && (p.equals(HASHTAG + "/updates/") || p.equals(HASHTAG + "/updates"))) {
            updates(c);
        } else if (m.equals("PUT") && p.startsWith(HASHTAG + "/") && p.indexOf('/', HASHTAG.length() + 1) < 0) {
            update(c, p.substring(HASHTAG.length() + 1));
        } else if (m.equals("GET") && p.equals("/v1/recenttags")) {
            recentTags(c);
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- saved captions

    /** GET /v1/hashtag?creator=ID: the creator's saved captions, by index (only one's own). */
    private void list(Call c) throws IOException {
        String creator = c.ownCreator(store, "captions");
        if (creator == null) {
            return;
        }
        JsonArray a = new JsonArray();
        for (JsonObject t : of(creator)) {
            a.add(t);
        }
        c.json(200, a);
    }

    /** POST /v1/hashtag {title, message, index}: a new saved caption of the signed-in user. */
    private void create(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject body = c.body();
        Call.requireString(body, "title", "Please enter a title.");
        Call.requireString(body, "message", "Please enter a caption.");
        Call.optInt(body, "index", 0);
        c.json(200, make(c.user.id, body));
    }

    /** PUT /v1/hashtag/{id} {title, message, index}: changes one of one's own saved captions. */
    private void update(Call c, String id) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject t = own(c, id);
        if (t == null) {
            return;
        }
        JsonObject body = c.body();
        if (body.has("title")) {
            t.addProperty("title", Call.requireString(body, "title", "Please enter a title."));
        }
        if (body.has("message")) {
            t.addProperty("message", Call.requireString(body, "message", "Please enter a caption."));
        }
        if (body.has("index")) {
            t.addProperty("index", Call.optInt(body, "index", 0));
        }
        c.json(200, t);
    }

    /** POST /v1/hashtag/updates/ {arr: [{_id, title?, message?, index?}]}: several changes at once (the order). */
    private void updates(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject body = c.body();
        if (!body.has("arr") || !body.get("arr").isJsonArray()) {
            c.error(400, "arr must be a list.");
            return;
        }
        List<JsonObject> changed = new ArrayList<>();
        for (JsonElement el : body.getAsJsonArray("arr")) {
            if (!el.isJsonObject()) {
                c.error(400, "Each entry of arr must be an object.");
                return;
            }
            JsonObject o = el.getAsJsonObject();
            JsonObject t = captions.get(Store.str(o, "_id", ""));
            if (t == null || !c.user.id.equals(Store.str(t, "creator", null))) {
                c.error(404, "No caption " + Store.str(o, "_id", ""));
                return;
            }
            changed.add(t);
        }
        JsonArray arr = body.getAsJsonArray("arr");
        JsonArray out = new JsonArray();
        for (int i = 0; i < changed.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            JsonObject t = changed.get(i);
            for (String k : new String[] {"title", "message"}) {
                if (o.has(k)) {
                    t.addProperty(k, Call.optString(o, k, ""));
                }
            }
            if (o.has("index")) {
                t.addProperty("index", Call.optInt(o, "index", 0));
            }
            out.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("hashtags", out);
        c.json(200, answer);
    }

    /** DELETE /v1/hashtag {deleteArray: [ids]}: removes those of one's own saved captions. */
    private void delete(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject body = c.body();
        if (!body.has("deleteArray") || !body.get("deleteArray").isJsonArray()) {
            c.error(400, "deleteArray must be a list.");
            return;
        }
        JsonArray deleted = new JsonArray();
        for (JsonElement el : body.getAsJsonArray("deleteArray")) {
            String id = el.isJsonPrimitive() ? el.getAsString() : "";
            JsonObject t = captions.get(id);
            if (t != null && c.user.id.equals(Store.str(t, "creator", null))) {
                captions.remove(id);
                deleted.add(id);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("deleted", deleted);
        c.json(200, answer);
    }

    private JsonObject make(String creator, JsonObject fields) {
        JsonObject t = new JsonObject();
        t.addProperty("_id", store.newId());
        t.addProperty("title", Store.str(fields, "title", ""));
        t.addProperty("message", Store.str(fields, "message", ""));
        t.addProperty("index", Store.integer(fields, "index", 0));
        t.addProperty("creator", creator);
        captions.put(Store.str(t, "_id", null), t);
        return t;
    }

    private List<JsonObject> of(String creator) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : captions.values()) {
            if (creator.equals(Store.str(t, "creator", null))) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingInt(t -> Store.integer(t, "index", 0)));
        return list;
    }

    private JsonObject own(Call c, String id) throws IOException {
        JsonObject t = captions.get(id);
        if (t == null || !c.user.id.equals(Store.str(t, "creator", null))) {
            c.error(404, "No caption " + id);
            return null;
        }
        return t;
    }

    // ---------------------------------------------------------------- tags

    /**
     * GET /v1/recenttags?accessToken=TOKEN: the tags and @names of the Instagram account's media,
     * newest media first, each once and as the caption writes it: {"@": ["@name"], "hashtags": ["#tag"]}.
     */
    private void recentTags(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        Store.InstagramAccount a = store.instagramByToken(c.query("accessToken"));
        if (a == null) {
            c.error(400, "The Instagram access token is not valid.");
            return;
        }
        List<JsonObject> media = new ArrayList<>();
        for (JsonElement el : a.media) {
            media.add(el.getAsJsonObject());
        }
        media.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "date", "")).reversed());
        JsonArray at = new JsonArray();
        JsonArray hashtags = new JsonArray();
        for (JsonObject o : media) {
            String caption = Store.str(o, "caption", "");
            Matcher mention = MENTION.matcher(caption);
            while (mention.find()) {
                addOnce(at, "@" + mention.group(1));
            }
            for (String tag : tagsOf(o)) {
                addOnce(hashtags, "#" + tag);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("@", at);
        answer.add("hashtags", hashtags);
        c.json(200, answer);
    }

    /** A media's tags: its "tags" list, else the #words of its caption. */
    private static List<String> tagsOf(JsonObject media) {
        List<String> tags = new ArrayList<>();
        if (media.has("tags") && media.get("tags").isJsonArray()) {
            for (JsonElement t : media.getAsJsonArray("tags")) {
                tags.add(t.getAsString());
            }
        } else {
            Matcher m = TAG.matcher(Store.str(media, "caption", ""));
            while (m.find()) {
                tags.add(m.group(1));
            }
        }
        return tags;
    }

    private static void addOnce(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return;
            }
        }
        a.add(value);
    }
}
