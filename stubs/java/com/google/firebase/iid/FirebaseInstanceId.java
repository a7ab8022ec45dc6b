// Stand-in for Firebase Instance ID (the push-token service; the real library cannot start here:
// it needs a default FirebaseApp from google-services config, which this build has not got): only
// the members this app calls. There is no push service on this host, so no token is ever issued and
// getToken() answers null, as the real one does while it holds no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token of this install: none here. */
    public String getToken() {
        return null;
    }
}
