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
