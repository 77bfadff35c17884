package com.crashlytics.android;

/** Stand-in for the Crashlytics kit: crash reporting is not served here, so it reports nothing. */
public class Crashlytics {
}
