/*
 * Part of the stand-in for the app's backend (not app code): the posts as the legacy grid and stories call them (/v1, /v2, /v3 posts, updates, story).
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class LegacyPostEndpoints implements BackendServer.Endpoints {

    private static final String DRAFTS = "/v1/drafts/";
    private static final String MAKE_DEFAULT = "/makeDefault";

    private final Store store;

    LegacyPostEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public boolean route(Call c) throws IOException {
        String m = c.method;
        String p = c.path;
        if (m.equals("GET") && p.equals("/v2/posts")) {
            listPosts(c);
        } else if (m.equals("POST") && p.equals("/v1/posts")) {
            createPost(c);
        } else if (m.equals("POST") && p.equals("/v1/posts/updates/")) {
            updatePosts(c);
        } else if (m.equals("DELETE") && (p.equals("/v2/posts/") || p.equals("/v3/posts/"))) {
            deletePosts(c);
        } else if (m.equals("POST") && p.startsWith(DRAFTS) && p.endsWith(MAKE_DEFAULT)
                && p.length() > DRAFTS.length() + MAKE_DEFAULT.length()) {
            makeDefault(c, p.substring(DRAFTS.length(), p.length() - MAKE_DEFAULT.length()));
        } else {
            return false;
        }
        return true;
    }

    /** GET /v2/posts?creator=ID: all posts of the signed-in user (every draft), by index, wrapped in {code, data}. */
    private void listPosts(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        String creator = c.query("creator");
        if (creator == null || creator.isEmpty()) {
            c.error(400, "creator is required.");
            return;
        }
        if (!creator.equals(c.user.id)) {
            c.error(403, "You can only list your own posts.");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", Posts.array(store.posts.byCreator(creator)));
        c.json(200, o);
    }

    /**
     * POST /v1/posts: a GridRequest {draft?, imageUrl|videoUrl, index, id, message, type, localId}
     * (the main draft when none is named); answers the post itself.
     */
    private void createPost(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject body = c.body();
        String draft = Call.optString(body, "draft", null);
        if (draft == null || draft.isEmpty()) {
            Store.Draft main = Posts.mainDraft(c.user);
            draft = main == null ? null : main.id;
        }
        if (draft == null || Posts.draftOf(c.user, draft) == null) {
            c.error(404, "No draft " + draft + ".");
            return;
        }
        String imageUrl = Call.optString(body, "imageUrl", null);
        String videoUrl = Call.optString(body, "videoUrl", null);
        if ((imageUrl == null || imageUrl.isEmpty()) && (videoUrl == null || videoUrl.isEmpty())) {
            c.error(400, "imageUrl or videoUrl is required.");
            return;
        }
        JsonObject fields = new JsonObject();
        for (String k : new String[] {"imageUrl", "videoUrl", "message", "type", "localId"}) {
            String v = Call.optString(body, k, null);
            if (v != null) {
                fields.addProperty(k, v);
            }
        }
        fields.addProperty("index", Call.optInt(body, "index", 0));
        c.json(200, store.posts.add(c.user, draft, fields));
    }

    /**
     * POST /v1/posts/updates/ {arr: [{_id, message?, needsMessageSync, index?, needsIndexSync, ...SyncDate}]}:
     * every id must be a post of the user; each gets the fields its flags name. Answers {posts: [...]}.
     */
    private void updatePosts(Call c) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject body = c.body();
        if (!body.has("arr") || !body.get("arr").isJsonArray()) {
            c.error(400, "arr must be a list.");
            return;
        }
        JsonArray arr = body.getAsJsonArray("arr");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement el : arr) {
            if (!el.isJsonObject()) {
                c.error(400, "Each entry of arr must be an object.");
                return;
            }
            JsonObject post = ownPost(c, Store.str(el.getAsJsonObject(), "_id", null));
            if (post == null) {
                c.error(404, "No post " + Store.str(el.getAsJsonObject(), "_id", "") + ".");
                return;
            }
            posts.add(post);
        }
        JsonArray updated = new JsonArray();
        for (int i = 0; i < posts.size(); i++) {
            JsonObject change = arr.get(i).getAsJsonObject();
            JsonObject fields = new JsonObject();
            if (Call.optBool(change, "needsIndexSync", false) && change.has("index")) {
                fields.addProperty("index", Call.optInt(change, "index", 0));
            }
            if (Call.optBool(change, "needsMessageSync", false) && change.has("message")) {
                fields.addProperty("message", Call.optString(change, "message", ""));
            }
            store.posts.update(posts.get(i), fields);
            updated.add(posts.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("posts", updated);
        c.json(200, o);
    }

    /** DELETE /v2/posts/ and /v3/posts/ {deleteArray: [_id]}: removes those that are the user's posts. */
    private void deletePosts(Call c) throws IOException {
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
            String id = el.isJsonPrimitive() ? el.getAsString() : null;
            if (ownPost(c, id) != null && store.posts.delete(id)) {
                deleted.add(id);
            }
        }
        JsonObject o = new JsonObject();
        o.add("deleted", deleted);
        c.json(200, o);
    }

    /** POST /v1/drafts/{id}/makeDefault: that draft of the user becomes the main one; answers the user. */
    private void makeDefault(Call c, String draftId) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        if (Posts.draftOf(c.user, draftId) == null) {
            c.error(404, "No draft " + draftId + ".");
            return;
        }
        for (Store.Draft d : c.user.drafts) {
            d.isDefault = d.id.equals(draftId);
        }
        c.json(200, store.userJson(c.user));
    }

    private JsonObject ownPost(Call c, String id) {
        JsonObject post = store.posts.get(id);
        return post != null && c.user.id.equals(Store.str(post, "creator", null)) ? post : null;
    }
}
