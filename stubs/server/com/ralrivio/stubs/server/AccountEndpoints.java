/*
 * Part of the stand-in for the app's backend (not app code), served by BackendServer: users,
 * device sessions and sign-in (through Instagram and by email), and the feature flags.
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.regex.Pattern;

final class AccountEndpoints {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final Store store;

    AccountEndpoints(Store store) {
        this.store = store;
    }

    /** GET /v1/config : flag name -> string value, from the seed. */
    void config(Call c) throws IOException {
        c.json(200, store.flags);
    }

    /**
     * POST /v1/login/instagram {type, instagramId, instagramToken, username, fullName, numPosts,
     * numFollowers, numFollowing, UTCOffset}: 404 when no user has that Instagram account; else
     * the profile is brought up to date and the user JSON comes back with a new session first.
     */
    void loginInstagram(Call c) throws IOException {
        JsonObject body = c.body();
        Store.InstagramAccount account = checkInstagram(c, body);
        if (account == null) {
            return;
        }
        Store.User u = store.userByInstagramId(account.id);
        if (u == null) {
            c.error(404, "No user has this Instagram account.");
            return;
        }
        updateFromInstagram(u, account, body);
        store.newSession(u, Call.optString(body, "type", "android"));
        c.json(200, store.userJson(u));
    }

    /**
     * POST /v1/users {instagramId, instagramToken, username, fullName, numPosts, numFollowers,
     * numFollowing, UTCOffset}: creates the user of that Instagram account, with its drafts and a
     * first session, and answers its user JSON.
     */
    void createInstagramUser(Call c) throws IOException {
        JsonObject body = c.body();
        Store.InstagramAccount account = checkInstagram(c, body);
        if (account == null) {
            return;
        }
        if (store.userByInstagramId(account.id) != null) {
            c.error(400, "A user with this Instagram account already exists.");
            return;
        }
        Store.User u = store.newUser(null);
        updateFromInstagram(u, account, body);
        store.addDrafts(u);
        // The request carries no type; android is the only client that sends it.
        store.newSession(u, Call.optString(body, "type", "android"));
        store.usersById.put(u.id, u);
        c.json(200, store.userJson(u));
    }

    /**
     * The Instagram account the body's token belongs to, when it is the body's instagramId;
     * otherwise answers the error and returns null.
     */
    private Store.InstagramAccount checkInstagram(Call c, JsonObject body) throws IOException {
        String instagramId = Call.requireString(body, "instagramId", "instagramId is required.");
        String token = Call.requireString(body, "instagramToken", "instagramToken is required.");
        Store.InstagramAccount account = store.instagramByToken(token);
        if (account == null || !account.id.equals(instagramId)) {
            c.error(401, "The Instagram token is not valid for this account.");
            return null;
        }
        return account;
    }

    private void updateFromInstagram(Store.User u, Store.InstagramAccount a, JsonObject body) {
        String username = Call.optString(body, "username", a.username);
        String fullName = Call.optString(body, "fullName", a.fullName);
        int numPosts = Call.optInt(body, "numPosts", a.media.size());
        int numFollowers = Call.optInt(body, "numFollowers", a.followedBy);
        int numFollowing = Call.optInt(body, "numFollowing", a.follows);
        int utcOffset = Call.optInt(body, "UTCOffset", u.utcOffset);
        store.linkInstagram(u, a);
        u.username = username;
        u.fullName = fullName;
        u.numPosts = numPosts;
        u.numFollowers = numFollowers;
        u.numFollowing = numFollowing;
        u.utcOffset = utcOffset;
        u.version++;
    }

    /**
     * POST /v1/login/email {type, email, password}: answers {code, data: user JSON} with a new
     * session first; 400 with the error body when a field is missing or wrong.
     */
    void loginEmail(Call c) throws IOException {
        JsonObject body = c.body();
        String email = Call.requireString(body, "email", "Please enter your email address.");
        String password = Call.requireString(body, "password", "Please enter your password.");
        Store.User u = store.userByEmail(email.trim());
        if (u == null || !password.equals(u.password)) {
            c.error(400, "The email or password is incorrect.");
            return;
        }
        store.newSession(u, Call.optString(body, "type", "android"));
        wrapped(c, u);
    }

    /**
     * POST /v2/users {type, email, password, fullName}: creates an email account and answers
     * {code, data: user JSON}; 400 with the error body when a field is wrong or the email exists.
     */
    void createEmailUser(Call c) throws IOException {
        JsonObject body = c.body();
        String fullName = Call.requireString(body, "fullName", "Please enter your full name.");
        String email = Call.requireString(body, "email", "Please enter your email address.").trim();
        String password = Call.requireString(body, "password", "Please enter a password.");
        if (!EMAIL.matcher(email).matches()) {
            c.error(400, "Please enter a valid email address.");
            return;
        }
        if (store.userByEmail(email) != null) {
            c.error(400, "An account with this email already exists.");
            return;
        }
        Store.User u = store.newUser(null);
        u.email = email;
        u.password = password;
        u.fullName = fullName.trim();
        store.addDrafts(u);
        store.newSession(u, Call.optString(body, "type", "android"));
        store.usersById.put(u.id, u);
        wrapped(c, u);
    }

    private void wrapped(Call c, Store.User u) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", store.userJson(u));
        c.json(200, o);
    }

    /** GET /v1/self : the signed-in user. */
    void self(Call c) throws IOException {
        if (c.auth(store)) {
            c.json(200, store.userJson(c.user));
        }
    }

    /**
     * GET /v1/refresh/token : opens a new session for the signed-in user (the app sends it as a GET,
     * so no body arrives) and answers the user JSON with it first.
     */
    void refreshToken(Call c) throws IOException {
        if (c.auth(store)) {
            store.newSession(c.user, "android");
            c.json(200, store.userJson(c.user));
        }
    }

    /** GET /v1/logout : ends the session named in the Basic header. */
    void logout(Call c) throws IOException {
        if (c.auth(store)) {
            c.user.sessions.remove(c.session);
            JsonObject o = new JsonObject();
            o.addProperty("_id", c.user.id);
            o.addProperty("endedSession", c.session.id);
            c.json(200, o);
        }
    }

    /** PUT /v1/self/sessions/{sessionId} {pushToken}: stores the device's push token. */
    void updateSession(Call c, String sessionId) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        JsonObject body = c.body();
        for (Store.DeviceSession ds : c.user.sessions) {
            if (ds.id.equals(sessionId)) {
                ds.pushToken = Call.requireString(body, "pushToken", "pushToken is required.");
                c.json(200, store.userJson(c.user));
                return;
            }
        }
        c.error(404, "No such session.");
    }

    /**
     * GET /v1/users/{id} : that user's JSON. The app asks it with the Basic header of the account it
     * is switching away from, so any signed-in user may read it, and it switches to sessions[0].
     */
    void getUser(Call c, String id) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        Store.User u = store.usersById.get(id);
        if (u == null) {
            c.error(404, "No such user.");
            return;
        }
        if (u.sessions.isEmpty()) {
            // The app signs in to the account with sessions[0], so one is opened when none is left.
            store.newSession(u, "android");
        }
        c.json(200, store.userJson(u));
    }

    /**
     * PUT /v1/users/{id} : the signed-in user updates its own profile (instagramId, username,
     * fullName, numPosts, numFollowers, numFollowing, UTCOffset) and settings (isDraftEnabled,
     * liveGridEnabled). The free plan may not enable drafts. Answers the user JSON.
     */
    void updateUser(Call c, String id) throws IOException {
        if (!c.auth(store)) {
            return;
        }
        if (!c.user.id.equals(id)) {
            c.error(403, "You may only change your own account.");
            return;
        }
        Store.User u = c.user;
        JsonObject body = c.body();
        boolean draftEnabled = Call.optBool(body, "isDraftEnabled", u.isDraftEnabled);
        if (draftEnabled && !u.isDraftEnabled && "free".equalsIgnoreCase(u.plan)) {
            c.error(403, "Drafts are not part of the free plan.");
            return;
        }
        String instagramId = Call.optString(body, "instagramId", u.instagramId);
        if (instagramId != null && !instagramId.equals(u.instagramId)) {
            Store.User other = store.userByInstagramId(instagramId);
            if (other != null) {
                c.error(400, "Another user has this Instagram account.");
                return;
            }
        }
        String username = Call.optString(body, "username", u.username);
        String fullName = Call.optString(body, "fullName", u.fullName);
        int numPosts = Call.optInt(body, "numPosts", u.numPosts);
        int numFollowers = Call.optInt(body, "numFollowers", u.numFollowers);
        int numFollowing = Call.optInt(body, "numFollowing", u.numFollowing);
        int utcOffset = Call.optInt(body, "UTCOffset", u.utcOffset);
        boolean liveGridEnabled = Call.optBool(body, "liveGridEnabled", u.liveGridEnabled);
        u.instagramId = instagramId;
        u.username = username;
        u.fullName = fullName;
        u.numPosts = numPosts;
        u.numFollowers = numFollowers;
        u.numFollowing = numFollowing;
        u.utcOffset = utcOffset;
        u.liveGridEnabled = liveGridEnabled;
        u.isDraftEnabled = draftEnabled;
        store.addDrafts(u);
        u.version++;
        c.json(200, store.userJson(u));
    }
}
