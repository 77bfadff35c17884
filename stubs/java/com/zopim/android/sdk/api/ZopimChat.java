package com.zopim.android.sdk.api;

/** Stand-in for the live-chat service's client, which is not served here: init keeps the account key. */
public class ZopimChat {
    private static String accountKey;

    public static void init(String key) {
        accountKey = key;
    }
}
