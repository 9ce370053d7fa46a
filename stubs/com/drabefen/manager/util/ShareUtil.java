package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the maker's app library: values in the default SharedPreferences. */
public class ShareUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void setShare(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
