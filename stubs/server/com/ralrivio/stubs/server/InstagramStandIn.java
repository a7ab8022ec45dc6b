/*
 * Stand-in for Instagram (a sign-in service, not app code), served by BackendServer: the OAuth
 * sign-in page that hands the app an access token through the redirect, GET /v1/users/self for
 * that token's account, and the plain pictures the seed's accounts and media point at.
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
            JsonObject meta = new JsonObject();
            meta.addProperty("code", 400);
            meta.addProperty("error_type", "OAuthAccessTokenException");
            meta.addProperty("error_message", "The access_token provided is invalid.");
            JsonObject o = new JsonObject();
            o.add("meta", meta);
            c.json(400, o);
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
