/*
 * Keeps an automatic and a fixed layout sub-model side by side and decides which of them drives
 * the meeting layout. Each window, video, share and speaker event is forwarded to both sub-models
 * so either can take over with current data, while layoutMode selects through getLayoutModel which
 * one syncs or notifies afterwards. layoutMode is recomputed from the room window state pushed
 * into changeLayout, from speaker and host changes, and from setLayoutType calls. Both sub-models
 * report finished pages back through notifyLayoutChanged, which encodes them as a protobuf layout
 * and hands the bytes to the inherited notifies listeners.
 */
package com.bravodex.layout.android;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.modules.MeetingLayoutModel;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.AbsLayoutDataModel;
import com.bravodex.layout.LayoutBuilder;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.bravodex.layout.MeetingContext;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;

/**
 * 固定布局和自动布局 进行混合 控制。
 */
public class MixtureLayoutDataModel extends AbsLayoutDataModel implements MeetingLayoutModel.RoomWndStateInterface {
    private static final String TAG = "LayoutManager";

    /**
     * 0为固定布局， 1是自动布局
     */
    private int layoutMode = AbsLayoutModel.MODE_AUTO;

    /**
     * 平等模式下分屏样式
     */
    private long speakerSplitStyle = -1;

    /**
     * 当前层的样式
     */
    private RoomWndState roomWndState;

    /**
     * Selected by getLayoutModel when layoutMode is MODE_AUTO, but fed every event even while not
     * selected.
     */
    private final AbsLayoutModel autoLayoutModel;

    /**
     * Selected when layoutMode is MODE_FIXED; like the automatic model it receives every event
     * regardless of mode.
     */
    private final AbsLayoutModel fixedLayoutModel;


    public MixtureLayoutDataModel(MeetingContext meetingContext) {
        // Both sub-models get this::notifyLayoutChanged, so whichever is active publishes through
        // the same encoder.
        super(meetingContext);
        /// 自动布局
        autoLayoutModel = new AutoLayoutDataModel(meetingContext, this::notifyLayoutChanged);
        /// 固定 布局
        fixedLayoutModel = new FixedLayoutDataModel(meetingContext, this::notifyLayoutChanged);

        /// 设置 RoomWndState 监听者
        if (meetingContext != null && meetingContext.getLayoutModel() != null) {
            // changeLayout is the only place that stores roomWndState and a non-negative
            // speakerSplitStyle, so without this registration setLayoutType can only choose
            // automatic layout.
            meetingContext.getLayoutModel().setRoomWndStateInterface(this);
        }
    }

    /**
     * 自由模式或者无主持人模式下 切换布局类型
     *
     * @param layoutType {@link LayoutType}
     * @return int  错误码
     */
    @Override
    public int setLayoutType(LayoutType layoutType) {
        // type may be replaced by VIDEO_AUTO below, while layoutType keeps the caller's value for
        // the comparisons.
        LayoutType type = layoutType;

        // These three types always select automatic layout and are passed on unchanged, even when
        // a host or split style would otherwise force fixed layout.
        if (LayoutType.VIDEO_AUTO == layoutType || LayoutType.FOCUS_AUTO == layoutType || LayoutType.FULL_SCREEN == layoutType) {
            layoutMode = AbsLayoutModel.MODE_AUTO;
        } else if (!meetingContext.getUserModel().hasHost() && !hasBroadcaster()) {
            // 无主持人“自由模式”
            layoutMode = AbsLayoutModel.MODE_AUTO;
            // With neither a host nor another user's share, any other requested type is replaced
            // by VIDEO_AUTO.
            type = LayoutType.VIDEO_AUTO;
        } else {
            // 平等模式
            if (speakerSplitStyle < 0) {
                /// 未发现主讲人，或者主讲人已经取消， 设置为自动布局
                layoutMode = AbsLayoutModel.MODE_AUTO;
            } else {
                // A non-negative speakerSplitStyle is only stored in changeLayout after
                // roomWndState has been set, so roomWndState is non-null here.
                int mode = getLayoutMode(roomWndState.layoutMode, speakerSplitStyle);
                if (mode == AbsLayoutModel.MODE_FIXED) {
                    layoutMode = AbsLayoutModel.MODE_FIXED;
                } else {
                    //  和层模式一致 自动布局
                    layoutMode = AbsLayoutModel.MODE_AUTO;
                    // The room asks for automatic layout, so the caller's type is dropped in
                    // favour of VIDEO_AUTO.
                    type = LayoutType.VIDEO_AUTO;
                }
            }
        }

        int result;
        if (layoutMode == AbsLayoutModel.MODE_FIXED) {
            Logger.debug(TAG, "设置为固定布局");
            // In fixed mode the fixed model keeps its own current type; the requested type is not
            // applied.
            result = fixedLayoutModel.onLayoutTypeChanged(layoutMode, fixedLayoutModel.getLayoutType());
        } else {
            Logger.debug(TAG, "设置为自动布局");
            result = autoLayoutModel.onLayoutTypeChanged(layoutMode, type);
        }
        // Both sub-models are told the new mode, not only the one that handled the type change.
        autoLayoutModel.setFixedOrAutoMode(layoutMode);
        fixedLayoutModel.setFixedOrAutoMode(layoutMode);
        /// 更新布局
        getLayoutModel().syncLayout(layoutMode, true, true);
        // The result is the error code of the sub-model that handled the type change; syncLayout
        // does not affect it.
        return result;
    }

    /**
     * 视频设置全屏播放
     *
     * @param userId         用户id
     * @param videoType      视频类型 {@link VideoInfo} type
     * @param isFullScreen true：全屏播放；false：不是全屏播放
     * @return 0
     */
    @Override
    public int setVideoFullScreen(long userId, int videoType, boolean isFullScreen) {
        // Both models record the full-screen state, so it is already present if layoutMode
        // switches later; only the active model notifies.
        autoLayoutModel.onVideoFullScreen(userId, videoType, isFullScreen);
        fixedLayoutModel.onVideoFullScreen(userId, videoType, isFullScreen);
        /// 通知布局更新

        getLayoutModel().notifyLayoutChanged(layoutMode, true);
        return 0;
    }

    /**
     * 共享分享全屏播放
     *
     * @param shareId        分享id
     * @param isFullScreen true：设置全屏播放；false：非全屏播放
     * @return 0
     */
    @Override
    public int setShareTabFullScreen(long shareId, boolean isFullScreen) {
        autoLayoutModel.onShareTabFullScreen(shareId, isFullScreen);
        fixedLayoutModel.onShareTabFullScreen(shareId, isFullScreen);
        getLayoutModel().notifyLayoutChanged(layoutMode, true);
        return 0;
    }

    @Override
    public void changeVideoFullScreenState(VideoInfo videoInfo) {

    }

    /**
     * 房间分层信息通知
     *
     * @param roomWndState roomWndState
     * @param what         区别状态  {@link MeetingLayoutModel.RoomWndStateInterface}
     */
    @Override
    public void changeLayout(RoomWndState roomWndState, int what) {
        // A null state is ignored, keeping the previous roomWndState and mode.
        if (roomWndState == null) {
            return;
        }
        this.roomWndState = roomWndState;

        // This local holds the room's raw mode and shadows the field; the field is written through
        // this.layoutMode below with the derived MODE_FIXED or MODE_AUTO.
        int layoutMode = roomWndState.layoutMode;
        // A missing split area counts as 0, which getLayoutMode maps to fixed only when it equals
        // SPLIT_STYLE_AUTO's value under a standard or cultivate room mode.
        long splitStyle = roomWndState.splitArea == null ? 0 : roomWndState.splitArea.userData;


        Logger.debug(TAG, "onLayoutChanged what=" + what
                + " layoutMode=" + layoutMode
                + " splitStyle=" + RoomWndState.SplitStyle.setValue((int) splitStyle)
                + "(" + splitStyle + ")"
        );

        // 主讲人状态变化
        if (what == 2) {
            // Only speaker-state notifications (what == 2) update the stored split style that
            // setLayoutType later consults; other notifications change just the current mode.
            this.speakerSplitStyle = splitStyle;
        }

        // The mode may flip here, so the notify below can go through a different sub-model than
        // before this call.
        this.layoutMode = getLayoutMode(layoutMode, splitStyle);
        Logger.debug(TAG, "set layoutMode=" + this.layoutMode + " (0 fixed layout; 1 auto layout)");

        autoLayoutModel.onLayoutChanged(roomWndState, what, this.layoutMode);
        fixedLayoutModel.onLayoutChanged(roomWndState, what, this.layoutMode);
        /// 通知布局更新
        getLayoutModel().notifyLayoutChanged(this.layoutMode, true);
    }

    /**
     * 主讲人设置通知
     *
     * @param baseUser BaseUser
     */
    @Override
    public void mainSpeakerChanged(BaseUser baseUser) {
        // baseUser must be non-null, since it is dereferenced for logging before anything else.
        Logger.debug(TAG, "mainSpeakerChanged user=" + baseUser.getNickName()
                + " done=" + baseUser.isMainSpeakerDone()
                + ",wait=" + baseUser.isMainSpeakerWait()
                + ",none=" + baseUser.isMainSpeakerNone()
        );

        // Both models see the speaker change before the mode is decided below.
        fixedLayoutModel.onMainSpeakerChanged(baseUser);
        autoLayoutModel.onMainSpeakerChanged(baseUser);

        // notifyLayout becomes the second syncLayout argument; only the waiting state passes
        // false.
        boolean notifyLayout;
        if (baseUser.isMainSpeakerDone()) {
            // Only when the local user becomes main speaker is the stored split style cleared and
            // automatic layout forced, matching getLayoutMode's rule for a finished main speaker.
            if (baseUser.isLocalUser()) {
                // 自动布局
                layoutMode = AbsLayoutModel.MODE_AUTO;
                speakerSplitStyle = -1;
            }
            notifyLayout = true;
        } else if (baseUser.isMainSpeakerWait()) {
            // 等待中，先不发布
            notifyLayout = false;
        } else if (baseUser.isMainSpeakerNone()) {
            // With no speaker and no host, this falls back to free automatic mode; with a host the
            // current mode is kept.
            if (!meetingContext.getUserModel().hasHost()) {
                layoutMode = AbsLayoutModel.MODE_AUTO;
                speakerSplitStyle = -1;
            }
            notifyLayout = true;
        } else {
            notifyLayout = true;
        }
        /// 同步布局
        getLayoutModel().syncLayout(layoutMode, notifyLayout, true);
    }

    /**
     * 有流加入, 视频加入 视频直播
     *
     * @param videoInfo VideoInfo
     */
    @Override
    public void addWindow(VideoInfo videoInfo) {
        Logger.info(TAG, "onUserAdd:" + videoInfo);
        fixedLayoutModel.onUserAdd(videoInfo);
        autoLayoutModel.onUserAdd(videoInfo);
        // Stream events sync with false as the second argument, unlike setLayoutType,
        // activeShareTab and speaker changes, which usually pass true.
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    /**
     * 有流离开
     *
     * @param userId userId
     */
    @Override
    public void removeWindow(long userId) {
        Logger.info(TAG, "onUserLeave:" + userId);
        fixedLayoutModel.onUserRemove(userId);
        autoLayoutModel.onUserRemove(userId);

        // 主持人离开
        BaseUser host = meetingContext.getUserModel().getHost();
        // A missing host is treated like the host leaving: the mode resets to automatic and the
        // split style is cleared, so setLayoutType stays automatic until a new speaker
        // notification arrives through changeLayout.
        if (host == null || host.getUserId() == userId) {
            // 自由模式
            layoutMode = AbsLayoutModel.MODE_AUTO;
            speakerSplitStyle = -1;
        }
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    /**
     * 视频开启
     *
     * @param videoInfo VideoInfo
     */
    @Override
    public void openVideo(VideoInfo videoInfo) {
        Logger.info(TAG, "onVideoOpen:" + videoInfo);
        fixedLayoutModel.onVideoOpen(videoInfo);
        autoLayoutModel.onVideoOpen(videoInfo);
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    /**
     * 视频关闭
     *
     * @param videoInfo VideoInfo
     */
    @Override
    public void closeVideo(VideoInfo videoInfo) {
        Logger.info(TAG, "onVideoClose:" + videoInfo);
        fixedLayoutModel.onVideoClose(videoInfo);
        autoLayoutModel.onVideoClose(videoInfo);
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    /**
     * 调整窗口位置 (用户主动排序)
     *
     * @param videos List
     */
    @Override
    public void changeVideoPosition(List<VideoInfo> videos) {
        // Only the sub-models are updated; no sync or notify happens here.
        fixedLayoutModel.onVideoPositionChanged(videos);
        autoLayoutModel.onVideoPositionChanged(videos);
    }

    /**
     * 接收视频状态变化
     *
     * @param enable 是否接收
     */
    @Override
    public void setReceiveVideo(boolean enable) {
        Logger.info(TAG, "setReceiveVideo:" + enable);
        fixedLayoutModel.onReceiveVideoStateChanged(enable);
        autoLayoutModel.onReceiveVideoStateChanged(enable);
        // Receive-state changes and page flips pass false as the last syncLayout argument, unlike
        // the window and share events.
        getLayoutModel().syncLayout(layoutMode, false, false);
    }

    /**
     * 翻页
     *
     * @param screenId 屏幕
     * @param page      需要跳转的页码
     * @return 当前所在的页码
     */
    @Override
    public int goPage(int screenId, int page) {
        Logger.info(TAG, "goPage: screen=" + screenId + " page=" + page);
        fixedLayoutModel.flipOver(screenId, page);
        autoLayoutModel.flipOver(screenId, page);
        /// 同步布局
        getLayoutModel().syncLayout(layoutMode, false, false);

        // The returned page is read from the active sub-model after syncing.
        return getLayoutModel().getCurrentPage();
    }

    /**
     * 添加共享窗口
     *
     * @param shareBean BaseShareBean
     */
    @Override
    public void addShareTab(BaseShareBean shareBean) {
        Logger.info(TAG, "addShareTab:" + shareBean);
        // Adding a tab only records it in both models; syncing happens when a tab is activated or
        // removed.
        fixedLayoutModel.onShareTabAdd(shareBean);
        autoLayoutModel.onShareTabAdd(shareBean);
    }


    /**
     * 激活共享窗口
     *
     * @param shareBean BaseShareBean
     */
    @Override
    public void activeShareTab(BaseShareBean shareBean) {
        Logger.info(TAG, "activeShareTab:" + shareBean);

        fixedLayoutModel.onShareTabActive(shareBean);
        autoLayoutModel.onShareTabActive(shareBean);

        getLayoutModel().syncLayout(layoutMode, true, true);
    }

    /**
     * 移除shareBean
     *
     * @param shareBean BaseShareBean
     */
    @Override
    public void removeShareTab(BaseShareBean shareBean) {
        Logger.info(TAG, "removeShareTab:" + shareBean);

        fixedLayoutModel.onShareTabRemove(shareBean);
        autoLayoutModel.onShareTabRemove(shareBean);
        /// 同步布局
        getLayoutModel().syncLayout(layoutMode, false, true);
    }

    @Override
    public void setRoomWndState() {
        // Delegates to whichever sub-model layoutMode currently selects.
        getLayoutModel().setRoomWndState();
    }


    private AbsLayoutModel getLayoutModel() {
        // Every sync and notify goes through this selector, so each handler must update layoutMode
        // before calling it.
        return layoutMode == AbsLayoutModel.MODE_AUTO ? autoLayoutModel : fixedLayoutModel;
    }

    private FMCLayoutProto.Layout buildLayoutInfo(LayoutPageInfo layoutInfo) {
        // Layout type and force-follow flag go into the builder's constructor; the remaining page
        // fields are mapped one by one.
        LayoutBuilder builder = new LayoutBuilder(layoutInfo.getLayoutType(), layoutInfo.isForceFollow());
        return builder
                .videoCount(layoutInfo.getWndCount())
                .pages(layoutInfo.getPageCount(), layoutInfo.getPage())
                .shareCount(layoutInfo.getShareCount())
                .pageInfo(layoutInfo.getWindows(), layoutInfo.getShareBean())
                .fullScreenPos(layoutInfo.getFullScreenPos())
                .build();
    }

    /**
     * 通知布局变化
     *
     * @param layoutInfo 布局当前页的窗口列表
     */
    private void notifyLayoutChanged(LayoutPageInfo layoutInfo) {
        // A sub-model passing null publishes nothing.
        if (layoutInfo == null) {
            return;
        }
        Logger.info(TAG, "publish LayoutPageInfo=" + layoutInfo.toString());
        byte[] bytes = buildLayoutInfo(layoutInfo).toByteArray();
        // Calls the inherited overload with the encoded bytes and their length.
        notifyLayoutChanged(notifies, bytes, bytes.length);
    }

    /**
     * 获取layoutMode的模式
     * 0为固定布局， 1是自动布局
     *
     * @param mode   {@link RoomWndState#layoutMode}
     * @param splitStyle splitStyle
     * @return int
     */
    private int getLayoutMode(int mode, long splitStyle) {
        // Rules are checked in order and the first match wins: no host and no other user's share
        // gives auto, then being the finished main speaker gives auto.
        if (!meetingContext.getUserModel().hasHost() && !hasBroadcaster()) {
            return AbsLayoutModel.MODE_AUTO;
        }

        // 是否是主讲人
        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        if (localUser != null && localUser.isMainSpeakerDone()) {
            // 主讲人
            return AbsLayoutModel.MODE_AUTO;
        }

        // A standard or cultivate room mode combined with the automatic split style is shown as
        // fixed layout.
        if ((mode == com.comix.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue()
                || mode == com.comix.meeting.entities.LayoutType.CULTIVATE_LAYOUT.getValue())
                && RoomWndState.SplitStyle.SPLIT_STYLE_AUTO.getValue() == splitStyle) {
            // 分屏自由 固定布局
            return AbsLayoutModel.MODE_FIXED;
        }
        // Split styles 1 to 999 give fixed; for example 4 gives fixed, while 0, negative values
        // and 1000 or above give auto unless the rule above matched.
        if (splitStyle > 0 && splitStyle < 1000) {
            // 固定布局
            return AbsLayoutModel.MODE_FIXED;
        }
        return AbsLayoutModel.MODE_AUTO;
    }

    /**
     * 查询是否有广播用户
     *
     * @return boolean
     */
    private boolean hasBroadcaster() {
        // True only when the local user exists, is not itself a broadcaster, and some share
        // belongs to another user.
        List<BaseShareBean> shareBeans = meetingContext.getShareModel().getShareBeans();
        if (shareBeans.isEmpty()) {
            return false;
        }
        boolean otherUserSharing = false;
        BaseUser localUser = meetingContext.getUserModel().getLocalUser();
        // A missing local user or a local broadcaster counts as no broadcaster.
        if (localUser == null || localUser.isBroadcaster()) {
            // 是否为广播用户
            return false;
        }
        for (BaseShareBean shareBean : shareBeans) {
            // Null share entries are skipped.
            if (shareBean != null && shareBean.getUserId() != localUser.getUserId()) {
                // 存在其他用户的共享
                otherUserSharing = true;
                break;
            }
        }
        return otherUserSharing;
    }
}
