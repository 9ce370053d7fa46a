/*
 * Share container for a received application share. It uses a ZoomSurfaceView as its data view, so
 * updateDataView sets no title.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.R;

/**
 * 接收的共享画面显示在{@link ZoomSurfaceView}
 */
public class VncReceptionContainer extends SimpleDataContainer {
    @Override
    protected int labelRes() {
        return R.string.meetingui_share_app_share_receive;
    }

    @Override
    protected View createDataView(Context context) {
        return new ZoomSurfaceView(context);
    }
}
