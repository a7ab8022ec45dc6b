/*
 * Stand-in for the app's backend (the server behind com.ralrivio.android.base.ApiUtils.BASE_URL),
 * with the Instagram sign-in service inside it; not app code. A small in-memory HTTP server on a
 * free loopback port, seeded from a JSON file (see seed.json and stubs/README.md).
 *
 *     String baseUrl = BackendServer.start(Paths.get("stubs/server/seed.json"));
 *     ...
 *     BackendServer.stop(baseUrl);
 *
 * or, from the command line: java com.ralrivio.stubs.server.BackendServer [seed.json]
 * (prints the base URL and serves until the process ends).
 */
package com.ralrivio.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {

    private static final Map<String, BackendServer> RUNNING = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final String baseUrl;
    private final InstagramStandIn instagram;
    private final AccountEndpoints accounts;
    /** The endpoints of the other jobs, each asked in turn for a call the ones above do not answer. */
    private final Endpoints[] areas;

    /** A group of endpoints: answers the call and returns true, or returns false when it is not theirs. */
    interface Endpoints {
        boolean route(Call c) throws IOException;
    }

    private BackendServer(Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Store store = new Store(baseUrl);
        try {
            store.load(seedFile);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        instagram = new InstagramStandIn(store);
        accounts = new AccountEndpoints(store);
        areas = new Endpoints[] {
                new PostEndpoints(store), new LegacyPostEndpoints(store), new CaptionEndpoints(store),
                new PlanEndpoints(store), new AnalyticsEndpoints(store)};
        // No executor: one thread answers the requests one after the other, so the store needs no locks.
        http.createContext("/", this::handle);
    }

    /** Starts a server seeded from seedFile on a free loopback port; returns its base URL (no trailing slash). */
    public static String start(Path seedFile) throws IOException {
        BackendServer server = new BackendServer(seedFile);
        server.http.start();
        RUNNING.put(server.baseUrl, server);
        return server.baseUrl;
    }

    public static String start(String seedFile) throws IOException {
        return start(Paths.get(seedFile));
    }

    /** Stops the server that start() answered baseUrl for. */
    public static void stop(String baseUrl) {
        BackendServer server = RUNNING.remove(baseUrl);
        if (server != null) {
            server.http.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        String seed = args.length > 0 ? args[0] : "stubs/server/seed.json";
        System.out.println(start(seed));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call c = new Call(exchange);
        try {
            route(c);
        } catch (Call.BadRequest e) {
            c.error(400, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            c.error(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void route(Call c) throws IOException {
        String m = c.method;
        String p = c.path;
        if (p.equals("/oauth/authorize/") || p.equals("/oauth/authorize")) {
            instagram.authorize(c);
        } else if (m.equals("GET") && p.equals("/v1/users/self")) {
            instagram.self(c);
        } else if (m.equals("GET") && p.startsWith("/pictures/")) {
            instagram.picture(c);
        } else if (m.equals("GET") && p.equals("/v1/config")) {
            accounts.config(c);
        } else if (m.equals("POST") && p.equals("/v1/login/instagram")) {
            accounts.loginInstagram(c);
        } else if (m.equals("POST") && p.equals("/v1/users")) {
            accounts.createInstagramUser(c);
        } else if (m.equals("POST") && p.equals("/v1/login/email")) {
            accounts.loginEmail(c);
        } else if (m.equals("POST") && p.equals("/v2/users")) {
            accounts.createEmailUser(c);
        } else if (m.equals("GET") && p.equals("/v1/self")) {
            accounts.self(c);
        } else if (m.equals("GET") && p.equals("/v1/refresh/token")) {
            accounts.refreshToken(c);
        } else if (m.equals("GET") && p.equals("/v1/logout")) {
            accounts.logout(c);
        } else if (m.equals("PUT") && oneSegmentAfter(p, "/v1/self/sessions/")) {
            accounts.updateSession(c, p.substring("/v1/self/sessions/".length()));
        } else if (m.equals("GET") && oneSegmentAfter(p, "/v1/users/")) {
            accounts.getUser(c, p.substring("/v1/users/".length()));
        } else if (m.equals("PUT") && oneSegmentAfter(p, "/v1/users/")) {
            accounts.updateUser(c, p.substring("/v1/users/".length()));
        } else {
            for (Endpoints area : areas) {
                if (area.route(c)) {
                    return;
                }
            }
            c.error(404, "No endpoint " + m + " " + p);
        }
    }

    private static boolean oneSegmentAfter(String path, String prefix) {
        return path.startsWith(prefix) && path.length() > prefix.length()
                && path.indexOf('/', prefix.length()) < 0;
    }
}
