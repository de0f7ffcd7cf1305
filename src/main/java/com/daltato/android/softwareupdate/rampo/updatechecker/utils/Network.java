package com.daltato.android.softwareupdate.rampo.updatechecker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.daltato.android.softwareupdate.rampo.updatechecker.data.Constants;

/**
 * Provides us with the tools we need to check the current state of the network.
 * <p/>
 */
public class Network {

    /**
     * Checks if there is an active connection.
     *
     * @param context the current context
     * @return <code>true</code> if connected, <code>false</code> otherwise
     */
    public static boolean isAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is reported as no connection.
        if (connMgr == null) {
            return false;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // With no active network this is null, which is treated as disconnected.
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * If the initial internet connection fails
     * we issue a error message in the log.
     */
    public static void logConnectionError() {
        // Only writes to the shared log tag and does not retry.
        Log.e(Constants.LOG_TAG, "Cannot connect to the Internet!");
    }

}
