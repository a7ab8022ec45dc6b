/*
 * Keeps one follower as data that has no setters. equals and hashCode both look only at id, so the
 * two stay consistent when followers are used in sets or as map keys.
 */
package com.ralrivio.android.model;

import java.util.Objects;

/**
 * One follower row; two followers are the same when their ids are.
 */
public class Follower {
    /**
     * Has no getter. Only equals and hashCode read it.
     */
    private String id;
    private String userName;
    private String profilepic;
    private String createdDate;

    public Follower(String id, String userName, String profilepic, String createdDate) {
        this.id = id;
        this.userName = userName;
        this.profilepic = profilepic;
        this.createdDate = createdDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Follower)) return false;
        // Two followers whose ids are both null compare equal, because Objects.equals treats two
        // nulls as equal.
        return Objects.equals(id, ((Follower) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
