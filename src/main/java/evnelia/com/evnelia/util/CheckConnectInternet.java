/*
 * Reports, on each call, whether the system has an active network and that network is connected.
 * Having no active network at all gives false.
 */
package evnelia.com.evnelia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnectInternet {

    private final Context context;

    public CheckConnectInternet(Context context) {
        this.context = context;
    }

    public boolean checkMobileInternetConnect() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
