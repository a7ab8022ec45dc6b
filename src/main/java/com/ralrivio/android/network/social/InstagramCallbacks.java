/*
 * Receives a list of InstagramModel posts through one callback method.
 */
package com.ralrivio.android.network.social;

import java.util.ArrayList;

public interface InstagramCallbacks {
    void userDetails(ArrayList<InstagramModel> users);
}
