package com.onesignal;

import android.content.Context;

/** Stand-in for OneSignal's push client, which needs Play services to register a device: init keeps the app id. */
public class OneSignal {
    private static String appId;

    public static void init(Context context, String googleProjectNumber, String oneSignalAppId) {
        appId = oneSignalAppId;
    }
}
