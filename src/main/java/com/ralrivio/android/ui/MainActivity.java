package com.ralrivio.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.ralrivio.android.R;
import com.ralrivio.android.UnumApplication;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.login.LoginActivity;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.ui.home.SplashActivity;

import javax.inject.Inject;

/**
 * In this activity we check (synchronously) for a cached user session to determine
 * whether the user is already logged in. If they are not logged in, show
 * {@link LoginActivity}. If they are, we load the current session for the user
 * and display {@link SplashActivity}.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set only when no session is logged in; on the logged-in path this stays null.
     */
    @Inject
    FeatureManager featureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Attempt to load an existing session
        Session.loadPasswordSession(this);

        // Only a logged-in session goes to the session-state and splash flow; any other session
        // gets member injection.
        if (Session.isLoggedIn()) {
            showLoggedIn();
        } else {

            ((UnumApplication) getApplication()).mainApplicationComponent().inject(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Session.isLoggedIn()) return;
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * With cached session state, Splash opens at once and the sync result is only logged. Without
     * it, navigation waits for the sync: success opens Splash, failure opens Login.
     */
    void showLoggedIn() {
        if (Session.loadLastSessionState(this)) {
            // Sync current session
            Session.getCurrentSession(getApplicationContext(),
                    new GenericCallbacks.GenericCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // Double check that we have a user.
                            if (Session.getCurrentUser(getApplicationContext()) == null) {
                                // Logged as a non-fatal report; the app keeps running and does not
                                // navigate from here.
                                Crashlytics.logException(new Throwable("Current user is not here"));
                            }
                            // don't launch the splash activity here
                            // the splash activity should already be open
                        }

                        @Override
                        public void onFail(Object error) {
                            if (Session.getCurrentUser(getApplicationContext()) == null) {
                                Crashlytics.logException(new Throwable("Current user is not here"));
                            }
                        }
                    });
            // Splash is started whatever this check finds; a missing user is only reported.
            if (Session.getCurrentUser(getApplicationContext()) == null) {
                Crashlytics.logException(new Throwable("Current user is not here"));
            }
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            Session.getCurrentSession(getApplicationContext(),
                    new GenericCallbacks.GenericCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (Session.getCurrentUser(getApplicationContext()) == null) {
                                Crashlytics.logException(new Throwable("Current user is not here"));
                            }
                            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(Object error) {
                            // No cached state and a failed sync leave nothing to show, so the user
                            // is sent to log in again.
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }
}
