/*
 * Share container for received media video. It is labelled as shared media video and uses a
 * ZoomSurfaceView as its data view, so no title text is ever set.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.R;

/**
 * 接收的共享画面显示在{@link ZoomSurfaceView}
 */
public class VMediaReceptionContainer extends SimpleDataContainer {
    @Override
    protected int labelRes() {
        return R.string.meetingui_share_media_video;
    }

    @Override
    protected View createDataView(Context context) {
        return new ZoomSurfaceView(context);
    }
}
