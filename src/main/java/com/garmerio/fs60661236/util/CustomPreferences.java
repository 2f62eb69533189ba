/*
 * Static helpers over one private preferences file named after the app's package.
 */
package com.garmerio.fs60661236.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomPreferences {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * apply writes to disk in the background, but a getString that follows already sees the new
     * value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
