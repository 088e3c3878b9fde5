package com.pelnodor.homevideos.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept by key in the default SharedPreferences. An unset key reads as false, 0
 * or "", and storing a null string clears it.
 */
public class PreferenceData {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setBooleanPref(String key, Context context, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(String key, Context context) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setIntPref(String key, Context context, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getIntPref(String key, Context context) {
        return preferences(context).getInt(key, 0);
    }

    public static void setStringPref(String key, Context context, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPref(String key, Context context) {
        return preferences(context).getString(key, "");
    }
}
