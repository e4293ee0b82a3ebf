/*
 * Turns connectivity broadcasts into a simple callback: 1 when Wi-Fi connects and 0 when mobile
 * data connects. Nothing is reported unless the network info says connected and available. Other
 * actions, other network types and a missing listener all produce no call, so the listener should
 * be set before the receiver is registered.
 */
package com.evtetec.offer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VideoNetworkReceiver extends BroadcastReceiver {


    /**
     * Receives 1 for Wi-Fi or 0 for mobile data; no other values are sent.
     */
    public interface NetworkChangeListener {
        void onNetworkTypeChanged(int networkType);
    }

    /**
     * Public and nullable; onReceive checks it before each call.
     */
    public NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // "networkInfo" is the key the connectivity broadcast uses for its NetworkInfo extra;
            // a broadcast without it is ignored.
            NetworkInfo info = intent.getParcelableExtra("networkInfo");
            if (info != null) {
                // Disconnects and connecting states are dropped, so listeners only hear about
                // networks that are up.
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (listener != null) {
                            listener.onNetworkTypeChanged(1);
                        }
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (listener != null) {
                            listener.onNetworkTypeChanged(0);
                        }
                    }
                }
            }
        }
    }
}
