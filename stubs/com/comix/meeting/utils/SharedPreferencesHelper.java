package com.comix.meeting.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the meeting SDK's preference helper: a named file, or the default one for null. */
public class SharedPreferencesHelper {
    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context, String name) {
        String file = name == null ? context.getPackageName() + "_preferences" : name;
        preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
