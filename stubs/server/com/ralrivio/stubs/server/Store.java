/*
 * Stand-in for the app's backend data (not app code): the in-memory store behind BackendServer.
 * It holds the Instagram accounts of the Instagram stand-in, the app's users with their device
 * sessions and drafts, and the feature flags, all loaded from a seed file (see seed.json beside
 * this package, and stubs/README.md).
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Store {

    /** An account of the Instagram stand-in. */
    static final class InstagramAccount {
        String id;
        String username;
        String password;
        String fullName;
        String profilePicture;
        String bio;
        String website;
        boolean isBusiness;
        int follows;
        int followedBy;
        String token;
        /** The account's media as the seed gives them (caption, tags, date, likes, comments). */
        JsonArray media = new JsonArray();
    }

    /** A device session of a user; its _id is the Basic auth password. */
    static final class DeviceSession {
        String id;
        String type;
        String pushToken;
        String createdDate;
        String lastActiveDate;
    }

    static final class Draft {
        String id;
        boolean isDefault;
        String createdDate;
    }

    /** A user of the app, signed up through Instagram or by email. */
    static final class User {
        String id;
        String email;
        String password;
        String fullName;
        String username;
        String avatarUrl;
        String instagramId;
        String instagramToken;
        String plan;
        String subscriptionStatus;
        String subscriptionVia;
        /** The next bill date of a paid plan (the seed's); none on the free plan. */
        String subscriptionExpiry;
        boolean isFreeUser;
        boolean isVerifiedInsta;
        int utcOffset;
        boolean liveGridEnabled;
        int numTiles;
        boolean isDraftEnabled;
        int numMutual;
        int numFollowing;
        int numFollowers;
        int numPosts;
        String createdDate;
        int version;
        final List<Draft> drafts = new ArrayList<>();
        /** Newest first: the app signs in with sessions[0]. */
        final LinkedList<DeviceSession> sessions = new LinkedList<>();
    }

    final Map<String, InstagramAccount> instagramById = new LinkedHashMap<>();
    final Map<String, User> usersById = new LinkedHashMap<>();
    /** The whole seed, for the endpoint groups that read their own part of it (posts, captions, ...). */
    JsonObject seed = new JsonObject();
    /** Flag name -> string value, answered by GET /v1/config. */
    final JsonObject flags = new JsonObject();
    /** Plan values a new user starts with. */
    JsonObject newUser = new JsonObject();
    /** The posts of every draft (PostEndpoints fills them from the seed's "posts"; legacy posts use them too). */
    final Posts posts = new Posts(this);

    /** Base URL of the running server, to make the seed's root-relative picture paths absolute. */
    private final String baseUrl;
    private long idCounter;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---------------------------------------------------------------- seed

    void load(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile),
                StandardCharsets.UTF_8)).getAsJsonObject();

        if (seed.has("flags")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("flags").entrySet()) {
                flags.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        if (seed.has("newUser")) {
            newUser = seed.getAsJsonObject("newUser");
        }
        if (seed.has("instagram")) {
            for (JsonElement el : seed.getAsJsonArray("instagram")) {
                JsonObject o = el.getAsJsonObject();
                InstagramAccount a = new InstagramAccount();
                a.id = str(o, "id", null);
                a.username = str(o, "username", null);
                a.password = str(o, "password", "");
                a.fullName = str(o, "full_name", "");
                a.profilePicture = absolute(str(o, "profile_picture", ""));
                a.bio = str(o, "bio", "");
                a.website = str(o, "website", "");
                a.isBusiness = bool(o, "is_business", false);
                a.follows = integer(o, "follows", 0);
                a.followedBy = integer(o, "followed_by", 0);
                a.token = str(o, "token", null);
                if (o.has("media")) {
                    a.media = o.getAsJsonArray("media");
                }
                instagramById.put(a.id, a);
            }
        }
        if (seed.has("users")) {
            for (JsonElement el : seed.getAsJsonArray("users")) {
                JsonObject o = el.getAsJsonObject();
                User u = newUser(str(o, "_id", null));
                u.email = str(o, "email", null);
                u.password = str(o, "password", null);
                u.fullName = str(o, "fullName", u.fullName);
                u.plan = str(o, "plan", u.plan);
                u.subscriptionStatus = str(o, "subscription_status", u.subscriptionStatus);
                u.subscriptionVia = str(o, "subscription_via", u.subscriptionVia);
                u.subscriptionExpiry = str(o, "subscriptionExpiry", null);
                u.isFreeUser = bool(o, "isFreeUser", u.isFreeUser);
                u.numTiles = integer(o, "numTiles", u.numTiles);
                u.isDraftEnabled = bool(o, "isDraftEnabled", u.isDraftEnabled);
                u.liveGridEnabled = bool(o, "liveGridEnabled", u.liveGridEnabled);
                u.numMutual = integer(o, "numMutual", 0);
                u.utcOffset = integer(o, "UTCOffset", 0);
                u.createdDate = str(o, "createdDate", u.createdDate);
                String instagramId = str(o, "instagramId", null);
                if (instagramId != null) {
                    // A user signed up through Instagram carries the account's profile and token.
                    InstagramAccount a = instagramById.get(instagramId);
                    if (a == null) {
                        throw new IOException("seed user " + u.id + ": no Instagram account " + instagramId);
                    }
                    linkInstagram(u, a);
                    u.username = a.username;
                    u.fullName = a.fullName;
                    u.numPosts = a.media.size();
                    u.numFollowers = a.followedBy;
                    u.numFollowing = a.follows;
                }
                if (o.has("drafts")) {
                    for (JsonElement d : o.getAsJsonArray("drafts")) {
                        JsonObject dj = d.getAsJsonObject();
                        Draft draft = new Draft();
                        draft.id = str(dj, "_id", newId());
                        draft.isDefault = bool(dj, "isDefault", false);
                        draft.createdDate = str(dj, "createdDate", u.createdDate);
                        u.drafts.add(draft);
                    }
                } else {
                    addDrafts(u);
                }
                if (o.has("sessions")) {
                    for (JsonElement s : o.getAsJsonArray("sessions")) {
                        JsonObject sj = s.getAsJsonObject();
                        DeviceSession ds = new DeviceSession();
                        ds.id = str(sj, "_id", newId());
                        ds.type = str(sj, "type", "android");
                        ds.pushToken = str(sj, "pushToken", null);
                        ds.createdDate = str(sj, "createdDate", u.createdDate);
                        ds.lastActiveDate = ds.createdDate;
                        u.sessions.add(ds);
                    }
                }
                usersById.put(u.id, u);
            }
        }
    }

    // ---------------------------------------------------------------- users and sessions

    /** A user with the plan values of the seed's "newUser" part, not yet stored. */
    User newUser(String id) {
        User u = new User();
        u.id = id != null ? id : newId();
        u.plan = str(newUser, "plan", "free");
        u.subscriptionStatus = str(newUser, "subscription_status", null);
        u.subscriptionVia = str(newUser, "subscription_via", null);
        u.isFreeUser = bool(newUser, "isFreeUser", true);
        u.numTiles = integer(newUser, "numTiles", 0);
        u.isDraftEnabled = bool(newUser, "isDraftEnabled", false);
        u.liveGridEnabled = bool(newUser, "liveGridEnabled", false);
        u.fullName = "";
        u.createdDate = now();
        return u;
    }

    /** Gives a user its main draft, and the second one when drafts are enabled. */
    void addDrafts(User u) {
        boolean hasMain = false;
        boolean hasSecond = false;
        for (Draft d : u.drafts) {
            if (d.isDefault) {
                hasMain = true;
            } else {
                hasSecond = true;
            }
        }
        if (!hasMain) {
            Draft d = new Draft();
            d.id = newId();
            d.isDefault = true;
            d.createdDate = now();
            u.drafts.add(0, d);
        }
        if (u.isDraftEnabled && !hasSecond) {
            Draft d = new Draft();
            d.id = newId();
            d.isDefault = false;
            d.createdDate = now();
            u.drafts.add(d);
        }
    }

    void linkInstagram(User u, InstagramAccount a) {
        u.instagramId = a.id;
        u.instagramToken = a.token;
        u.avatarUrl = a.profilePicture;
        u.isVerifiedInsta = true;
    }

    /** Opens a new device session; it becomes sessions[0]. */
    DeviceSession newSession(User u, String type) {
        DeviceSession ds = new DeviceSession();
        ds.id = newId();
        ds.type = type;
        ds.createdDate = now();
        ds.lastActiveDate = ds.createdDate;
        u.sessions.addFirst(ds);
        return ds;
    }

    User userByInstagramId(String instagramId) {
        for (User u : usersById.values()) {
            if (instagramId.equals(u.instagramId)) {
                return u;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : usersById.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    InstagramAccount instagramByToken(String token) {
        if (token == null) {
            return null;
        }
        for (InstagramAccount a : instagramById.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    InstagramAccount instagramByUsername(String username) {
        for (InstagramAccount a : instagramById.values()) {
            if (a.username.equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON

    /** The user JSON the app reads (User.unserialize, UnumLoginResponse, the PostResponses). */
    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", u.id);
        put(o, "email", u.email);
        o.addProperty("fullName", u.fullName);
        put(o, "username", u.username);
        put(o, "avatarUrl", u.avatarUrl);
        put(o, "instagramId", u.instagramId);
        put(o, "instagramToken", u.instagramToken);
        o.addProperty("plan", u.plan);
        put(o, "subscription_status", u.subscriptionStatus);
        put(o, "subscription_via", u.subscriptionVia);
        put(o, "subscriptionExpiry", u.subscriptionExpiry);
        o.addProperty("isFreeUser", u.isFreeUser);
        o.addProperty("is_verified_insta", u.isVerifiedInsta);
        o.addProperty("UTCOffset", u.utcOffset);
        o.addProperty("liveGridEnabled", u.liveGridEnabled);
        o.addProperty("numTiles", u.numTiles);
        o.addProperty("isDraftEnabled", u.isDraftEnabled);
        o.addProperty("numMutual", u.numMutual);
        o.addProperty("numFollowing", u.numFollowing);
        o.addProperty("numFollowers", u.numFollowers);
        o.addProperty("numPosts", u.numPosts);
        o.addProperty("createdDate", u.createdDate);
        o.addProperty("__v", u.version);
        JsonArray drafts = new JsonArray();
        for (Draft d : u.drafts) {
            JsonObject dj = new JsonObject();
            dj.addProperty("_id", d.id);
            dj.addProperty("isDefault", d.isDefault);
            dj.addProperty("createdDate", d.createdDate);
            drafts.add(dj);
        }
        o.add("drafts", drafts);
        JsonArray sessions = new JsonArray();
        for (DeviceSession ds : u.sessions) {
            JsonObject sj = new JsonObject();
            sj.addProperty("_id", ds.id);
            sj.addProperty("type", ds.type);
            put(sj, "pushToken", ds.pushToken);
            sj.addProperty("createdDate", ds.createdDate);
            sj.addProperty("lastActiveDate", ds.lastActiveDate);
            sessions.add(sj);
        }
        o.add("sessions", sessions);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** A 24-hex-digit id: seconds since 1970, then a running number. */
    String newId() {
        idCounter++;
        return String.format(Locale.US, "%08x%016x", System.currentTimeMillis() / 1000, idCounter);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    String absolute(String url) {
        return url.startsWith("/") ? baseUrl + url : url;
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }
}
