// Stand-in for a Firebase Remote Config value (the Remote Config server can't be had here): only the
// members this app calls. It holds the flag's string value as the backend sent it.
package com.google.firebase.remoteconfig;

import java.util.Locale;

public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** "true"/"1"/"yes"/"on"/"y" are true, "false"/"0"/"no"/"off"/"n"/"" false; anything else throws. */
    public boolean asBoolean() throws IllegalArgumentException {
        String v = value.trim().toLowerCase(Locale.ROOT);
        switch (v) {
            case "true": case "1": case "yes": case "on": case "y":
                return true;
            case "false": case "0": case "no": case "off": case "n": case "":
                return false;
            default:
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
        }
    }
}
