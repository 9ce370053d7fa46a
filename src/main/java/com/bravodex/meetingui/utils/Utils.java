/*
 * Static helpers for dp-to-pixel conversion, visibility updates that skip unchanged values, and
 * debug logging under a given tag or the default MeetingUI tag.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.Log;

public class Utils {
    private static final String TAG = "MeetingUI";

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 只在可见性变化时设置
     */
    public static void updateVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }
}
