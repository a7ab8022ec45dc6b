/*
 * Part of the stand-in for the app's backend (not app code): the posts as the legacy grid and stories call them (/v1, /v2, /v3 posts, updates, story).
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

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
            PostEndpoints.createPost(store, c);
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
        String creator = c.ownCreator(store, "posts");
        if (creator == null) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", Posts.array(store.posts.byCreator(creator)));
        c.json(200, o);
    }

    /** POST /v1/posts/updates/ {arr: [...]} (as PUT /v4/bulk-posts-update); answers {posts: [...]}. */
    private void updatePosts(Call c) throws IOException {
        JsonArray updated = PostEndpoints.updatePosts(store, c);
        if (updated != null) {
            JsonObject o = new JsonObject();
            o.add("posts", updated);
            c.json(200, o);
        }
    }

    /** DELETE /v2/posts/ and /v3/posts/ {deleteArray: [_id]}; answers {deleted: [...]}. */
    private void deletePosts(Call c) throws IOException {
        JsonArray deleted = PostEndpoints.deletePosts(store, c);
        if (deleted != null) {
            JsonObject o = new JsonObject();
            o.add("deleted", deleted);
            c.json(200, o);
        }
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
}
