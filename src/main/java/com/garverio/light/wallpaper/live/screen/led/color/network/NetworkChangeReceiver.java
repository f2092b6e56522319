/*
 * Listens for connectivity broadcasts, keeps the last known connected state, and passes it to the
 * shared listener hub on every broadcast received.
 */
package com.garverio.light.wallpaper.live.screen.led.color.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import unnamed.ActivityListenerHub;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public boolean isConnected = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A missing extra, or any state other than CONNECTED or DISCONNECTED (such as
            // CONNECTING), leaves the flag as it was.
            if (ni != null && ni.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                Log.e("Network", "Internet YAY");
                isConnected = true;

            } else if (ni != null && ni.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                Log.e("Network", "No internet :(");

                isConnected = false;


            }
        }

        // This runs for every broadcast, so the hub may receive the previous value again
        // unchanged.
        ActivityListenerHub.getInstance().notifyNetworkChange(isConnected);
    }
}
