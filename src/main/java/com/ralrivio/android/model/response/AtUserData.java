/*
 * Holds one @user suggestion as read-only data. The constructor sets all three fields and only
 * getters follow, so a value never changes once it is built.
 */
package com.ralrivio.android.model.response;

/**
 * A suggested @user: name, full name and avatar URL.
 */
public class AtUserData {
    private String userName;
    private String fullName;
    private String profile_picture;

    public AtUserData(String userName, String fullName, String profile_picture) {
        this.userName = userName;
        this.fullName = fullName;
        this.profile_picture = profile_picture;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfile_picture() {
        return profile_picture;
    }
}
