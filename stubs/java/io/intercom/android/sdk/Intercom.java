// Stand-in for the Intercom Android SDK (an outside messaging service; not served here in a form that
// runs): only the members this app calls. No network: it keeps the identity it is given and logs.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static final String TAG = "Intercom";

    private static Intercom client;

    private final Application application;
    private final String apiKey;
    private final String appId;
    private Registration registration;

    private Intercom(Application application, String apiKey, String appId) {
        this.application = application;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(application, apiKey, appId);
    }

    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return client;
    }

    public void logout() {
        registration = null;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public void displayMessenger() {
        Log.i(TAG, "Messenger is not available in this build (user "
                + (registration == null ? "none" : registration.getUserId()) + ")");
    }
}
