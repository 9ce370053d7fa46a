/*
 * A plain SurfaceView used as the data view of the reception containers.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 显示接收的共享画面
 */
public class ZoomSurfaceView extends SurfaceView {
    public ZoomSurfaceView(Context context) {
        super(context);
    }
}
