/*
 * Keeps the fixed-layout state: ordinary, priority and polling video windows, the share tabs with
 * the active one, full-screen state and the current page. Most callbacks are synchronized on this
 * object. Server layout state comes in through onLayoutChanged, and the video and share callbacks
 * edit the lists. syncLayout then either publishes a page to the UI through notifyLayoutChanged,
 * or broadcasts the layout with setMeetingLayoutType when the local user is main speaker or
 * broadcaster and syncQuery is set. After a polling video closes, that sync is delayed on the main
 * looper.
 */
package com.bravodex.layout.android;

import android.os.Handler;
import android.os.Looper;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.entities.WhiteBoard;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 固定布局模式业务数据管理, 此类由内部调用, 设计要点:
 * 1, 只做业务数据维护, 和具体布局定制无关.
 * 2, 操作需要保证线程安全.
 *
 */
class FixedLayoutDataModel extends AbsLayoutModel {
    public static final String TAG = "LayoutManagerFixed";
    /**
     * 是否锁定全屏, true时只显示此画面, 上下翻页无效
     */
    private boolean lockedFullScreen = false;
    /**
     * 布局
     */
    private int layoutMode = 3;
    /**
     * Together with layoutMode, mapped to layoutType by FixedLayoutPagingUtils.mapLayoutType in
     * onLayoutChanged.
     */
    private RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;

    /**
     * Ordinary video windows; a host rebuilds this list from the split area sorted by position,
     * other users fill it through onVideoOpen; paging and video data blocks read it after
     * priorityWnd.
     */
    private final List<VideoInfo> windows = new ArrayList<>(64);
    //共享tab集合
    private final List<BaseShareBean> shareTabs = new ArrayList<>(8);

    /**
     * One-based page index; set back to 1 on layout type change, on a server layout change and
     * while a locked full screen is shown.
     */
    private int currentPage = 1;
    /**
     * The locally chosen full-screen window from onVideoFullScreen; resetFullScreenWnd clears it.
     */
    private VideoInfo fullScreenWnd;
    /**
     * Window locked to full screen by the server's fullDataBlock; resetFullScreenWnd does not
     * touch it, only onLayoutChanged and onUserRemove release it.
     */
    private VideoInfo lockedFullScreenWnd;
    private BaseShareBean activeShareTab;
    /**
     * Searched before windows when matching full-screen targets, and placed first in the video
     * data blocks and on pages.
     */
    private final List<VideoInfo> priorityWnd = new ArrayList<>(1);
    /**
     * Videos opened with a polling state; mergeVideoWnd appends them after windows when pages are
     * measured.
     */
    private final List<VideoInfo> pollingWnd = new ArrayList<>(1);
    /**
     * Last page info handed out by a measure method, compared with isPageChanged to skip UI
     * updates that would change nothing.
     */
    private LayoutPageInfo currentLayoutPage;
    /**
     * Pending delayed sync, kept so a later syncLayout call can cancel it before posting a new one
     * or running at once.
     */
    private Runnable syncAction;
    /**
     * Posts delayed syncs to the main looper, so realSyncLayout then runs on the UI thread and
     * takes this object's lock there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Orders windows by ascending getPosition using explicit comparison; for positions 3 and 1 it
     * returns 1, so the window at 1 sorts first.
     */
    private final Comparator<VideoInfo> comparator  = (o1, o2) -> {
        if (o1.getPosition() == o2.getPosition()) {
            return 0;
        }
        return o1.getPosition() > o2.getPosition() ? 1 : -1;
    };

    /**
     * Set when a polling video closes; the next syncLayout consumes it and delays the sync instead
     * of running it at once.
     */
    private boolean pollingFlag;

    public FixedLayoutDataModel(MeetingContext meetingContext,
                         IPublishLayoutAction publishLayoutAction) {
        super(meetingContext, publishLayoutAction);
        // Marks the inherited mode as fixed from the start, so calls before the first layout
        // change already see MODE_FIXED.
        fixedOrAutoMode = MODE_FIXED;
    }

    /**
     * Returns 1 and changes nothing when the new mode is not fixed; otherwise clears local full
     * screen, returns to page 1 and returns 0.
     */
    @Override
    synchronized int onLayoutTypeChanged(int fixedOrAutoMode, LayoutType layoutType) {
        if (fixedOrAutoMode != MODE_FIXED) {
            //非固定
            return 1;
        }

        resetFullScreenWnd();
        currentPage = 1;
        return 0;
    }

    /**
     * No-op in fixed mode.
     */
    @Override
    void onVideoFullScreenStateChanged(VideoInfo videoInfo) {

    }

    /**
     * No-op in fixed mode; window order comes from the server's split area instead.
     */
    @Override
    void onVideoPositionChanged(List<VideoInfo> list) {

    }

    /**
     * Applies a server layout; a null state is ignored, and the stored mode is replaced before any
     * full-screen state is touched.
     */
    @Override
    synchronized void onLayoutChanged(RoomWndState state, int what, int fixedOrAutoMode) {
        if (state == null) {
            return;
        }

        this.fixedOrAutoMode = fixedOrAutoMode;
        resetFullScreenWnd();

        // 总窗口数+分屏样式
        layoutMode = state.layoutMode;
        // The split style is carried in splitArea.userData and narrowed to int; no split area reads
        // as the automatic split.
        splitStyle = RoomWndState.SplitStyle.setValue(state.splitArea == null ? 0 : (int) state.splitArea.userData);
        // Example: layoutMode and splitStyle are looked up together, so the same window count with
        // a different split style can yield a different layoutType.
        layoutType = FixedLayoutPagingUtils.mapLayoutType(layoutMode, splitStyle);

        currentPage = 1;
        //如果是会议管理员，页面不会通过onVideoOpen获取数据，此处需要获取数据
        if (meetingContext.getUserModel().hasHost()) {
            // Only a host rebuilds windows here; other users keep the entries collected by
            // onVideoOpen and onVideoClose.
            windows.clear();
            windows.addAll(getVideoWnd(state));
            Collections.sort(windows, comparator);
        }

        // 全屏
        if (state.fullDataBlock == null) {
            // A missing fullDataBlock leaves any existing locked full screen exactly as it was.
            return;
        }
        // A nonzero dataID is the user id of the window to lock and userData is its media id; zero
        // means cancel.
        if (state.fullDataBlock.dataID != 0) {
            //处理之前可能存在的全屏
            resetFullScreenWnd();
            // Releases the previous locked window first, so at most one window carries a
            // server-locked full-screen flag.
            if (lockedFullScreenWnd != null) {
                lockedFullScreenWnd.setFullScreen(false);
                lockedFullScreenWnd = null;
            }
            // Set even if no window matches below; notifyLayoutChanged then falls back to normal
            // paging, because it also needs lockedFullScreenWnd to be non-null.
            lockedFullScreen = true;
            long fullUserId = state.fullDataBlock.dataID;
            long fullMediaId = state.fullDataBlock.userData;
            logI(TAG, "set userId=" + fullUserId + " mediaId=" + fullMediaId + " full screen");

            // 设置参会人视频窗口全屏
            for (VideoInfo wnd : priorityWnd) {
                if (wnd.getUserId() == fullUserId && wnd.getMediaId() == fullMediaId) {
                    wnd.setFullScreen(true);
                    lockedFullScreenWnd = wnd;
                    return;
                }
            }
            // Reached only when no priority window matched, since a match there returns at once.
            for (VideoInfo wnd : windows) {
                if (wnd.getUserId() == fullUserId && wnd.getMediaId() == fullMediaId) {
                    wnd.setFullScreen(true);
                    lockedFullScreenWnd = wnd;
                    break;
                }
            }
        } else {
            // dataID 0 releases the lock, so paging resumes at the next notifyLayoutChanged.
            logI(TAG, "取消全屏");
            if (lockedFullScreenWnd != null) {
                lockedFullScreenWnd.setFullScreen(false);
            }
            lockedFullScreenWnd = null;
            lockedFullScreen = false;
        }
    }

    /**
     * Resets first so only one local full-screen window exists; a false flag just resets, and a
     * pair matching no window leaves none full screen.
     */
    @Override
    synchronized void onVideoFullScreen(long userId, int mediaId, boolean fullScreen) {
        //重置全屏
        resetFullScreenWnd();

        if (!fullScreen) {
            return;
        }
        for (VideoInfo wnd : priorityWnd) {
            if (wnd.getUserId() == userId && wnd.getMediaId() == mediaId) {
                wnd.setFullScreen(true);
                fullScreenWnd = wnd;
                return;
            }
        }
        for (VideoInfo wnd : windows) {
            if (wnd.getUserId() == userId && wnd.getMediaId() == mediaId) {
                wnd.setFullScreen(true);
                fullScreenWnd = wnd;
                return;
            }
        }
    }

    /**
     * Acts only on the active share; a whiteboard's scale is set to 0 before its full-screen flag
     * is toggled.
     */
    @Override
    synchronized void onShareTabFullScreen(long shareId, boolean fullScreen) {
        if (activeShareTab == null || activeShareTab.getId() != shareId) {
            return;
        }

        resetFullScreenWnd();
        if (activeShareTab instanceof WhiteBoard) {
            ((WhiteBoard) activeShareTab).setScale(0f);
        }
        activeShareTab.setFullScreen(fullScreen);
    }

    @Override
    synchronized void onMainSpeakerChanged(BaseUser user) {
        if (user == null) {
            return;
        }

        if (user.isLocalUser()) {    // 固定模式，本地是由服务器完成处理
            user.isMainSpeakerDone();
        }
    }

    /**
     * No-op in fixed mode: windows are added only when their video opens.
     */
    @Override
    synchronized void onUserAdd(VideoInfo videoInfo) {
    }

    /**
     * Matches are collected first and removed afterwards, because removing from a list while
     * iterating it with for-each throws ConcurrentModificationException.
     */
    @Override
    synchronized void onUserRemove(long userId) {
        List<VideoInfo> removed = new ArrayList<>();
        for (VideoInfo videoInfo : priorityWnd) {
            if (videoInfo.getUserId() == userId) {
                removed.add(videoInfo);
            }
        }
        priorityWnd.removeAll(removed);

        removed.clear();
        for (VideoInfo videoInfo : windows) {
            if (videoInfo.getUserId() == userId) {
                removed.add(videoInfo);
            }
        }
        windows.removeAll(removed);

        removed.clear();
        BaseUser host = meetingContext.getUserModel().getHost();
        // The locked full screen is dropped when the removed user is the host or when no host
        // exists, whatever window is locked.
        if (lockedFullScreenWnd != null && (host == null || host.getUserId() == userId)) {
            lockedFullScreenWnd.setFullScreen(false);
            lockedFullScreen = false;
            lockedFullScreenWnd = null;
        }
    }

    /**
     * Polling videos go to pollingWnd only; others replace or join windows.
     */
    @Override
    synchronized void onVideoOpen(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        //轮询打开的视频
        if (videoInfo.getPollingState() != null) {
            // A polling window's receive flag follows only the global receiveVideo switch, without
            // a per-user video check.
            videoInfo.setReceiveVideo(receiveVideo);
            if (!pollingWnd.contains(videoInfo)) {
                pollingWnd.add(videoInfo);
            }
            logI(TAG, "polling start:" + videoInfo.getPollingState());
            return;
        }

        // Precedence reads as (receiveVideo && isVideoDone) || isLocalUser; with receiveVideo
        // false a local window still gets true.
        videoInfo.setReceiveVideo(receiveVideo && videoInfo.getVideoUser().isVideoDone(videoInfo.getMediaId()) || videoInfo.isLocalUser());
        // Updates the existing entry in place with copyTo, so references such as fullScreenWnd
        // that point at it stay valid.
        if (windows.contains(videoInfo)) {
            for (VideoInfo wnd : windows) {
                if (videoInfo.getUserId() == wnd.getUserId() && videoInfo.getMediaId() == wnd.getMediaId()) {
                    videoInfo.copyTo(wnd);
                    break;
                }
            }
        } else {
            windows.add(videoInfo);
        }
    }

    /**
     * A polling close sets pollingFlag so the next sync is delayed; then the windows entry with
     * the same user and media id is switched off and removed.
     */
    @Override
    synchronized void onVideoClose(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        if (videoInfo.getPollingState() != null) {
            pollingFlag = true;
            pollingWnd.remove(videoInfo);
            logI(TAG, "polling end:" + videoInfo);
        }

        VideoInfo closedWnd = null;
        //如果是轮询结束的视频，需要从windows中更新
        for (VideoInfo wnd : windows) {
            if (wnd.getUserId() == videoInfo.getUserId() && wnd.getMediaId() == videoInfo.getMediaId()) {
                closedWnd = wnd;
                break;
            }
        }
        if (closedWnd != null) {
            closedWnd.setReceiveVideo(false);
            windows.remove(closedWnd);
        }
    }

    /**
     * The stored flag is also read by later onVideoOpen and createVideoInfo calls, so windows
     * created afterwards follow it.
     */
    @Override
    synchronized void onReceiveVideoStateChanged(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;

        updateReceiveVideoState(priorityWnd, receiveVideo);
        updateReceiveVideoState(windows, receiveVideo);
    }

    /**
     * No duplicate check; the list index later becomes the share data block pos.
     */
    @Override
    synchronized void onShareTabAdd(BaseShareBean shareTab) {
        shareTabs.add(shareTab);
    }

    /**
     * Removes only the first tab with the id; an unknown id changes nothing.
     */
    private void shareRemove(long shareId) {
        BaseShareBean removed = null;
        for (BaseShareBean shareBean : shareTabs) {
            if (shareBean.getId() == shareId) {
                removed = shareBean;
                break;
            }
        }
        if (removed != null) {
            shareTabs.remove(removed);
        }
    }

    /**
     * Clears full screen on the previous active share so only the new one can hold it; a null
     * argument leaves no active share.
     */
    @Override
    synchronized void onShareTabActive(BaseShareBean shareTab) {
        // 取消上一个激活共享的全屏
        if (activeShareTab != null && activeShareTab.isFullScreen()) {
            activeShareTab.setFullScreen(false);
        }
        activeShareTab = shareTab;
    }

    /**
     * The active share is cleared only when both type and id match, but the tab list is pruned by
     * id alone.
     */
    @Override
    synchronized void onShareTabRemove(BaseShareBean shareTab) {
        if (activeShareTab != null && activeShareTab.getType() == shareTab.getType() &&
                activeShareTab.getId() == shareTab.getId()) {
            activeShareTab.setFullScreen(false);
            activeShareTab = null;
        }

        shareRemove(shareTab.getId());
    }

    /**
     * Returns -1 beyond the page count, 0 when already on that page, otherwise the new page
     * number. Example: 5 pages and page 7 gives -1. The count here uses all share tabs, while
     * measureChanged counts only the active one.
     */
    @Override
    synchronized int flipOver(int screenId, int page) {
        List<VideoInfo> mergeWnd = mergeVideoWnd();

        int pageCount = FixedLayoutPagingUtils.pageCount(layoutType, shareCount(),
                priorityWnd.size(), mergeWnd.size(), layoutConfig.getPageSize());
        if (page > pageCount) {
            logI(TAG, "invalid page number, page count=" + pageCount + ", page=" + page);
            return -1;
        }

        if (currentPage == page) {
            return 0;
        }

        //恢复全屏
        resetFullScreenWnd();
        currentPage = page;
        return page;
    }

    @Override
    synchronized void syncLayout(int mode, boolean uiRefresh, boolean syncQuery) {
        // A polling close replaces any pending sync with a new one posted after 500 ms, so a burst
        // of syncs after the close collapses into one run with the latest arguments.
        if (pollingFlag) {
            if (syncAction != null) {
                mainHandler.removeCallbacks(syncAction);
                logI(TAG, "remove sync runnable 1");
            }
            pollingFlag = false;
            syncAction = () -> {
                logI(TAG, "do sync runnable");
                realSyncLayout(mode, uiRefresh, syncQuery);
            };
            logI(TAG, "post delay sync runnable");
            mainHandler.postDelayed(syncAction, 500);
        } else {
            // Without the flag, a pending delayed sync is cancelled and the sync runs at once, so
            // it cannot repeat later with stale arguments.
            if (syncAction != null) {
                mainHandler.removeCallbacks(syncAction);
                syncAction = null;
                logI(TAG, "remove sync runnable 2");
            }
            realSyncLayout(mode, uiRefresh, syncQuery);
        }
    }

    /**
     * A locked full screen takes priority over paging; a null page info means nothing changed and
     * nothing is published.
     */
    @Override
    void notifyLayoutChanged(int mode, boolean uiRefresh) {
        // 页面发生变化
        logI(TAG, "notify(UI) layout changed: layoutType=" + layoutType + " current Page=" + currentPage);
        LayoutPageInfo pageInfo;
        if (lockedFullScreen && lockedFullScreenWnd != null) {
            pageInfo = measureLockedFullScreen(lockedFullScreenWnd);
        } else {
            pageInfo = measureChanged(currentPage, uiRefresh);
        }
        if (pageInfo != null) {
            publishLayoutAction.publishLayout(pageInfo);
        }
    }

    @Override
    int getCurrentPage() {
        return currentPage;
    }

    /**
     * 设置本地布局
     */
    @Override
    void setRoomWndState() {
        // Builds type and split style from the current counts as the broadcast path does, but
        // applies them only as local window state.
        com.comix.meeting.entities.LayoutType type = LayoutTypeUtils.layoutTypeFixed(layoutType, shareCount());
        RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyleFixed(layoutType, wndCount(), shareCount());
        meetingContext.getLayoutModel().setLocalWndState(type, 0, style, getShareDataBlock(), getVideoDataBlock(), null);
    }

    /**
     * 此方法处理最终的广播（同步）布局逻辑, 此方法为布局模块私有(内部调用)
     *
     * @param mode      as constants MODE_XX.
     * @param uiRefresh 是否强制更新(UI)
     * @param syncQuery 是否已同步查询返回
     */
    private synchronized void realSyncLayout(int mode, boolean uiRefresh, boolean syncQuery) {
        /* 此处需要处理 会管/演讲者/普通用户: 会管和演讲者同步 其它(本地)仅更新即可 */
        BaseUser user = meetingContext.getUserModel().getLocalUser();
        // Without a local user nothing is published or broadcast.
        if (user == null) {
            return;
        }

        // Reads as (not main speaker and not broadcaster) or no sync query: such users only
        // refresh their own UI.
        if (!user.isMainSpeakerDone() && !user.isBroadcaster() || !syncQuery) {    // broadcaster
            notifyLayoutChanged(mode, uiRefresh);
            return;
        }

        /* 固定布局下广播布局时, 附加本地共享和视频信息 */
        com.comix.meeting.entities.LayoutType type = LayoutTypeUtils.layoutTypeFixed(layoutType, shareCount());
        // The broadcast carries the local share and video data blocks together with the computed
        // type and split style.
        RoomWndState.SplitStyle style = LayoutTypeUtils.splitStyleFixed(layoutType, wndCount(), shareCount());
        logI(TAG, "broadcast layout layoutType=" + type + " SplitMode=" + style);
        meetingContext.getLayoutModel()
                .setMeetingLayoutType(type, 0, style, getShareDataBlock(), getVideoDataBlock(), null);
    }

    /**
     * <pre>
     * 共享数据组装RoomWnd dataBlocks, 格式如下：
     * int               mID;
     * int               mPos;
     * DataType          mDataType;
     * </pre>
     */
    private RoomWndState.DataBlock[] getShareDataBlock() {
        // One block per share tab in list order; pos is the list index narrowed to a byte.
        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[shareTabs.size()];
        int p = 0;
        for (BaseShareBean share : shareTabs) {
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = (byte) p;
            // App, media and video shares are identified by their owner's user id; every other
            // share type by its share id.
            if (share.getType() == RoomWndState.DataType.DATA_TYPE_APPSHARE
                    || share.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE
                    || share.getType() == RoomWndState.DataType.DATA_TYPE_VIDEO) {
                dataBlock.dataID = share.getUserId();
            } else {
                dataBlock.dataID = share.getId();
            }
            dataBlock.userData = 0;
            dataBlock.dataType = share.getType().getValue();
            dataBlocks[p] = dataBlock;
            p++;
        }
        return dataBlocks;
    }

    /**
     * <pre>
     * 视频数据组装RoomWnd dataBlocks, 格式如下：
     * int               mUserID;
     * int               mMediaID;
     * int               mPos;
     * DataType          mDataType;
     * </pre>
     */
    private RoomWndState.DataBlock[] getVideoDataBlock() {
        // Priority windows come first and positions continue into windows; 2 priority and 3
        // ordinary windows give pos 0 to 4.
        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[windows.size() + priorityWnd.size()];
        int p = 0;
        for (VideoInfo window : priorityWnd) {
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = (byte) p;
            dataBlock.dataID = window.getUserId();
            dataBlock.userData = window.getMediaId();
            // DATA_TYPE_VIDEO: 视频, 8: 图片
            if (window.isReceiveVideo()) {
                dataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.getValue();
            } else {
                dataBlock.dataType = 8;
            }

            dataBlocks[p] = dataBlock;
            p++;
        }
        for (VideoInfo window : windows) {
            RoomWndState.DataBlock dataBlock = new RoomWndState.DataBlock();
            dataBlock.pos = (byte) p;
            dataBlock.dataID = window.getUserId();
            dataBlock.userData = window.getMediaId();
            if (window.isReceiveVideo()) {
                dataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.getValue();
            } else {
                dataBlock.dataType = 8;
            }

            dataBlocks[p] = dataBlock;
            p++;
        }
        return dataBlocks;
    }

    /**
     * Counts only the active share (0 or 1), returns null past the last page, and always returns
     * the first page info it builds.
     */
    private LayoutPageInfo measureChanged(int page, boolean force) {
        int sCount = activeShareTab == null ? 0 : 1;
        int pCount = priorityWnd.size();
        List<VideoInfo> mergeWnd = mergeVideoWnd();
        int vCount = mergeWnd.size();

        int pageCount = FixedLayoutPagingUtils.pageCount(layoutType, sCount, pCount, vCount, layoutConfig.getPageSize());
        if (page > pageCount) {
            return null;
        }
        // The page is committed before the change check, so currentPage moves even when no page
        // info is returned.
        currentPage = page;
        BaseShareBean shareTab = FixedLayoutPagingUtils.getShareTab(layoutType, currentPage, activeShareTab);
        List<VideoInfo> pageWnd = FixedLayoutPagingUtils.getPageWnd(layoutType, currentPage, priorityWnd, mergeWnd, layoutConfig.getPageSize());
        // The last argument is true only on the first page; the full-screen slot comes from
        // calFullScreenPos.
        LayoutPageInfo newPageInfo = new LayoutPageInfo(layoutType, currentPage, pageCount,
                cloneShareBean(shareTab), cloneWnd(pageWnd), wndCount(), shareCount(), calFullScreenPos(pageWnd, shareTab), currentPage == 1);

        // refresh UI
        if (currentLayoutPage == null) {
            currentLayoutPage = newPageInfo;
            return newPageInfo;
        } else if (!isPageChanged(currentLayoutPage, newPageInfo) && !force) {
            logI(TAG, "page info not changed, will not notify UI");
            return null;
        }

        currentLayoutPage = newPageInfo;
        return newPageInfo;
    }

    /**
     * Builds a one-window VIDEO_1 page, page 1 of 1 with no share; unlike measureChanged it has no
     * force flag, so an unchanged page is never republished.
     */
    private LayoutPageInfo measureLockedFullScreen(VideoInfo fullScreenWnd) {
        currentPage = 1;
        List<VideoInfo> mergeWnd = new ArrayList<>();
        mergeWnd.add(fullScreenWnd);

        LayoutPageInfo newPageInfo = new LayoutPageInfo(LayoutType.VIDEO_1, currentPage, 1,
                null, cloneWnd(mergeWnd), wndCount(), shareCount(), calFullScreenPos(mergeWnd, null), true);

        // refresh UI
        if (currentLayoutPage == null) {
            currentLayoutPage = newPageInfo;
            return newPageInfo;
        } else if (!isPageChanged(currentLayoutPage, newPageInfo)) {
            logI(TAG, "page info not changed, will not notify UI");
            return null;
        }

        currentLayoutPage = newPageInfo;
        return newPageInfo;
    }

    /**
     * With no polling windows it returns the live windows list itself, not a copy.
     */
    private List<VideoInfo> mergeVideoWnd() {
        if (pollingWnd.isEmpty()) {
            return windows;
        }

        List<VideoInfo> removeWnd = new ArrayList<>();
        for (VideoInfo wnd : pollingWnd) {
            // Polling windows whose user no longer exists are dropped before merging.
            if (meetingContext.getUserModel().getUser(wnd.getUserId()) == null) {
                removeWnd.add(wnd);
            }
        }
        pollingWnd.removeAll(removeWnd);

        removeWnd.clear();
        // Ordinary windows equal to a polling window are removed from windows, so the merged list
        // holds windows first, then polling windows, with no pair equal.
        for (VideoInfo wnd : pollingWnd) {
            for (VideoInfo video : windows) {
                if (wnd.equals(video)) {
                    removeWnd.add(video);
                }
            }
        }
        windows.removeAll(removeWnd);

        List<VideoInfo> merge = new ArrayList<>(windows.size() + pollingWnd.size());
        merge.addAll(windows);
        merge.addAll(pollingWnd);
        return merge;
    }

    /**
     * tabArea.userData holds the pos of the active tab; the block at that pos supplies the share
     * id, and a missing area, empty block list or unmatched pos gives null.
     */
    private BaseShareBean getActiveShareBean(RoomWndState state) {
        if (state.tabArea == null) {
            return null;
        }

        RoomWndState.DataBlock dataBlockWrap = null;    // 目前是tab激活, 取UserData
        long pos = state.tabArea.userData;
        RoomWndState.DataBlock[] dataBlocks = state.tabArea.dataBlockList;
        if (dataBlocks == null || dataBlocks.length == 0) {
            return null;
        }
        for (RoomWndState.DataBlock dataBlock : dataBlocks) {
            if (dataBlock.pos == pos) {
                dataBlockWrap = dataBlock;
                break;
            }
        }
        if (dataBlockWrap == null) {
            return null;
        }

        long shareId = dataBlockWrap.dataID;
        return meetingContext.getShareModel().getShareBean(shareId);
    }

    /**
     * Returns an empty list when the split area or its block list is missing, and skips blocks
     * whose user id is unknown.
     */
    private List<VideoInfo> getVideoWnd(RoomWndState state) {
        List<VideoInfo> videoWnd = new ArrayList<>();
        RoomWndState.AreaData splitArea = state.splitArea;
        if (splitArea == null || splitArea.dataBlockList == null) {
            return videoWnd;
        }

        for (RoomWndState.DataBlock dataBlock : splitArea.dataBlockList) {
            BaseUser user = meetingContext.getUserModel().getUser(dataBlock.dataID);
            if (user == null) {
                continue;
            }

            boolean enabledPreview = meetingContext.getVideoModel().isEnabledPreview();
            // The local user's window counts when preview is enabled, even if its block is not of
            // video type.
            boolean isLocal = user.isLocalUser() && enabledPreview;
            // 视频
            if (dataBlock.dataType != RoomWndState.DataType.DATA_TYPE_VIDEO.getValue() && !isLocal) {
                continue;
            }

            VideoInfo videoInfo = createVideoInfo(user, dataBlock.userData, dataBlock.pos);
            // Precedence reads as (not yet present and receiving) or local, so a local window is
            // added even when an equal entry is already in the list.
            if (!videoWnd.contains(videoInfo) && videoInfo.isReceiveVideo() || isLocal) {
                videoWnd.add(videoInfo);
            }
        }
        return videoWnd;
    }

    /**
     * The media id is narrowed to a byte; the receive flag uses the same rule as onVideoOpen.
     */
    private VideoInfo createVideoInfo(BaseUser user, long mediaId, int pos) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUser(user);
        videoInfo.setMediaId((byte) mediaId);
        videoInfo.setPosition(pos);
        videoInfo.setReceiveVideo(receiveVideo && videoInfo.getVideoUser().isVideoDone(videoInfo.getMediaId()) || videoInfo.isLocalUser());
        return videoInfo;
    }

    /**
     * Returns a one-based slot: 1 for a full-screen share, otherwise the window's index after the
     * share slot. With a share shown, the third window full screen gives 2 + 2 = 4; 0 means none.
     */
    private int calFullScreenPos(List<VideoInfo> pageWnd, BaseShareBean activeShareTab) {
        if (activeShareTab != null && activeShareTab.isFullScreen()) {
            logI(TAG, "设置共享窗体全屏");
            return 1;
        }

        int startIndex = activeShareTab != null ? 2 : 1;
        for (VideoInfo video : pageWnd) {
            if (video.isFullScreen()) {
                logI(TAG, "设置参会人视频窗体全屏:" + (startIndex) + " 是否有共享：" + activeShareTab);
                return startIndex;
            }
            startIndex++;
        }
        return 0;
    }

    /**
     * Clears the local full-screen window and every share's flag, but never the server-locked
     * window.
     */
    private void resetFullScreenWnd() {
        if (fullScreenWnd != null) {
            fullScreenWnd.setFullScreen(false);
            fullScreenWnd = null;
        }
        if (activeShareTab != null) {
            activeShareTab.setFullScreen(false);
        }
        for (BaseShareBean shareTab : shareTabs) {
            if (shareTab != null)
                shareTab.setFullScreen(false);
        }
    }

    /**
     * @return 获取窗体数量
     */
    private int wndCount() {
        return priorityWnd.size() + windows.size() + 1;
    }

    /**
     * @return 共享数量
     */
    private int shareCount() {
        return shareTabs.size();
    }

    /**
     * 更新窗口的接收视频状态
     */
    private void updateReceiveVideoState(List<VideoInfo> wndList, boolean receiveVideo) {
        // Null entries are skipped.
        for (VideoInfo wnd : wndList) {
            if (wnd == null) {
                continue;
            }

            // Turning receive on restores each window's video state, as onVideoOpen sets it (the
            // local window always receives). Turning it off forces every window to false.
            if (receiveVideo) {
                wnd.setReceiveVideo(wnd.getVideoUser().isVideoDone(wnd.getMediaId()) || wnd.isLocalUser());
            } else {
                wnd.setReceiveVideo(false);
            }
        }
    }

    /**
     * Tags every log line with MODE_FIXED.
     */
    private void logI(String tag, String msg) {
        logI(tag, msg, MODE_FIXED);
    }
}
