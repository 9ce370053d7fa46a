/*
 * Shows a short toast of a string resource and keeps no state.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
