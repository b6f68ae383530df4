/*
 * Answers two device questions from the application context: how many pixels a dip length takes on
 * this screen, and what kind of network is active now, as one of three int codes.
 */
package leqi.app.twod.edu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import leqi.app.twod.edu.AppContext;

public class DeviceInfo {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int dipToPixels(int dip) {
        float density = AppContext.getInstance().getResources().getDisplayMetrics().density;
        // The added 0.5 makes the cast round to the nearest pixel for positive values: 10 dip at
        // density 1.5 gives 15.0 + 0.5 = 15.5, which truncates to 15.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, both count as no connection.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI maps to Wi-Fi; every other connected type, such as mobile or ethernet, is
        // reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
