package com.pelnodor.homevideos.utils;

import android.util.Log;

/** Logging that a deep link's showLogs turns on. */
public class Logcat {

    public static boolean ALLOW_LOG = false;

    public static void e(String tag, String msg) {
        if (ALLOW_LOG) {
            Log.e(tag, msg);
        }
    }
}
