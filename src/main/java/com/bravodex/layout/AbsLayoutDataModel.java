/*
 * Base for layout data models. It holds the layout config, the current layout type (starting as
 * VIDEO_AUTO), a main speaker video list, a cached local VideoInfo and the LayoutChangedNotify
 * subscribers. Subclasses implement the abstract event methods that LayoutChangedObserver and
 * LayoutManager call and rebuild their layout data. They then push the resulting bytes to
 * subscribers through notifyLayoutChanged.
 */
package com.bravodex.layout;

import android.util.Log;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局的数据模型抽象基类，数据模型改变后通过 {@link #notifyLayoutChanged(List, byte[], int)} 通知所有订阅者
 * <p>默认布局使用混合的安卓数据模型{@link com.bravodex.layout.android.MixtureLayoutDataModel}处理布局事件并生成渲染数据。
 */
public abstract class AbsLayoutDataModel {
    public static final String TAG = "LayoutManager";
    /**
     * Each model creates its own LayoutConfig, separate from the LayoutConfig.getInstance
     * instance. LayoutManager.setParam writes to this one.
     */
    protected final LayoutConfig layoutConfig;
    /**
     * This is volatile, so a type set through setLayoutType on one thread is seen by getLayoutType
     * callers on another.
     */
    protected volatile LayoutType layoutType;

    protected final List<LayoutChangedNotify> notifies;
    protected List<VideoInfo> mainSpeakerVideoInfo;
    protected MeetingContext meetingContext;
    protected VideoInfo localVideoInfo;

    public AbsLayoutDataModel(MeetingContext meetingContext) {
        this.meetingContext = meetingContext;
        layoutConfig = new LayoutConfig();
        layoutType = LayoutType.VIDEO_AUTO;
        notifies = new ArrayList<>();
        mainSpeakerVideoInfo = new ArrayList<>();
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }



    /**
     * Keeps subscribers unique. Adding one that is already present leaves the list unchanged and
     * still reports true.
     */
    public boolean addNotify(LayoutChangedNotify notify) {
        if (notifies.contains(notify)) {
            return true;
        }

        return notifies.add(notify);
    }

    public boolean removeNotify(LayoutChangedNotify notify) {
        return notifies.remove(notify);
    }

    /**
     * The list to notify comes in as a parameter instead of being read from the field, so the
     * caller chooses the subscriber set. Every subscriber gets the same byte array and polling
     * type, in list order.
     */
    protected void notifyLayoutChanged(List<LayoutChangedNotify> notifies, byte[] layoutData, int pollingType) {
        // With no subscribers, the data is dropped after a warning.
        if (notifies.isEmpty()) {
            Log.w(TAG, "empty notifies");
            return;
        }

        for (LayoutChangedNotify notify : notifies) {
            notify.onLayoutData(layoutData, pollingType);
        }
    }

    public abstract int setLayoutType(LayoutType layoutType);

    public abstract void openVideo(VideoInfo info);
    public abstract void closeVideo(VideoInfo info);
    public abstract void addWindow(VideoInfo info);
    public abstract void removeWindow(long userId);

    public abstract void mainSpeakerChanged(BaseUser user);

    /**
     * 设置指定视频为全屏显示
     *
     * @param userId 视频用户ID
     * @param mediaId 视频媒体ID
     * @param fullScreen true全屏，false退出全屏
     */
    public abstract int setVideoFullScreen(long userId, int mediaId, boolean fullScreen);
    /**
     * 设置指定共享文件的全屏显示
     *
     * @param fileId 文件ID
     * @param fullScreen 是否全屏显示
     */
    public abstract int setShareTabFullScreen(long fileId, boolean fullScreen);

    public abstract void changeVideoPosition(List<VideoInfo> infos);

    public abstract void addShareTab(BaseShareBean info);
    public abstract void removeShareTab(BaseShareBean info);
    public abstract void activeShareTab(BaseShareBean info);

    public abstract void changeLayout(RoomWndState info, int preMainScreenStatus);

    public abstract int goPage(int screenId, int page);

    public abstract void setReceiveVideo(boolean bReceiveVideo);
    public abstract void changeVideoFullScreenState(VideoInfo info);

    /**
     * The local entry is created once and cached. Later calls return that first instance even when
     * a different user is passed. Its receive flag reflects user.isVideoDone(0) at creation time
     * only.
     */
    protected VideoInfo getLocalVideoInfo(BaseUser user) {
        if(localVideoInfo != null) {
            return localVideoInfo;
        }

        localVideoInfo = new VideoInfo();
        localVideoInfo.setUser(user);
        localVideoInfo.setMediaId((byte) 0);
        localVideoInfo.setReceiveVideo(user.isVideoDone(localVideoInfo.getMediaId()));
        return localVideoInfo;
    }
}
