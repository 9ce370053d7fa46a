/*
 * Bridges meeting events to the layout data model. The constructor registers listeners on the
 * meeting, user, layout, video and share models of the MeetingContext. Each listener turns its
 * event into a call on layoutDataModel. A joining user gets a window on their default video
 * channel and a leaving user loses theirs. Speaker, video, position, full-screen, receive, layout
 * and share-tab changes are passed on. Virtual users are filtered out of user events and of video
 * add and remove events.
 */
package com.bravodex.layout;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.MeetingInfo;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.listeners.LayoutModelListener;
import com.comix.meeting.listeners.MeetingModelListener;
import com.comix.meeting.listeners.ShareModelListener;
import com.comix.meeting.listeners.UserModelListenerImpl;
import com.comix.meeting.listeners.VideoModelListener;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

public class LayoutChangedObserver {
    private MeetingContext meetingContext;
    protected AbsLayoutDataModel layoutDataModel;

    /**
     * Main speaker changes from the meeting model reach mainSpeakerChanged, the same method the
     * user listener calls for its two speaker events.
     */
    private MeetingModelListener meetingModelListener = new MeetingModelListener() {
        @Override
        public void onMainSpeakerChanged(BaseUser user) {
           layoutDataModel.mainSpeakerChanged(user);
        }
    };

    /* 8261 = 1 | 4 | 64 | 8192: user added, user removed and the two speaker change events */
    private UserModelListenerImpl userModelListener = new UserModelListenerImpl(
            8261,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int type, BaseUser user) {
            /* 过滤虚拟用户的变化 */
            if (user == null || user.isVirtualUser()) {
                return;
            }

            // Type 1 (user added) builds a VideoInfo on the user's default video channel, or on
            // media id 0 if the user has none, and adds a window for it.
            if (1 == type) {
                byte mediaId = findFirstMediaId(user);
                VideoInfo videoInfo = createVideoInfo(user, mediaId);
                layoutDataModel.addWindow(videoInfo);
            } else if (4 == type) {
                // Type 4 (user removed) drops the window by user id alone, whatever media id it
                // was opened with.
                layoutDataModel.removeWindow(user.getUserId());
            } else if (64 == type || 8192 == type) {
                layoutDataModel.mainSpeakerChanged(user);
            }
        }
    };

    private LayoutModelListener layoutModelListener = new LayoutModelListener() {
        @Override
        public void onLayoutChanged(RoomWndState windowState, int preWndState) {
            layoutDataModel.changeLayout(windowState, preWndState);
        }

        // Layout changes that carry MeetingInfo are ignored. Only the RoomWndState form reaches
        // changeLayout.
        @Override
        public void onLayoutChanged(MeetingInfo windowState) {

        }
    };

    private VideoModelListener videoModelListener = new VideoModelListener() {
        @Override
        public void onVideoAdded(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
            // Only add and remove are filtered. The position, full-screen and receive changes
            // below are forwarded whatever the user.
            if (videoInfo.getVideoUser().isVirtualUser()) {
                return;
            }

            layoutDataModel.openVideo(videoInfo);
        }

        @Override
        public void onVideoRemoved(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
            if (videoInfo.getVideoUser().isVirtualUser()) {
                return;
            }

            layoutDataModel.closeVideo(videoInfo);
        }

        @Override
        public void onVideoPositionChanged(List<VideoInfo> videoInfos) {
            layoutDataModel.changeVideoPosition(videoInfos);
        }

        @Override
        public void onVideoFullStateChanged(VideoInfo videoInfo) {
            layoutDataModel.changeVideoFullScreenState(videoInfo);
        }

        @Override
        public void onReceiveVideoChanged(boolean isReceiving) {
            layoutDataModel.setReceiveVideo(isReceiving);
        }
    };

    private ShareModelListener shareModelListener = new ShareModelListener() {
        @Override
        public void onShareTabChanged(int event, BaseShareBean shareInfo) {
            // 20001 tab added, 20002 tab removed, 20003 tab activated
            if (20001 == event) {
                layoutDataModel.addShareTab(shareInfo);
            } else if (20002 == event) {
                layoutDataModel.removeShareTab(shareInfo);
            } else if (20003 == event) {
                layoutDataModel.activeShareTab(shareInfo);
            }
        }

        // onNoSharing is ignored. A share reaches the model's removal path only through event
        // 20002.
        @Override
        public void onNoSharing() {

        }

    };

    public LayoutChangedObserver(MeetingContext meetingContext, AbsLayoutDataModel layoutDataModel) {
        this.meetingContext = meetingContext;
        this.layoutDataModel = layoutDataModel;

        // Listeners are registered only after both fields are set, because every callback
        // dereferences layoutDataModel.
        this.meetingContext.getMeetingModel().addMeetingModelListener(meetingModelListener);
        this.meetingContext.getUserModel().addListener(userModelListener);
        this.meetingContext.getLayoutModel().addListener(layoutModelListener);
        this.meetingContext.getVideoModel().addListener(videoModelListener);
        this.meetingContext.getShareModel().addListener(shareModelListener);
    }


    private VideoInfo createVideoInfo(BaseUser user, byte mediaId) {
        VideoInfo item = new VideoInfo();
        item.setUser(user);
        item.setMediaId(mediaId);
        // The receive flag is read once, from user.isVideoDone(mediaId) at creation.
        item.setReceiveVideo(user.isVideoDone(mediaId));
        return item;
    }

    private byte findFirstMediaId(BaseUser baseUser) {
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        // A user with no default channel falls back to media id 0.
        byte firstMediaId = videoChannel == null ? 0 : videoChannel.id;

        Logger.debug(LayoutManager.TAG, baseUser.getNickName() + " default video channel=" + firstMediaId);
        return firstMediaId;
    }

}
