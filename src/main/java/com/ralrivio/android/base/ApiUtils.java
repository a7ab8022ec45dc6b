package com.ralrivio.android.base;

/**
 * Backend address and paths. Callers append the paths to BASE_URL.
 */
public class ApiUtils {
    /**
     * The backend host, without a trailing slash. It is a setting: the system property
     * "unum.api.url" points the app at another backend.
     */
    public static String BASE_URL = System.getProperty("unum.api.url", "http://localhost:8080");

    /**
     * The other hosts the code names, each a setting like BASE_URL: the system property
     * "unum.host.NAME" points the app at another server.
     */
    public static String CAPTION_API_URL = host("caption-api", "https://caption-api.example");
    public static String ANALYTICS_API_URL = host("analytics-api", "https://analytics-api.example");
    public static String SENTIMENT_API_URL = host("sentiment-api", "https://sentiment-api.example");
    public static String INSIGHT_HOST_URL = host("insight-host", "https://insight-host.example");
    public static String MEDIA_FEED_URL = host("media-feed", "https://media-feed.example");
    public static String SOCIAL_URL = host("social", "https://social.example");
    public static String API_EXAMPLE_URL = host("api", "https://api.example");
    public static String INSTAGRAM_API_URL = host("instagram-api", "https://api.instagram.com");

    private static String host(String name, String address) {
        return System.getProperty("unum.host." + name, address);
    }

    /**
     * The publishable billing key. It is empty until the plans response supplies one.
     */
    public static String STRIPE_KEY = "";

    public static final String SUBSCRIBE = "/v1/stripe/plans";

    public static final String CANCEL_SUBSCRIPTION = "/v1/self/stripe/subscription/cancel";

    /**
     * Followed by the searched word and "?type=tags" or "?type=users".
     */
    public static final String HASH_END_URL = "/v1/search/";
}
