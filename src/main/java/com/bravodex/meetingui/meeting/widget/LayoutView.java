/*
 * A frame holding one window of the layout page, tagged as shared content or video. viewType stays
 * null unless a subclass sets it, and the transfer and z-order hooks do nothing unless overridden.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 布局页中的一个窗口: 共享内容或视频
 */
public class LayoutView extends FrameLayout {
    public enum ViewType {
        CONTENT,
        VIDEO
    }

    protected ViewType viewType;

    public LayoutView(@NonNull Context context) {
        super(context);
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void pauseTransfer() {
    }

    public void resumeTransfer() {
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }
}
