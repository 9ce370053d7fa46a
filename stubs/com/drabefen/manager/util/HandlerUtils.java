package com.drabefen.manager.util;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the maker's app library: posts work to the main thread. */
public class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayedToMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
