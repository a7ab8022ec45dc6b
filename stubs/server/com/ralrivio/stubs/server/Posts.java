/*
 * Part of the stand-in for the app's backend (not app code): the posts of every draft, in memory.
 * One post is the JSON object the app reads (_id, creator, message, imageUrl, videoUrl, index,
 * localId, draft, thumbnailUrl, __v, history{filler}, type, createdDate, and whatever other
 * fields an endpoint sets on it). Reached through Store.posts by PostEndpoints (/v4) and
 * LegacyPostEndpoints (/v1, /v2, /v3); the seed's "posts" section fills it.
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Posts {

    private final Store store;
    /** _id -> post, in the order they were made. */
    private final Map<String, JsonObject> byId = new LinkedHashMap<>();

    Posts(Store store) {
        this.store = store;
    }

    /** Reads the seed's "posts": each entry names its creator and draft; missing fields get defaults. */
    void load(JsonObject seed) {
        if (!seed.has("posts")) {
            return;
        }
        for (JsonElement el : seed.getAsJsonArray("posts")) {
            JsonObject o = el.getAsJsonObject();
            String creator = Store.str(o, "creator", null);
            String draft = Store.str(o, "draft", null);
            Store.User u = store.usersById.get(creator);
            if (u == null || draftOf(u, draft) == null) {
                throw new IllegalArgumentException("seed post: no user " + creator + " with draft " + draft);
            }
            JsonObject p = add(u, draft, o);
            String id = Store.str(o, "_id", null);
            if (id != null) {
                byId.remove(Store.str(p, "_id", null));
                p.addProperty("_id", id);
                byId.put(id, p);
            }
        }
    }

    /** The post with this _id, or null. */
    JsonObject get(String id) {
        return id == null ? null : byId.get(id);
    }

    /** The posts of a draft, by index. */
    List<JsonObject> byDraft(String draftId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : byId.values()) {
            if (draftId.equals(Store.str(p, "draft", null))) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt(p -> Store.integer(p, "index", 0)));
        return list;
    }

    /** The posts of a user in all its drafts, by index. */
    List<JsonObject> byCreator(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : byId.values()) {
            if (userId.equals(Store.str(p, "creator", null))) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt(p -> Store.integer(p, "index", 0)));
        return list;
    }

    /**
     * Makes a post of user u in the draft draftId from the given fields (every field of `fields`
     * is copied except _id, creator and draft); fills the fields the app needs that are missing.
     */
    JsonObject add(Store.User u, String draftId, JsonObject fields) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", store.newId());
        p.addProperty("creator", u.id);
        p.addProperty("draft", draftId);
        p.addProperty("message", "");
        p.addProperty("index", 0);
        p.addProperty("type", "photo");
        p.addProperty("__v", 0);
        JsonObject history = new JsonObject();
        history.addProperty("filler", "");
        p.add("history", history);
        p.addProperty("createdDate", Store.now());
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String k = e.getKey();
            if (!k.equals("_id") && !k.equals("creator") && !k.equals("draft") && !e.getValue().isJsonNull()) {
                p.add(k, e.getValue().deepCopy());
            }
        }
        for (String k : new String[] {"imageUrl", "videoUrl", "thumbnailUrl"}) {
            if (p.has(k)) {
                p.addProperty(k, store.absolute(Store.str(p, k, "")));
            }
        }
        if (!p.has("thumbnailUrl")) {
            String image = Store.str(p, "imageUrl", null);
            p.addProperty("thumbnailUrl", image != null ? image : Store.str(p, "videoUrl", ""));
        }
        byId.put(Store.str(p, "_id", null), p);
        return p;
    }

    /** Sets the given fields on a post (not _id, creator, draft) and counts the change in __v. */
    void update(JsonObject post, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String k = e.getKey();
            if (!k.equals("_id") && !k.equals("creator") && !k.equals("draft")) {
                post.add(k, e.getValue().deepCopy());
            }
        }
        post.addProperty("__v", Store.integer(post, "__v", 0) + 1);
    }

    /** Removes the post; true when it existed. */
    boolean delete(String id) {
        return byId.remove(id) != null;
    }

    /** The draft of u with this id, or null when u has no such draft. */
    static Store.Draft draftOf(Store.User u, String draftId) {
        for (Store.Draft d : u.drafts) {
            if (d.id.equals(draftId)) {
                return d;
            }
        }
        return null;
    }

    /** The user's main draft (isDefault), or null. */
    static Store.Draft mainDraft(Store.User u) {
        for (Store.Draft d : u.drafts) {
            if (d.isDefault) {
                return d;
            }
        }
        return null;
    }

    static JsonArray array(List<JsonObject> posts) {
        JsonArray a = new JsonArray();
        for (JsonObject p : posts) {
            a.add(p);
        }
        return a;
    }
}
