/*
 * Holds a lost-follower event, with the follower's id, username and image in the nested Lost
 * object. Neither class has a constructor or setter, so reflection fills every field.
 */
package com.ralrivio.android.model.response;

/**
 * A follower lost on createdDate.
 */
public class FollowerLost {
    private Lost lost;
    private String createdDate;

    public Lost getLost() {
        return lost;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public static class Lost {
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
