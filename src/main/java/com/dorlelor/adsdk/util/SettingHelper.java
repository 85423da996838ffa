/*
 * Every read and write goes to the same private preferences file by name. Android hands back one
 * shared instance for each name, so all callers see each other's values.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's settings, kept in one SharedPreferences file.
 */
public class SettingHelper {
    private static final String PREFERENCE_NAME = "adsdk_settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int getPreferenceInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later. A value set here
        // is therefore visible to the next read in this process, which AdManager's track URLs rely
        // on.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setPreferenceInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
