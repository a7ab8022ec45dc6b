/*
 * Stand-in for Instagram (a sign-in service, not app code), served by BackendServer: the OAuth
 * sign-in page that hands the app an access token through the redirect, GET /v1/users/self for
 * that token's account, GET /v1/users/self/media/recent/ for its media (routed by
 * AnalyticsEndpoints), and the plain pictures the seed's accounts and media point at.
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class InstagramStandIn {

    private final Store store;

    InstagramStandIn(Store store) {
        this.store = store;
    }

    /**
     * GET /oauth/authorize/?client_id=&redirect_uri=&response_type=token&...
     * Without credentials it answers the sign-in page; the page's form comes back here with
     * username and password added, and a right pair is answered with a redirect to
     * `<redirect_uri>#access_token=<token>` (LoginWebView takes the text after the first "=").
     */
    void authorize(Call c) throws IOException {
        String redirectUri = c.query("redirect_uri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            c.html(400, page("Sign-in error", "<p>The request has no redirect_uri.</p>"));
            return;
        }
        if (!"token".equals(c.query("response_type"))) {
            c.html(400, page("Sign-in error", "<p>Only response_type=token is supported.</p>"));
            return;
        }
        String message = null;
        String username = c.query("username");
        if (username != null) {
            Store.InstagramAccount a = store.instagramByUsername(username.trim());
            if (a != null && a.password.equals(c.query("password"))) {
                c.redirect(redirectUri + "#access_token=" + a.token);
                return;
            }
            message = "The username or password is incorrect.";
        }
        StringBuilder form = new StringBuilder();
        if (message != null) {
            form.append("<p id=\"error\" style=\"color:#c0392b\">").append(escape(message)).append("</p>");
        }
        form.append("<form method=\"get\" action=\"/oauth/authorize/\">");
        for (Map.Entry<String, String> e : c.query.entrySet()) {
            if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
                form.append("<input type=\"hidden\" name=\"").append(escape(e.getKey()))
                        .append("\" value=\"").append(escape(e.getValue())).append("\">");
            }
        }
        form.append("<p><input id=\"username\" name=\"username\" placeholder=\"Username\" autocapitalize=\"none\"")
                .append(username != null ? " value=\"" + escape(username) + "\"" : "").append("></p>")
                .append("<p><input id=\"password\" name=\"password\" type=\"password\" placeholder=\"Password\"></p>")
                .append("<p><button id=\"login\" type=\"submit\">Log in</button></p>")
                .append("</form>");
        c.html(200, page("Log in", form.toString()));
    }

    /** GET /v1/users/self?access_token= : the token's account, as Instagram's users/self. */
    void self(Call c) throws IOException {
        Store.InstagramAccount a = store.instagramByToken(c.query("access_token"));
        if (a == null) {
            invalidToken(c);
            return;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("media", a.media.size());
        counts.addProperty("follows", a.follows);
        counts.addProperty("followed_by", a.followedBy);
        JsonObject data = new JsonObject();
        data.addProperty("id", a.id);
        data.addProperty("username", a.username);
        data.addProperty("full_name", a.fullName);
        data.addProperty("profile_picture", a.profilePicture);
        data.addProperty("bio", a.bio);
        data.addProperty("website", a.website);
        data.addProperty("is_business", a.isBusiness);
        data.add("counts", counts);
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("meta", meta);
        c.json(200, o);
    }

    /**
     * GET /v1/users/self/media/recent/?access_token=[&max_id=][&count=] : the token's account's
     * media, newest first, as Instagram's media objects; see mediaPage.
     */
    void mediaRecent(Call c) throws IOException {
        Store.InstagramAccount a = store.instagramByToken(c.query("access_token"));
        if (a == null) {
            invalidToken(c);
            return;
        }
        JsonObject page = mediaPage(c, a);
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        page.add("meta", meta);
        c.json(200, page);
    }

    /**
     * One page of the account's media, newest first: `{"data":[...], "pagination":{...}}`. The
     * page starts after the media named by max_id (the first page when there is none) and holds
     * `count` items (Instagram's 20 when not given); while older media remain, pagination carries
     * next_max_id (the page's last id) and next_url, else it is empty.
     */
    JsonObject mediaPage(Call c, Store.InstagramAccount a) {
        List<JsonObject> media = new ArrayList<>();
        for (JsonElement e : a.media) {
            media.add(e.getAsJsonObject());
        }
        media.sort((x, y) -> Store.str(y, "date", "").compareTo(Store.str(x, "date", "")));
        int count = 20;
        if (c.query("count") != null) {
            try {
                count = Math.max(1, Integer.parseInt(c.query("count")));
            } catch (NumberFormatException e) {
                throw new Call.BadRequest("count must be a number.");
            }
        }
        int from = 0;
        String maxId = c.query("max_id");
        if (maxId != null && !maxId.isEmpty()) {
            from = media.size();
            for (int i = 0; i < media.size(); i++) {
                if (maxId.equals(Store.str(media.get(i), "id", null))) {
                    from = i + 1;
                }
            }
        }
        String base = "http://" + c.exchange.getRequestHeaders().getFirst("Host");
        JsonArray data = new JsonArray();
        int to = Math.min(media.size(), from + count);
        for (int i = from; i < to; i++) {
            data.add(mediaJson(a, media.get(i), base));
        }
        JsonObject pagination = new JsonObject();
        if (to < media.size()) {
            String nextMaxId = Store.str(media.get(to - 1), "id", null);
            pagination.addProperty("next_max_id", nextMaxId);
            pagination.addProperty("next_url", base + c.path + "?access_token=" + a.token + "&max_id=" + nextMaxId);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("pagination", pagination);
        return o;
    }

    /** A seed media item (id, type, image, caption, tags, date, likes, comments) as Instagram's media object. */
    private static JsonObject mediaJson(Store.InstagramAccount a, JsonObject m, String base) {
        String id = Store.str(m, "id", "");
        String createdTime = String.valueOf(Instant.parse(Store.str(m, "date", "")).getEpochSecond());
        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("username", a.username);
        user.addProperty("full_name", a.fullName);
        user.addProperty("profile_picture", a.profilePicture);
        JsonObject from = user.deepCopy();
        from.remove("profile_picture");
        from.addProperty("type", "user");
        JsonObject caption = new JsonObject();
        caption.addProperty("id", id + "_caption");
        caption.addProperty("text", Store.str(m, "caption", ""));
        caption.addProperty("created_time", createdTime);
        caption.add("from", from);
        String image = Store.str(m, "image", "");
        String url = image.startsWith("/") ? base + image : image;
        JsonObject images = new JsonObject();
        // Every rendition carries the same picture URL and simply claims the size named here,
        // unlike Instagram, whose thumbnail, low and standard resolutions are separate images with
        // their real dimensions; the pictures served by picture() are 150 pixels square whatever
        // the rendition says.
        images.add("thumbnail", rendition(url, 150));
        images.add("low_resolution", rendition(url, 320));
        images.add("standard_resolution", rendition(url, 640));
        JsonObject likes = new JsonObject();
        likes.addProperty("count", Store.integer(m, "likes", 0));
        JsonObject comments = new JsonObject();
        comments.addProperty("count", m.has("comments") ? m.getAsJsonArray("comments").size() : 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("user", user);
        o.add("images", images);
        o.addProperty("created_time", createdTime);
        o.add("caption", caption);
        // Always false in this stub, unlike Instagram, which reports whether the token's account
        // has liked the media.
        o.addProperty("user_has_liked", false);
        o.add("likes", likes);
        o.add("tags", m.has("tags") ? m.getAsJsonArray("tags").deepCopy() : new JsonArray());
        // A fixed "Normal" regardless of the seed, where Instagram reports the filter the media
        // was posted with.
        o.addProperty("filter", "Normal");
        o.add("comments", comments);
        o.addProperty("type", Store.str(m, "type", "image"));
        o.addProperty("link", base + "/p/" + id + "/");
        o.add("location", m.has("location") ? m.get("location").deepCopy() : JsonNull.INSTANCE);
        // Always an empty list here, unlike Instagram, which lists the users tagged in the photo.
        o.add("users_in_photo", new JsonArray());
        return o;
    }

    private static JsonObject rendition(String url, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("width", size);
        o.addProperty("height", size);
        return o;
    }

    private static void invalidToken(Call c) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 400);
        meta.addProperty("error_type", "OAuthAccessTokenException");
        meta.addProperty("error_message", "The access_token provided is invalid.");
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        c.json(400, o);
    }

    /** GET /pictures/NAME.png : a plain square in a colour taken from NAME. */
    void picture(Call c) throws IOException {
        String name = c.path.substring("/pictures/".length());
        if (!name.endsWith(".png") || name.length() == ".png".length()) {
            c.error(404, "No such picture.");
            return;
        }
        BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        c.send(200, "image/png", out.toByteArray());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;text-align:center\"><h1>" + escape(title) + "</h1>"
                + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
