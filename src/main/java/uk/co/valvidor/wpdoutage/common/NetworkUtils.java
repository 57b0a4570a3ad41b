/*
 * Reports whether the active network is connected, reading the connectivity service through the
 * application context; a missing service and no active network both count as offline.
 */
package uk.co.valvidor.wpdoutage.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import uk.co.valvidor.wpdoutage.OutagesApplication;

public class NetworkUtils {

    public static boolean hasNetworkConnection() {
        ConnectivityManager manager = (ConnectivityManager) OutagesApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
