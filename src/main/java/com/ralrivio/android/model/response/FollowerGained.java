/*
 * Holds a gained-follower event. The follower's id, username and image sit in the nested Gained
 * object. Neither class has a constructor or setter, so their fields are filled only by
 * reflection.
 */
package com.ralrivio.android.model.response;

/**
 * A follower gained on createdDate.
 */
public class FollowerGained {
    private Gained gained;
    private String createdDate;

    public Gained getGained() {
        return gained;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public static class Gained {
        private String id;
        private String username;
        private String image;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getImage() {
            return image;
        }
    }
}
