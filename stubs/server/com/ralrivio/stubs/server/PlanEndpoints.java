/*
 * Part of the stand-in for the app's backend (not app code): plans and the Stripe customer (billing answers unpaid), and the reminders (/v1/schedules)
 * and scheduled posts (/v1/schedules/custom).
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlanEndpoints implements BackendServer.Endpoints {

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Store store;
    /** User id -> the user's reminders, oldest first: {_id, time, userId, frequency{day0..day6}}. */
    private final Map<String, List<JsonObject>> reminders = new HashMap<>();
    /** User id -> post id -> the post's schedule: {_id, promote_at, created_at, data{postId}}. */
    private final Map<String, Map<String, JsonObject>> scheduledPosts = new HashMap<>();

    PlanEndpoints(Store store) {
        this.store = store;
    }

    @Override
    public boolean route(Call c) throws IOException {
        String m = c.method;
        String p = c.path;
        boolean ours = (m.equals("GET") && (p.equals("/v1/stripe/plans") || p.equals("/v1/stripe/customer")
                || p.equals("/v1/self/stripe/subscription/cancel") || p.equals("/v1/schedules/custom")))
                || (m.equals("POST") && (p.equals("/v1/self/stripe/subscription") || p.equals("/v1/schedules/custom/update")))
                || (m.equals("DELETE") && p.equals("/v1/schedules/custom"))
                || (p.equals("/v1/schedules") && (m.equals("GET") || m.equals("POST") || m.equals("DELETE")));
        if (!ours) {
            return false;
        }
        if (!c.auth(store)) {
            return true;
        }
        switch (m + " " + p) {
            case "GET /v1/stripe/plans":
                plans(c);
                break;
            case "GET /v1/stripe/customer":
                // A customer exists only once the billing service has been paid, which never happens here.
                c.error(404, "You have no billing customer yet.");
                break;
            case "POST /v1/self/stripe/subscription":
                subscribe(c);
                break;
            case "GET /v1/self/stripe/subscription/cancel":
                cancel(c);
                break;
            case "GET /v1/schedules":
                c.json(200, array(reminders(c.user)));
                break;
            case "POST /v1/schedules":
                saveReminder(c);
                break;
            case "DELETE /v1/schedules":
                deleteReminders(c);
                break;
            case "GET /v1/schedules/custom":
                c.json(200, array(posts(c.user).values()));
                break;
            case "POST /v1/schedules/custom/update":
                schedulePosts(c);
                break;
            default: // DELETE /v1/schedules/custom
                unschedulePosts(c);
        }
        return true;
    }

    // ---------------------------------------------------------------- plans and billing

    /** GET /v1/stripe/plans : the seed's "plans" part, {stripeKey, plans:[{plan, grid, amount, feature[]}]}. */
    private void plans(Call c) throws IOException {
        JsonObject answer = store.seed.has("plans") ? store.seed.getAsJsonObject("plans").deepCopy() : new JsonObject();
        if (!answer.has("plans")) {
            answer.add("plans", new JsonArray());
        }
        c.json(200, answer);
    }

    /**
     * POST /v1/self/stripe/subscription {planType, stripeToken}: would charge the card behind a
     * token the billing service issued. That service issues none here (it always answers unpaid),
     * so every token is refused as unknown and the plan stays as it is.
     */
    private void subscribe(Call c) throws IOException {
        JsonObject body = c.body();
        String planType = Call.requireString(body, "planType", "planType is required.");
        Call.requireString(body, "stripeToken", "stripeToken is required.");
        if (plan(planType) == null) {
            c.error(400, "There is no plan " + planType + ".");
            return;
        }
        c.error(400, "No such card token: the billing service issued none.");
    }

    /**
     * GET /v1/self/stripe/subscription/cancel : puts the user back on the free plan, with its
     * number of tiles (the seed's "newUser" values), and answers {plan, numTiles}.
     */
    private void cancel(Call c) throws IOException {
        Store.User u = c.user;
        if (!"free".equalsIgnoreCase(u.plan)) {
            u.plan = "free";
            u.numTiles = Store.integer(store.newUser, "numTiles", u.numTiles);
            u.subscriptionStatus = "inactive";
            u.subscriptionExpiry = null;
            u.version++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("plan", u.plan);
        answer.addProperty("numTiles", u.numTiles);
        c.json(200, answer);
    }

    private JsonObject plan(String name) {
        if (store.seed.has("plans") && store.seed.getAsJsonObject("plans").has("plans")) {
            for (JsonElement e : store.seed.getAsJsonObject("plans").getAsJsonArray("plans")) {
                if (name.equals(Store.str(e.getAsJsonObject(), "plan", null))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- reminders

    private List<JsonObject> reminders(Store.User u) {
        return reminders.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /**
     * POST /v1/schedules {time, frequency{day0..day6}} creates a reminder; with an _id of the
     * user's it updates that one. The time comes without a zone ("2026-12-17T19:05:00.000"): it is
     * the user's local time, read with the UTC offset the app reports (UTCOffset, seconds), and is
     * answered in ISO-8601 UTC.
     */
    private void saveReminder(Call c) throws IOException {
        JsonObject body = c.body();
        String time = isoTime(Call.requireString(body, "time", "time is required."), c.user.utcOffset);
        if (!body.has("frequency") || !body.get("frequency").isJsonObject()) {
            throw new Call.BadRequest("frequency is required.");
        }
        JsonObject frequency = new JsonObject();
        for (int day = 0; day < 7; day++) {
            frequency.addProperty("day" + day, Call.optBool(body.getAsJsonObject("frequency"), "day" + day, false));
        }
        String id = Call.optString(body, "_id", null);
        JsonObject reminder = null;
        if (id == null) {
            reminder = new JsonObject();
            reminder.addProperty("_id", store.newId());
            reminder.addProperty("userId", c.user.id);
            reminders(c.user).add(reminder);
        } else {
            for (JsonObject r : reminders(c.user)) {
                if (r.get("_id").getAsString().equals(id)) {
                    reminder = r;
                }
            }
            if (reminder == null) {
                c.error(404, "You have no reminder " + id + ".");
                return;
            }
        }
        reminder.addProperty("time", time);
        reminder.add("frequency", frequency);
        c.json(200, reminder);
    }

    /** DELETE /v1/schedules {scheduleIds:[...]} : deletes those reminders of the user. */
    private void deleteReminders(Call c) throws IOException {
        List<String> ids = strings(c.body(), "scheduleIds");
        List<JsonObject> mine = reminders(c.user);
        for (String id : ids) {
            if (mine.stream().noneMatch(r -> r.get("_id").getAsString().equals(id))) {
                c.error(404, "You have no reminder " + id + ".");
                return;
            }
        }
        mine.removeIf(r -> ids.contains(r.get("_id").getAsString()));
        JsonObject answer = new JsonObject();
        answer.addProperty("deleted", ids.size());
        c.json(200, answer);
    }

    private static String isoTime(String text, int utcOffsetSeconds) {
        try {
            return ISO.format(Instant.parse(text));
        } catch (DateTimeParseException e) {
            try {
                return ISO.format(LocalDateTime.parse(text).toInstant(ZoneOffset.ofTotalSeconds(utcOffsetSeconds)));
            } catch (DateTimeParseException e2) {
                throw new Call.BadRequest("time must be a date and time such as 2026-12-17T19:05:00.000.");
            }
        }
    }

    // ---------------------------------------------------------------- scheduled posts

    private Map<String, JsonObject> posts(Store.User u) {
        return scheduledPosts.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    /**
     * POST /v1/schedules/custom/update {date, postIds:[...]} : schedules each post for date (epoch
     * milliseconds, as text), replacing its earlier schedule; answers {schedules:[...]}.
     */
    private void schedulePosts(Call c) throws IOException {
        JsonObject body = c.body();
        String date = Call.requireString(body, "date", "date is required.");
        try {
            Long.parseLong(date);
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("date must be epoch milliseconds.");
        }
        JsonArray schedules = new JsonArray();
        for (String postId : strings(body, "postIds")) {
            JsonObject schedule = posts(c.user).get(postId);
            if (schedule == null) {
                schedule = new JsonObject();
                schedule.addProperty("_id", store.newId());
                schedule.addProperty("created_at", Store.now());
                JsonObject data = new JsonObject();
                data.addProperty("postId", postId);
                schedule.add("data", data);
                posts(c.user).put(postId, schedule);
            }
            schedule.addProperty("promote_at", date);
            schedules.add(schedule);
        }
        JsonObject answer = new JsonObject();
        answer.add("schedules", schedules);
        c.json(200, answer);
    }

    /** DELETE /v1/schedules/custom {postIds:[...]} : takes those posts off the schedule. */
    private void unschedulePosts(Call c) throws IOException {
        List<String> ids = strings(c.body(), "postIds");
        int removed = 0;
        for (String id : ids) {
            if (posts(c.user).remove(id) != null) {
                removed++;
            }
        }
        if (removed == 0) {
            c.error(404, "None of these posts is scheduled.");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("deleted", removed);
        c.json(200, answer);
    }

    // ---------------------------------------------------------------- helpers

    /** A non-empty array of ids in the body. */
    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(key)) {
                if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                    list.add(e.getAsString());
                }
            }
        }
        if (list.isEmpty()) {
            throw new Call.BadRequest(key + " must list at least one id.");
        }
        return list;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
