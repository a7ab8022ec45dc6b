/*
 * Part of the stand-in for the app's backend (not app code): the analytics hosts: followers, sentiment, user analytics and the
 * Instagram media feed, computed from the seed's media and its "analytics" part:
 *
 *     "analytics": {
 *       "sentimentWords": {"positive": [words], "negative": [words]},
 *       "followerHistory": {"<instagramId>": [{"hoursAgo": 5, "gained": 3, "lost": 1}, ...]}
 *     }
 *
 * Follower records are dated relative to the time of each request. Followers and sentiment are
 * the Elite plan's: the signed-in user's plan, as the store reports it, must be "elite".
 */
package com.ralrivio.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class AnalyticsEndpoints implements BackendServer.Endpoints {

    private static final String FOLLOWERS_BY_DAY = "/v1/analytic/followers/day/";

    private final Store store;
    private final InstagramStandIn instagram;
    private final Set<String> positiveWords = new HashSet<>();
    private final Set<String> negativeWords = new HashSet<>();
    private final JsonObject followerHistory;

    AnalyticsEndpoints(Store store) {
        this.store = store;
        this.instagram = new InstagramStandIn(store);
        JsonObject analytics = store.seed.has("analytics") ? store.seed.getAsJsonObject("analytics") : new JsonObject();
        JsonObject words = analytics.has("sentimentWords") ? analytics.getAsJsonObject("sentimentWords") : new JsonObject();
        addWords(words, "positive", positiveWords);
        addWords(words, "negative", negativeWords);
        followerHistory = analytics.has("followerHistory") ? analytics.getAsJsonObject("followerHistory") : new JsonObject();
    }

    private static void addWords(JsonObject words, String key, Set<String> into) {
        if (words.has(key)) {
            for (JsonElement e : words.getAsJsonArray(key)) {
                into.add(e.getAsString().toLowerCase(Locale.ROOT));
            }
        }
    }

    @Override
    public boolean route(Call c) throws IOException {
        if (!c.method.equals("GET")) {
            return false;
        }
        String p = c.path;
        if (p.equals("/v1/users/self/media/recent/") || p.equals("/v1/users/self/media/recent")) {
            instagram.mediaRecent(c);
        } else if (p.equals("/v1/instagram/self/media/recent")) {
            mediaFeed(c);
        } else if (p.equals("/v1/analytic/overall/followers")) {
            if (eliteUser(c)) {
                overallFollowers(c);
            }
        } else if (p.startsWith(FOLLOWERS_BY_DAY) && p.indexOf('/', FOLLOWERS_BY_DAY.length()) < 0) {
            if (eliteUser(c)) {
                followersByTime(c, p.substring(FOLLOWERS_BY_DAY.length()));
            }
        } else if (p.equals("/v1/sentiment")) {
            if (eliteUser(c)) {
                sentiments(c);
            }
        } else if (p.equals("/v1/user_analytics")) {
            if (eliteUser(c)) {
                userAnalytics(c);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Signed in (else 401) and on the Elite plan (else 403). */
    private boolean eliteUser(Call c) throws IOException {
        if (!c.auth(store)) {
            return false;
        }
        if (!"elite".equalsIgnoreCase(c.user.plan)) {
            c.error(403, "Followers and sentiment analytics are part of the Elite plan.");
            return false;
        }
        return true;
    }

    /** The signed-in user's Instagram account, or null after answering 404. */
    private Store.InstagramAccount account(Call c) throws IOException {
        Store.InstagramAccount a = c.user.instagramId == null ? null : store.instagramById.get(c.user.instagramId);
        if (a == null) {
            c.error(404, "No Instagram account is linked to this user.");
        }
        return a;
    }

    // ---------------------------------------------------------------- media feed

    /**
     * GET /v1/instagram/self/media/recent?access_token=&count=[&max_id=] : the token's media page
     * (as Instagram's) inside `data`: `{"data":{"data":[...],"pagination":{"next_max_id"?}}}`.
     */
    private void mediaFeed(Call c) throws IOException {
        Store.InstagramAccount a = store.instagramByToken(c.query("access_token"));
        if (a == null) {
            c.error(400, "The access_token provided is invalid.");
            return;
        }
        JsonObject o = new JsonObject();
        o.add("data", instagram.mediaPage(c, a));
        c.json(200, o);
    }

    // ---------------------------------------------------------------- followers

    /** A follower record of the seed, dated relative to now. */
    private static final class FollowerRecord {
        Instant time;
        int gained;
        int lost;
    }

    private List<FollowerRecord> followerRecords(Store.InstagramAccount a, Instant now) {
        List<FollowerRecord> records = new ArrayList<>();
        if (followerHistory.has(a.id)) {
            for (JsonElement e : followerHistory.getAsJsonArray(a.id)) {
                JsonObject o = e.getAsJsonObject();
                FollowerRecord r = new FollowerRecord();
                r.time = now.minus(Store.integer(o, "hoursAgo", 0), ChronoUnit.HOURS);
                r.gained = Store.integer(o, "gained", 0);
                r.lost = Store.integer(o, "lost", 0);
                records.add(r);
            }
        }
        return records;
    }

    private static ZoneId zone(Call c) {
        String tz = c.query("tz");
        if (tz == null || tz.isEmpty()) {
            return ZoneId.of("UTC");
        }
        try {
            return ZoneId.of(tz);
        } catch (DateTimeException e) {
            throw new Call.BadRequest("Unknown time zone " + tz + ".");
        }
    }

    /** GET /v1/analytic/overall/followers?tz= : followers gained and lost over the whole history. */
    private void overallFollowers(Call c) throws IOException {
        ZoneId zone = zone(c);
        Store.InstagramAccount a = account(c);
        if (a == null) {
            return;
        }
        int gained = 0;
        int lost = 0;
        Instant last = null;
        for (FollowerRecord r : followerRecords(a, Instant.now())) {
            gained += r.gained;
            lost += r.lost;
            if (last == null || r.time.isAfter(last)) {
                last = r.time;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("username", a.username);
        o.addProperty("gained", gained);
        o.addProperty("lost", lost);
        o.addProperty("lastDate", last == null ? ""
                : last.atZone(zone).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        c.json(200, o);
    }

    /**
     * GET /v1/analytic/followers/day/{n}?graphType=hour|day|month&tz= : the records of the last n
     * days, summed per hour, day or month of the time zone, oldest first:
     * `[{"_id":{"year","month","day"[,"hour"]},"gained","lost","date"}]` (date: the start of the
     * hour, day or month with its offset).
     */
    private void followersByTime(Call c, String days) throws IOException {
        int n;
        try {
            n = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("The number of days must be a number.");
        }
        String graphType = c.query("graphType");
        ChronoUnit unit;
        if ("hour".equals(graphType)) {
            unit = ChronoUnit.HOURS;
        } else if ("day".equals(graphType)) {
            unit = ChronoUnit.DAYS;
        } else if ("month".equals(graphType)) {
            unit = ChronoUnit.MONTHS;
        } else {
            throw new Call.BadRequest("graphType must be hour, day or month.");
        }
        ZoneId zone = zone(c);
        Store.InstagramAccount a = account(c);
        if (a == null) {
            return;
        }
        Instant now = Instant.now();
        Instant since = now.minus(n, ChronoUnit.DAYS);
        TreeMap<ZonedDateTime, int[]> buckets = new TreeMap<>();
        for (FollowerRecord r : followerRecords(a, now)) {
            if (r.time.isAfter(since) && !r.time.isAfter(now)) {
                ZonedDateTime t = r.time.atZone(zone);
                ZonedDateTime start = unit == ChronoUnit.MONTHS
                        ? t.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1) : t.truncatedTo(unit);
                int[] sums = buckets.computeIfAbsent(start, k -> new int[2]);
                sums[0] += r.gained;
                sums[1] += r.lost;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<ZonedDateTime, int[]> e : buckets.entrySet()) {
            ZonedDateTime start = e.getKey();
            JsonObject id = new JsonObject();
            id.addProperty("year", start.getYear());
            id.addProperty("month", start.getMonthValue());
            id.addProperty("day", start.getDayOfMonth());
            if (unit == ChronoUnit.HOURS) {
                id.addProperty("hour", start.getHour());
            }
            JsonObject o = new JsonObject();
            o.add("_id", id);
            o.addProperty("gained", e.getValue()[0]);
            o.addProperty("lost", e.getValue()[1]);
            o.addProperty("date", start.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            list.add(o);
        }
        c.json(200, list);
    }

    // ---------------------------------------------------------------- sentiment

    /**
     * A comment's score in [-1, 1] from the seed's word lists, (positive - negative) / (positive +
     * negative) words, 0 with none; its magnitude is the number of such words.
     */
    private float[] commentSentiment(String text) {
        int positive = 0;
        int negative = 0;
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+")) {
            if (positiveWords.contains(word)) {
                positive++;
            } else if (negativeWords.contains(word)) {
                negative++;
            }
        }
        int magnitude = positive + negative;
        return new float[] {magnitude == 0 ? 0f : (positive - negative) / (float) magnitude, magnitude};
    }

    /**
     * The spectrum of a set of comment sentiments: total (mean score, summed magnitude) and, for
     * each part that has comments, positive (score >= 0.25), neutral and negative (score < -0.25).
     * No comments give an empty spectrum.
     */
    private static JsonObject spectrum(List<float[]> scores) {
        JsonObject o = new JsonObject();
        if (scores.isEmpty()) {
            return o;
        }
        List<float[]> positive = new ArrayList<>();
        List<float[]> neutral = new ArrayList<>();
        List<float[]> negative = new ArrayList<>();
        for (float[] s : scores) {
            if (s[0] >= 0.25f) {
                positive.add(s);
            } else if (s[0] < -0.25f) {
                negative.add(s);
            } else {
                neutral.add(s);
            }
        }
        o.add("total", part(scores));
        if (!positive.isEmpty()) {
            o.add("positive", part(positive));
        }
        if (!neutral.isEmpty()) {
            o.add("neutral", part(neutral));
        }
        if (!negative.isEmpty()) {
            o.add("negative", part(negative));
        }
        return o;
    }

    private static JsonObject part(List<float[]> scores) {
        float sum = 0f;
        float magnitude = 0f;
        for (float[] s : scores) {
            sum += s[0];
            magnitude += s[1];
        }
        JsonObject o = new JsonObject();
        o.addProperty("score", sum / scores.size());
        o.addProperty("magnitude", magnitude);
        return o;
    }

    private List<float[]> commentScores(JsonObject media) {
        List<float[]> scores = new ArrayList<>();
        if (media.has("comments")) {
            for (JsonElement e : media.getAsJsonArray("comments")) {
                scores.add(commentSentiment(Store.str(e.getAsJsonObject(), "text", "")));
            }
        }
        return scores;
    }

    /** The account's media, newest first. */
    private static List<JsonObject> newestFirst(Store.InstagramAccount a) {
        List<JsonObject> media = new ArrayList<>();
        for (JsonElement e : a.media) {
            media.add(e.getAsJsonObject());
        }
        media.sort((x, y) -> Store.str(y, "date", "").compareTo(Store.str(x, "date", "")));
        return media;
    }

    /**
     * GET /v1/sentiment : the sentiment of the comments on each of the 20 newest media that have
     * comments (media without any have nothing to weigh), newest first:
     * `[{"_id","mediaId","__v","userId","totalComments","spectrum","createdDate"}]`.
     */
    private void sentiments(Call c) throws IOException {
        Store.InstagramAccount a = account(c);
        if (a == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : newestFirst(a)) {
            if (list.size() == 20) {
                break;
            }
            List<float[]> scores = commentScores(m);
            if (scores.isEmpty()) {
                continue;
            }
            String mediaId = Store.str(m, "id", "");
            JsonObject o = new JsonObject();
            o.addProperty("_id", mediaId + "_sentiment");
            o.addProperty("mediaId", mediaId);
            o.addProperty("__v", 0);
            o.addProperty("userId", c.user.id);
            o.addProperty("totalComments", scores.size());
            o.add("spectrum", spectrum(scores));
            o.addProperty("createdDate", Store.str(m, "date", ""));
            list.add(o);
        }
        c.json(200, list);
    }

    /** GET /v1/user_analytics : the sentiment of all the comments on the account's media. */
    private void userAnalytics(Call c) throws IOException {
        Store.InstagramAccount a = account(c);
        if (a == null) {
            return;
        }
        List<float[]> scores = new ArrayList<>();
        for (JsonObject m : newestFirst(a)) {
            scores.addAll(commentScores(m));
        }
        JsonObject o = new JsonObject();
        o.addProperty("_id", c.user.id + "_analytics");
        o.addProperty("userId", c.user.id);
        o.addProperty("__v", 0);
        o.add("sentiment", spectrum(scores));
        c.json(200, o);
    }
}
