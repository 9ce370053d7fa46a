/*
 * Keeps the window list for auto layout mode and publishes one page of it at a time. Every user
 * has a window, with the local user at the front, and each extra video channel gets its own window
 * placed after that user's windows. Meeting events change windows, shareTabs, activeShareTab,
 * fullScreenWnd and currentPage while holding the object lock. notifyLayoutChanged then clamps the
 * page, builds a LayoutPageInfo through PagingUtils and passes it to IPublishLayoutAction. It
 * skips publishing when nothing differs from the last published page, unless uiRefresh is set.
 */
package com.bravodex.layout.android;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.entities.WhiteBoard;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动布局模式业务数据管理, 此类由内部调用:
 * 每个入会用户一个窗口(视频或头像), 额外的视频通道各一个窗口; 分页由{@link PagingUtils}计算, 添加按钮在每页最后。
 */
class AutoLayoutDataModel extends AbsLayoutModel {
    public static final String TAG = "LayoutManagerAuto";

    /**
     * Holds the windows in display order, with possibly several per user (one per media id).
     * pageWnds later splits this list into video and avatar groups, keeping the order within each
     * group.
     */
    private final List<VideoInfo> windows = new ArrayList<>(64);
    private final List<BaseShareBean> shareTabs = new ArrayList<>(8);
    /**
     * 添加按钮窗口，没有用户
     */
    private final VideoInfo addWnd = new VideoInfo();
    /**
     * Share shown on page 1 (except in video auto layout); null when no tab is active.
     */
    private BaseShareBean activeShareTab;
    /**
     * Window whose full-screen flag is set. It is kept so resetFullScreen can clear the flag, and
     * it is dropped when that window is removed.
     */
    private VideoInfo fullScreenWnd;
    /**
     * One-based page. It can exceed the page count after windows are removed, until
     * notifyLayoutChanged clamps it.
     */
    private int currentPage = 1;
    /**
     * Last published page, compared against new pages to suppress duplicate publishes. Null forces
     * the next notifyLayoutChanged to publish.
     */
    private LayoutPageInfo currentLayoutPage;

    AutoLayoutDataModel(MeetingContext meetingContext, IPublishLayoutAction publishLayoutAction) {
        super(meetingContext, publishLayoutAction);
        fixedOrAutoMode = MODE_AUTO;
    }

    @Override
    synchronized int onLayoutTypeChanged(int fixedOrAutoMode, LayoutType layoutType) {
        if (fixedOrAutoMode != MODE_AUTO) {
            return 1;
        }
        this.layoutType = layoutType;
        currentPage = 1;
        return 0;
    }

    @Override
    synchronized void syncLayout(int mode, boolean uiRefresh, boolean syncQuery) {
        // syncQuery is not used in auto mode; syncing is just a notify.
        notifyLayoutChanged(mode, uiRefresh);
    }

    /**
     * 自动布局不设置本地分层
     */
    @Override
    void setRoomWndState() {
    }

    @Override
    void onMainSpeakerChanged(BaseUser mainSpeakerUser) {
    }

    @Override
    synchronized void onUserAdd(VideoInfo videoInfo) {
        if (videoInfo == null || containUserWnd(windows, videoInfo.getUserId())) {
            return;
        }
        if (videoInfo.isLocalUser()) {
            // 本地用户排在第一位
            VideoInfo local = getLocalVideoInfo(videoInfo.getVideoUser());
            local.setReceiveVideo(videoInfo.isReceiveVideo());
            windows.add(0, local);
        } else {
            videoInfo.setReceiveVideo(receiveVideo && videoInfo.isReceiveVideo());
            windows.add(videoInfo);
        }
        logI(TAG, "user add:" + videoInfo, MODE_AUTO);
    }

    @Override
    synchronized void onUserRemove(long userId) {
        // Matches are collected first and removed afterwards, because removing while iterating
        // would throw ConcurrentModificationException. Every window of the user goes, including
        // extra channels.
        List<VideoInfo> removed = new ArrayList<>();
        for (VideoInfo wnd : windows) {
            if (wnd.getUserId() == userId) {
                removed.add(wnd);
            }
        }
        windows.removeAll(removed);
        // Dropping the reference keeps resetFullScreen from touching a window no longer in the
        // list.
        if (fullScreenWnd != null && fullScreenWnd.getUserId() == userId) {
            fullScreenWnd = null;
        }
    }

    @Override
    synchronized void onVideoOpen(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // The local user always sees their own video, whatever the global receive flag is.
        boolean receive = receiveVideo || videoInfo.isLocalUser();
        VideoInfo wnd = findWnd(videoInfo.getUserId(), videoInfo.getMediaId());
        if (wnd != null) {
            wnd.setReceiveVideo(receive);
            return;
        }
        // The last index is used so that a further channel goes after the channels the user
        // already has.
        int index = lastUserWndIndex(videoInfo.getUserId());
        if (index < 0) {
            // 用户还没有窗口
            onUserAdd(videoInfo);
            return;
        }
        VideoInfo userWnd = windows.get(index);
        if (countUserWnd(windows, videoInfo.getUserId()) == 1 && !userWnd.isReceiveVideo()) {
            // 头像窗口改为该视频
            userWnd.setMediaId(videoInfo.getMediaId());
            userWnd.setReceiveVideo(receive);
            return;
        }
        // 额外的视频通道，放在该用户窗口之后
        VideoInfo newWnd = new VideoInfo();
        videoInfo.copyTo(newWnd);
        newWnd.setReceiveVideo(receive);
        windows.add(index + 1, newWnd);
    }

    @Override
    synchronized void onVideoFullScreen(long userId, int mediaId, boolean openFullScreen) {
        resetFullScreen();
        if (!openFullScreen) {
            return;
        }
        VideoInfo wnd = findWnd(userId, mediaId);
        if (wnd == null) {
            return;
        }
        wnd.setFullScreen(true);
        fullScreenWnd = wnd;
        // 翻到全屏窗口所在的页
        int pageCount = pageCount();
        // This scans the pages in order. Each pageWnds call rebuilds the split lists, so the cost
        // grows with pages times windows.
        for (int page = 1; page <= pageCount; page++) {
            if (pageWnds(page).contains(wnd)) {
                currentPage = page;
                break;
            }
        }
    }

    @Override
    synchronized void onVideoClose(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        VideoInfo wnd = findWnd(videoInfo.getUserId(), videoInfo.getMediaId());
        if (wnd == null) {
            return;
        }
        if (countUserWnd(windows, videoInfo.getUserId()) > 1) {
            // 用户还有其它窗口，关闭这个窗口
            windows.remove(wnd);
            if (wnd == fullScreenWnd) {
                fullScreenWnd = null;
            }
        } else {
            // 最后一个窗口显示头像
            wnd.setReceiveVideo(false);
        }
    }

    /**
     * 用户排序: 按列表顺序排列窗口，列表中没有的窗口排在后面
     */
    @Override
    synchronized void onVideoPositionChanged(List<VideoInfo> videoInfos) {
        if (videoInfos == null) {
            return;
        }
        List<VideoInfo> sorted = new ArrayList<>(windows.size());
        for (VideoInfo info : videoInfos) {
            VideoInfo wnd = findWnd(info.getUserId(), info.getMediaId());
            if (wnd != null && !sorted.contains(wnd)) {
                sorted.add(wnd);
            }
        }
        for (VideoInfo wnd : windows) {
            if (!sorted.contains(wnd)) {
                sorted.add(wnd);
            }
        }
        // The list is refilled rather than replaced because the field is final.
        windows.clear();
        windows.addAll(sorted);
    }

    @Override
    void onVideoFullScreenStateChanged(VideoInfo videoInfo) {
    }

    @Override
    synchronized void onShareTabActive(BaseShareBean shareBean) {
        if (activeShareTab != null && activeShareTab.isFullScreen()) {
            activeShareTab.setFullScreen(false);
        }
        activeShareTab = shareBean;
    }

    @Override
    synchronized void onShareTabAdd(BaseShareBean shareBean) {
        shareTabs.add(shareBean);
    }

    @Override
    synchronized void onShareTabRemove(BaseShareBean shareBean) {
        if (activeShareTab != null && activeShareTab.getId() == shareBean.getId()) {
            activeShareTab.setFullScreen(false);
            activeShareTab = null;
        }
        for (BaseShareBean tab : shareTabs) {
            if (tab.getId() == shareBean.getId()) {
                shareTabs.remove(tab);
                break;
            }
        }
    }

    @Override
    synchronized void onShareTabFullScreen(long shareId, boolean openFullScreen) {
        if (activeShareTab == null || activeShareTab.getId() != shareId) {
            return;
        }
        resetFullScreen();
        if (activeShareTab instanceof WhiteBoard) {
            ((WhiteBoard) activeShareTab).setScale(0f);
        }
        activeShareTab.setFullScreen(openFullScreen);
        if (openFullScreen) {
            currentPage = 1;
        }
    }

    @Override
    synchronized void onReceiveVideoStateChanged(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
        for (VideoInfo wnd : windows) {
            wnd.setReceiveVideo(wnd.isLocalUser()
                    || receiveVideo && wnd.getVideoUser().isVideoDone(wnd.getMediaId()));
        }
    }

    @Override
    synchronized void onLayoutChanged(RoomWndState state, int what, int fixedOrAutoMode) {
        this.fixedOrAutoMode = fixedOrAutoMode;
        if (fixedOrAutoMode != MODE_AUTO) {
            // 固定布局发布过别的页, 回到自动布局时重新发布当前页
            currentLayoutPage = null;
        }
    }

    @Override
    synchronized int flipOver(int screenId, int page) {
        int pageCount = pageCount();
        if (page < 1 || page > pageCount) {
            logI(TAG, "invalid page number, page count=" + pageCount + ", page=" + page, MODE_AUTO);
            return -1;
        }
        if (currentPage == page) {
            return 0;
        }
        resetFullScreen();
        currentPage = page;
        return page;
    }

    @Override
    int getCurrentPage() {
        return currentPage;
    }

    @Override
    synchronized void notifyLayoutChanged(int mode, boolean uiRefresh) {
        logI(TAG, "notify(UI) layout changed: layoutType=" + layoutType + " current Page=" + currentPage, MODE_AUTO);
        int pageCount = pageCount();
        if (currentPage > pageCount) {
            currentPage = pageCount;
        }
        BaseShareBean pageShare = currentPage == 1 ? pageShare() : null;
        List<VideoInfo> pageWnd = pageWnds(currentPage);
        LayoutPageInfo newPageInfo = new LayoutPageInfo(layoutType, currentPage, pageCount,
                cloneShareBean(pageShare), cloneWnd(pageWnd), windows.size(), shareTabs.size(),
                calFullScreenPos(pageWnd, pageShare), currentPage == 1);
        if (currentLayoutPage != null && !uiRefresh && !isPageChanged(currentLayoutPage, newPageInfo)) {
            logI(TAG, "page info not changed, will not notify UI", MODE_AUTO);
            return;
        }
        currentLayoutPage = newPageInfo;
        publishLayoutAction.publishLayout(newPageInfo);
    }

    /**
     * 视频自动布局不显示共享
     */
    private BaseShareBean pageShare() {
        return LayoutTypeUtils.isVideoAuto(layoutType) ? null : activeShareTab;
    }

    /**
     * 每页窗口数: 全屏布局一页一个窗口(及添加按钮), 全部布局一页显示所有窗口
     */
    private int pageSize() {
        // Full screen uses two slots: one window plus the add button. ALL sizes the page above the
        // window count so everything lands on one page.
        if (layoutType == LayoutType.FULL_SCREEN) {
            return 2;
        } else if (layoutType == LayoutType.ALL) {
            return Math.max(layoutConfig.getPageSize(), windows.size() + 2);
        }
        return layoutConfig.getPageSize();
    }

    private int pageCount() {
        return PagingUtils.pageCount(layoutType, windows.size(), pageSize(), pageShare() != null);
    }

    /**
     * 接收视频的窗口在前，头像窗口在后
     */
    private List<VideoInfo> pageWnds(int page) {
        // Example: [A(avatar), B(video), C(video)] becomes videos [B, C] and avatars [A], so
        // receiving windows come first.
        List<VideoInfo> videos = new ArrayList<>();
        List<VideoInfo> avatars = new ArrayList<>();
        for (VideoInfo wnd : windows) {
            (wnd.isReceiveVideo() ? videos : avatars).add(wnd);
        }
        return PagingUtils.getPageWnds(layoutType, pageShare(), videos, avatars, addWnd, page, pageSize());
    }

    private VideoInfo findWnd(long userId, int mediaId) {
        for (VideoInfo wnd : windows) {
            if (wnd.getUserId() == userId && wnd.getMediaId() == mediaId) {
                return wnd;
            }
        }
        return null;
    }

    private int lastUserWndIndex(long userId) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a one-based position: 1 for a full-screen share, or the index of the full-screen
     * window counted after the share slot, or 0 for none. Example: with a share present and the
     * third window full screen, it returns 4.
     */
    private int calFullScreenPos(List<VideoInfo> pageWnd, BaseShareBean pageShare) {
        if (pageShare != null && pageShare.isFullScreen()) {
            return 1;
        }
        int pos = pageShare != null ? 2 : 1;
        for (VideoInfo wnd : pageWnd) {
            if (wnd.isFullScreen()) {
                return pos;
            }
            pos++;
        }
        return 0;
    }

    /**
     * The active tab is cleared separately from shareTabs because the two are tracked
     * independently.
     */
    private void resetFullScreen() {
        if (fullScreenWnd != null) {
            fullScreenWnd.setFullScreen(false);
            fullScreenWnd = null;
        }
        for (BaseShareBean shareTab : shareTabs) {
            shareTab.setFullScreen(false);
        }
        if (activeShareTab != null) {
            activeShareTab.setFullScreen(false);
        }
    }
}
