// Stand-in for Fabric (not served by any registry here): only the members this app calls.
// with() keeps the kits it is given and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
        Log.i("Fabric", "Initialised with " + kits.length + " kit(s)");
        return singleton;
    }
}
