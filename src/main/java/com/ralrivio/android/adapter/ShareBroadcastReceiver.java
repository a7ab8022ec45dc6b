/*
 * On any broadcast, shows a dialog from the static alertBuilder if one is set, then clears it, so
 * each builder yields one dialog.
 */
package com.ralrivio.android.adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareBroadcastReceiver extends BroadcastReceiver {

    public static AlertDialog.Builder alertBuilder;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (alertBuilder != null) {
            alertBuilder.create().show();
            alertBuilder = null;
        }
    }

}
