package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the maker's app library: screen helpers. */
public class ScreenUtils {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
