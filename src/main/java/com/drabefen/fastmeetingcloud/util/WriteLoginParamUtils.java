/*
 * Keeps login flags in the private "LoginParam" preferences, which init opens and which must be
 * opened before any write.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login parameters kept in memory and in the local login file.
 */
public class WriteLoginParamUtils {
    private static SharedPreferences preferences;
    private static boolean normalExit;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("LoginParam", Context.MODE_PRIVATE);
    }

    public static void setNormalExitToCacheAndLocal(boolean exit) {
        // The flag is set both in the static field and in the file; apply writes the file
        // asynchronously.
        normalExit = exit;
        preferences.edit().putBoolean("normalExit", exit).apply();
    }
}
