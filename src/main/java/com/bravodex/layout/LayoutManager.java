/*
 * Entry point that implements ILayoutManager. The constructor creates a MeetingContext, a
 * MixtureLayoutDataModel over it and a LayoutChangedObserver that subscribes the model to meeting
 * events, so a new manager reacts to events at once. Configuration, style changes, full-screen
 * requests, paging and subscriber registration are forwarded to the data model. The other
 * interface methods return fixed values.
 */
package com.bravodex.layout;

import com.bravodex.layout.android.MixtureLayoutDataModel;
import com.drabefen.log.Logger;

/**
 * 布局管理器，沟通渲染布局系统和会议系统
 *
 * @see ILayoutManager
 */
public class LayoutManager implements ILayoutManager {
    public static final String TAG = "LayoutManager";
    private AbsLayoutDataModel dataModel;
    private MeetingContext meetingContext;
    private LayoutChangedObserver layoutChangedObserver;

    public LayoutManager() {
        meetingContext = new MeetingContext();
        dataModel = new MixtureLayoutDataModel(meetingContext);
        // Created last because its constructor registers listeners that call into dataModel.
        layoutChangedObserver = new LayoutChangedObserver(meetingContext, dataModel);
    }

    @Override
    public boolean setParam(String key, Object param) {
        // Writes to the data model's own LayoutConfig, not to LayoutConfig.getInstance.
        return dataModel.getLayoutConfig().setParam(key, param);
    }

    @Override
    public int setLabel(String key, String value) {
        return 0;
    }

    @Override
    public int transformStyle(String style) {
        // An unknown style code returns -1 without touching the model. Otherwise the model's own
        // result is returned.
        LayoutType layoutType = LayoutType.of(style);
        if (layoutType == null) {
            return -1;
        }

        return dataModel.setLayoutType(layoutType);
    }

    @Override
    public int setVideoFullScreen(long userId, int mediaId, boolean bFull) {
        return dataModel.setVideoFullScreen(userId, mediaId, bFull);
    }

    @Override
    public int setShareTabFullScreen(long fileId, boolean bFull) {
        return dataModel.setShareTabFullScreen(fileId, bFull);
    }

    @Override
    public int swapView(int addr1, int count1, int addr2, int count2) {
        return 0;
    }

    @Override
    public int goPage(int screenId, int pageIndex) {
        Logger.info(TAG, "goPage screen=" + screenId + " page=" + pageIndex);
        return dataModel.goPage(screenId, pageIndex);
    }

    @Override
    public int pauseNotification(int flag) {
        return 0;
    }

    @Override
    public boolean isPauseNotification() {
        return false;
    }

    @Override
    public boolean triggerNotification(int flag) {
        return false;
    }

    @Override
    public boolean triggerNotification(String notifyContent) {
        return false;
    }

    @Override
    public int viewVideo(int streamId, int videoId) {
        return 0;
    }

    @Override
    public void addNotify(LayoutChangedNotify layoutChangedNotify) {
        // Registering the same notifier twice has no further effect, because the model skips
        // duplicates.
        dataModel.addNotify(layoutChangedNotify);
    }
}
