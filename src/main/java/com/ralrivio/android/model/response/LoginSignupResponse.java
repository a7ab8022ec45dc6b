/*
 * Holds the user returned by the server, with field names matching the JSON keys because none
 * carries a rename annotation. Gson sets the private fields by reflection, and the class exposes
 * only getters. Missing keys leave strings and lists null, numbers 0 and flags false, so a caller
 * reading getDrafts or getSessions must allow for null.
 */
package com.ralrivio.android.model.response;

import java.util.List;

/**
 * The user object of PUT /v1/users/{id}, read by Gson.
 */
public class LoginSignupResponse {
    private String _id;
    private String instagramToken;
    private String authToken;
    private boolean liveGridEnabled;
    private String username;
    private String fullName;
    private int numPosts;
    private int numFollowing;
    private int numFollowers;
    private int numMutual;
    private String plan;
    private int numTiles;
    private boolean isFreeUser;
    private boolean isDraftEnabled;
    /**
     * getSubscriptionVia returns this underscore-named field. The name must stay as it is for the
     * key to match.
     */
    private String subscription_via;
    private String subscriptionExpiry;
    private List<Drafts> drafts;
    private List<Sessions> sessions;

    public String get_id() {
        return _id;
    }

    public String getInstagramToken() {
        return instagramToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public boolean isLiveGridEnabled() {
        return liveGridEnabled;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public int getNumPosts() {
        return numPosts;
    }

    public int getNumFollowing() {
        return numFollowing;
    }

    public int getNumFollowers() {
        return numFollowers;
    }

    public int getNumMutual() {
        return numMutual;
    }

    public String getPlan() {
        return plan;
    }

    public int getNumTiles() {
        return numTiles;
    }

    public boolean isFreeUser() {
        return isFreeUser;
    }

    public boolean isDraftEnabled() {
        return isDraftEnabled;
    }

    public String getSubscriptionVia() {
        return subscription_via;
    }

    public String getSubscriptionExpiry() {
        return subscriptionExpiry;
    }

    public List<Drafts> getDrafts() {
        return drafts;
    }

    public List<Sessions> getSessions() {
        return sessions;
    }

    /**
     * One draft entry. isDefault marks the default draft, and Gson maps the key isDefault straight
     * to this field.
     */
    public static class Drafts {
        private String _id;
        private boolean isDefault;

        public String get_id() {
            return _id;
        }

        public boolean isDefault() {
            return isDefault;
        }
    }

    /**
     * Each session entry keeps only its _id. Gson skips any other keys in the JSON.
     */
    public static class Sessions {
        private String _id;

        public String get_id() {
            return _id;
        }
    }
}
