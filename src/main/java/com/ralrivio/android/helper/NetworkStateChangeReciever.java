/*
 * Turns each connectivity broadcast into one call on the listener: connected when the device has a
 * network, disconnected otherwise.
 */
package com.ralrivio.android.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrivio.android.base.Utils;

/**
 * Registered for connectivity changes; tells the listener whether the device is now online.
 */
public class NetworkStateChangeReciever extends BroadcastReceiver {

    private final Callbacks.NetworkStateChange networkStateChange;

    public NetworkStateChangeReciever(Callbacks.NetworkStateChange networkStateChange) {
        this.networkStateChange = networkStateChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's extras are not read. The current state is checked instead, so a repeated
        // broadcast reports the same result again.
        if (Utils.isNetworkAvailable(context)) {
            networkStateChange.connected();
        } else {
            networkStateChange.disconnected();
        }
    }
}
