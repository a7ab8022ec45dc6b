// Stand-in for Firebase Remote Config (the real Remote Config server can't be had here): only the
// members this app calls. fetchAndActivate() reads the flags from the app's backend stand-in,
// GET <base>/v1/config (base = system property "unum.api.url", the setting ApiUtils.BASE_URL reads),
// which answers a JSON object of flag name -> string value. The fetch runs on a background thread;
// the Task completes with true on success and fails on an error. Activated values stay in memory.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, FirebaseRemoteConfigValue> activated = Collections.emptyMap();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activated = Collections.unmodifiableMap(fetch());
                    source.setResult(true);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    /** False when the flag is missing or is not a boolean. */
    public boolean getBoolean(String key) {
        FirebaseRemoteConfigValue value = activated.get(key);
        if (value == null) {
            return false;
        }
        try {
            return value.asBoolean();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>(activated);
    }

    private static Map<String, FirebaseRemoteConfigValue> fetch() throws IOException, org.json.JSONException {
        String base = System.getProperty("unum.api.url", "http://localhost:8080");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/v1/config").openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + code);
            }
            JSONObject json = new JSONObject(read(connection.getInputStream()));
            Map<String, FirebaseRemoteConfigValue> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, new FirebaseRemoteConfigValue(String.valueOf(json.get(key))));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
