/*
 * Abstract base for a meeting layout model that turns user, video, share and paging events into
 * layout state. Subclasses implement the event callbacks and must be able to publish or refresh
 * the layout. The base holds the shared state: configuration, meeting context, publisher, current
 * layout type, a cached local window, the receive-video flag and the fixed-or-auto mode (0 or 1).
 * It also supplies helpers for snapshotting share beans and window lists. Another helper compares
 * two LayoutPageInfo snapshots to decide whether the page changed. The rest count a user's windows
 * and log only for the current mode.
 */
package com.bravodex.layout.android;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutConfig;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局模式
 */
public abstract class AbsLayoutModel {
    /**
     * 手动布局模式
     */
    public static final int MODE_FIXED = 0;

    /**
     * 自动布局模式
     */
    public static final int MODE_AUTO = 1;

    /**
     * 布局配置信息
     */
    protected final LayoutConfig layoutConfig = new LayoutConfig();

    /**
     * 会议上下文
     */
    protected final MeetingContext meetingContext;

    /**
     * 布局发布者
     */
    protected IPublishLayoutAction publishLayoutAction;

    /**
     * 当前布局类型
     */
    protected LayoutType layoutType = LayoutType.VIDEO_AUTO;

    /**
     * 记录本地用户信息
     */
    protected VideoInfo localVideoInfo;

    /**
     * 标识是否正在接收视频
     */
    protected boolean receiveVideo = true;

    /**
     * 布局mode
     */
    protected int fixedOrAutoMode;

    /**
     * Until setFixedOrAutoMode is called, the mode stays 0, which is MODE_FIXED. The layout type
     * starts as VIDEO_AUTO and video reception starts as on.
     */
    public AbsLayoutModel(MeetingContext meetingContext, IPublishLayoutAction publishLayoutAction) {
        this.meetingContext = meetingContext;
        this.publishLayoutAction = publishLayoutAction;
    }

    /**
     * 获取当前布局类型
     */
    LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * The stored mode decides which logI calls actually write to the log.
     */
    void setFixedOrAutoMode(int fixedOrAutoMode){
        this.fixedOrAutoMode = fixedOrAutoMode;
    }

    abstract int onLayoutTypeChanged(int fixedOrAutoMode, LayoutType layoutType);

    abstract void syncLayout(int mode, boolean uiRefresh, boolean syncQuery);

    abstract void setRoomWndState();

    abstract void onMainSpeakerChanged(BaseUser mainSpeakerUser);

    abstract void onUserAdd(VideoInfo videoInfo);

    abstract void onUserRemove(long userId);

    abstract void onVideoOpen(VideoInfo videoInfo);

    abstract void onVideoFullScreen(long userId, int mediaId, boolean openFullScreen);

    abstract void onVideoClose(VideoInfo videoInfo);

    abstract void onVideoPositionChanged(List<VideoInfo> videoInfos);

    abstract void onVideoFullScreenStateChanged(VideoInfo videoInfo);

    abstract void onShareTabActive(BaseShareBean shareBean);

    abstract void onShareTabAdd(BaseShareBean shareBean);

    abstract void onShareTabRemove(BaseShareBean shareBean);

    abstract void onShareTabFullScreen(long shareId, boolean openFullScreen);

    abstract void onReceiveVideoStateChanged(boolean receiveVideo);

    abstract void onLayoutChanged(RoomWndState state, int what, int fixedOrAutoMode);

    abstract int flipOver(int screenId, int page);

    abstract int getCurrentPage();

    abstract void notifyLayoutChanged(int mode, boolean uiRefresh);

    /**
     * 用户自己的信息
     *
     * @param localUser {@link BaseUser}
     * @return VideoInfo
     */
    protected VideoInfo getLocalVideoInfo(BaseUser localUser) {
        // The window is built once and then cached, so later calls return the first object and
        // ignore their localUser argument.
        if (localVideoInfo != null) {
            return localVideoInfo;
        }
        localVideoInfo = new VideoInfo();
        localVideoInfo.setUser(localUser);
        localVideoInfo.setMediaId((byte) 0);
        // Whether video is received comes from the user's state for media id 0, read only when the
        // object is first built.
        localVideoInfo.setReceiveVideo(localUser.isVideoDone(localVideoInfo.getMediaId()));
        return localVideoInfo;
    }

    protected boolean isPageChanged(LayoutPageInfo layoutPageInfo1, LayoutPageInfo layoutPageInfo2) {
        // Both snapshots must be non-null, since the comparison calls their getters directly.
        return isLayoutPageInfoChanged(layoutPageInfo1, layoutPageInfo2);
    }

    protected void printList(List<VideoInfo> videoInfoList) {
    }

    protected BaseShareBean cloneShareBean(BaseShareBean shareBean) {
        if (shareBean == null) {
            return null;
        }

        // Only user id, type, id and the full-screen flag are carried into the new bean.
        BaseShareBean resultBean = new BaseShareBean();
        resultBean.setUserId(shareBean.getUserId());
        resultBean.setType(shareBean.getType());
        resultBean.setId(shareBean.getId());
        resultBean.setFullScreen(shareBean.isFullScreen());
        return resultBean;
    }

    protected List<VideoInfo> cloneWnd(List<VideoInfo> originWnds) {
        // Null and empty input both give a new empty list, so callers never get null back.
        if (originWnds == null || originWnds.isEmpty()) {
            return new ArrayList<>();
        }
        List<VideoInfo> resultWnds = new ArrayList<>(originWnds.size());
        for (VideoInfo videoInfo : originWnds) {
            VideoInfo resultWnd = new VideoInfo();
            // Each element gets a fresh VideoInfo filled by copyTo, and the list keeps the source
            // order.
            videoInfo.copyTo(resultWnd);
            resultWnds.add(resultWnd);
        }
        return resultWnds;
    }

    protected boolean containUserWnd(List<VideoInfo> wnds, long userId) {
        // The first match returns true, and an empty list returns false.
        for (VideoInfo wnd : wnds) {
            if (wnd.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    protected void logI(String tag, String msg, int fixedOrAutoMode) {
        // Logging happens only when the given mode equals the current one. For example, with the
        // current mode MODE_AUTO, a call passing MODE_FIXED writes nothing.
        if (this.fixedOrAutoMode == fixedOrAutoMode) {
            Logger.info(tag, msg);
        }
    }

    protected int countUserWnd(List<VideoInfo> mWnds, long userId) {
        int count = 0;
        for (VideoInfo videoInfo : mWnds) {
            // Every match is counted, so a user who appears in two windows gives 2.
            if (videoInfo.getUserId() == userId) {
                count ++;
            }
        }
        return count;
    }

    private boolean isLayoutPageInfoChanged(LayoutPageInfo oldPageInfo, LayoutPageInfo newPageInfo) {
        // Checks run from cheapest to dearest, and the first difference returns true. Screen,
        // wndCount, shareCount, fullScreenPos and forceFollow are not compared.
        if (oldPageInfo.getLayoutType() != newPageInfo.getLayoutType()) {
            return true;
        }

        if (oldPageInfo.getPage() != newPageInfo.getPage() || oldPageInfo.getPageCount() != newPageInfo.getPageCount()) {
            return true;
        }

        BaseShareBean oldLayoutViewBean = oldPageInfo.getShareBean();
        BaseShareBean newLayoutViewBean = newPageInfo.getShareBean();
        if (isShareChanged(oldLayoutViewBean, newLayoutViewBean)) {
            return true;
        }

        List<VideoInfo> originWnds = oldPageInfo.getWindows();
        List<VideoInfo> targetWnds = newPageInfo.getWindows();
        // A missing window list counts as an empty one.
        if (originWnds == null || targetWnds == null) {
            // For example, an old null list and a new empty list are both size 0, so no change is
            // reported.
            return (originWnds == null ? 0 : originWnds.size()) != (targetWnds == null ? 0 : targetWnds.size());
        }

        if (originWnds.size() != targetWnds.size()) {
            return true;
        }

        // Windows are compared position by position, so the same windows in a different order
        // count as a change.
        for (int index = 0; index < originWnds.size(); index++) {
            VideoInfo originWnd = originWnds.get(index);
            VideoInfo targetWnd = targetWnds.get(index);
            if (!originWnd.equals(targetWnd)) {
                return true;
            }
            // These flags are checked beyond equals, so toggling reception or full screen on an
            // otherwise equal window counts as a change.
            if (originWnd.isReceiveVideo() != targetWnd.isReceiveVideo()
                    || originWnd.isFullScreen() != targetWnd.isFullScreen()){
                return true;
            }
        }

        return false;
    }

    private boolean isShareChanged(BaseShareBean oldLayoutViewBean, BaseShareBean newLayoutViewBean) {
        // Two nulls mean no change, and exactly one null means a change. When both beans exist,
        // only id and the full-screen flag are compared, so a different type or user id alone is
        // not a change.
        if (oldLayoutViewBean == null && newLayoutViewBean == null) {
            return false;
        }

        if (oldLayoutViewBean != null && newLayoutViewBean != null) {
            if (oldLayoutViewBean.getId() != newLayoutViewBean.getId() || oldLayoutViewBean.isFullScreen() != newLayoutViewBean.isFullScreen()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

}
