/*
 * Maps the active network to a code: 1 for Wi-Fi, 2 for mobile, and 0 for any other type, for no
 * active network, or when no Context was given.
 */
package app.region;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeHelper {
    private Context context;

    public NetworkTypeHelper(Context context) {
        this.context = context;
    }

    public int getNetworkType() {
        if (this.context == null) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when nothing is connected, which the check below turns
        // into 0.
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

        if (ni == null) {
            return 0;
        }

        int nType = ni.getType();

        return nType == ConnectivityManager.TYPE_MOBILE? 2: (nType == ConnectivityManager.TYPE_WIFI? 1:0);
    }
}
