package com.comix.meeting;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.MeetingInfo;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.interfaces.IMediaManager;
import com.comix.meeting.modules.MediaManager;
import com.comix.meeting.modules.MeetingLayoutModel;
import com.comix.meeting.modules.MeetingModel;
import com.comix.meeting.modules.ShareModel;
import com.comix.meeting.modules.UserModel;
import com.comix.meeting.modules.VideoModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;

import kotlin.Unit;

/**
 * Stand-in for the meeting SDK and, behind it, the meeting server. It keeps the meeting in memory
 * and fires the listeners as the SDK would; the methods under "server" play the server's part so
 * that a run feeds it.
 */
public class MeetingModule {
    private static final MeetingModule INSTANCE = new MeetingModule();
    public static final long LOCAL_USER_ID = 1;

    private final MediaManager mediaManager = new MediaManager();
    private MeetingModel meetingModel;
    private UserModel userModel;
    private MeetingLayoutModel layoutModel;
    private VideoModel videoModel;
    private ShareModel shareModel;
    private MeetingRoomNotifyHook notifyHook;

    private MeetingModule() {
        newRoom();
    }

    /** Each room has its own modules: leaving drops the room's state and listeners. */
    private void newRoom() {
        meetingModel = new MeetingModel();
        userModel = new UserModel();
        layoutModel = new MeetingLayoutModel();
        videoModel = new VideoModel();
        shareModel = new ShareModel();
    }

    public static MeetingModule getInstance() {
        return INSTANCE;
    }

    public Object queryInterface(String name) {
        switch (name) {
            case "MEETING_MODEL":
                return meetingModel;
            case "USER_MODEL":
                return userModel;
            case "LAYOUT_MODEL":
                return layoutModel;
            case "VIDEO_MODEL":
                return videoModel;
            case "SHARE_MODEL":
                return shareModel;
            default:
                return null;
        }
    }

    public IMediaManager getMediaManager() {
        return mediaManager;
    }

    public void setNotifyHook(MeetingRoomNotifyHook notifyHook) {
        this.notifyHook = notifyHook;
    }

    // ---- server ----

    /** The local user joins the room, with the microphone and the camera as asked. */
    public BaseUser joinRoom(long roomId, String nickName, boolean audio, boolean video) {
        MeetingInfo info = new MeetingInfo();
        info.roomId = roomId;
        meetingModel.setMeetingInfo(info);
        BaseUser local = new BaseUser(LOCAL_USER_ID, nickName, true, 1);
        if (audio) {
            local.setSpeechState(BaseUser.STATE_DONE);
            AudioDevice.getInstance().startCapture();
        }
        userModel.add(local);
        if (video) {
            openVideo(LOCAL_USER_ID, (byte) 0);
        }
        return local;
    }

    public void leaveRoom() {
        AudioDevice.getInstance().stopCapture();
        notifyHook = null;
        newRoom();
    }

    public BaseUser userJoin(long userId, String nickName, int channelCount, boolean host) {
        BaseUser user = new BaseUser(userId, nickName, false, channelCount);
        if (host) {
            userModel.setHost(userId);
        }
        userModel.add(user);
        return user;
    }

    public void userLeave(long userId) {
        BaseUser user = userModel.getUser(userId);
        if (user == null) {
            return;
        }
        for (byte id = 0; id < user.getRoomUserInfo().vclmgr.getChannelCount(); id++) {
            closeVideo(userId, id);
        }
        userModel.remove(userId);
    }

    public void openVideo(long userId, byte mediaId) {
        BaseUser user = userModel.getUser(userId);
        if (user == null || user.isVideoDone(mediaId)) {
            return;
        }
        user.setVideoDone(mediaId, true);
        videoModel.add(videoInfo(user, mediaId));
        hook("onUserVideoState", user);
    }

    public void closeVideo(long userId, byte mediaId) {
        BaseUser user = userModel.getUser(userId);
        if (user == null || !user.isVideoDone(mediaId)) {
            return;
        }
        user.setVideoDone(mediaId, false);
        videoModel.remove(videoInfo(user, mediaId));
        hook("onUserVideoState", user);
    }

    public void setSpeechState(long userId, int state) {
        BaseUser user = userModel.getUser(userId);
        if (user == null) {
            return;
        }
        user.setSpeechState(state);
        if (user.isLocalUser()) {
            if (state == BaseUser.STATE_DONE) {
                AudioDevice.getInstance().startCapture();
            } else {
                AudioDevice.getInstance().stopCapture();
            }
        }
        userModel.fire(2, user);
        hook("onUserAudioState", user);
    }

    public void setSoundEnergy(long userId, int energy) {
        BaseUser user = userModel.getUser(userId);
        if (user != null) {
            user.setSoundEnergy(energy);
            userModel.fire(32, user);
        }
    }

    public void setMainSpeaker(long userId, int state) {
        BaseUser user = userModel.getUser(userId);
        if (user != null) {
            user.setMainSpeakerState(state);
            userModel.fire(64, user);
            meetingModel.fireMainSpeakerChanged(user);
        }
    }

    public void addShare(BaseShareBean share) {
        shareModel.add(share);
    }

    public void activateShare(long shareId) {
        shareModel.activate(shareId);
    }

    public void removeShare(long shareId) {
        shareModel.remove(shareId);
    }

    public void changeRoomLayout(RoomWndState state, int what) {
        layoutModel.changeRoomLayout(state, what);
    }

    public void setReceiveVideo(boolean receive) {
        videoModel.setReceiveVideo(receive);
    }

    /** A user asks the local user to unmute: 0 unmutes, -1 leaves the microphone off. */
    public void requestOpenAudio(long srcUserId) {
        if (notifyHook == null) {
            return;
        }
        notifyHook.hookInner("onUserNotifyOpenAudio", new Object[]{srcUserId, LOCAL_USER_ID, 0, (byte) 0}, state -> {
            if (state == 0) {
                setSpeechState(LOCAL_USER_ID, BaseUser.STATE_DONE);
            }
            return Unit.INSTANCE;
        });
    }

    /** A user asks the local user to open (notifyId 0) or show (1) video: 0 opens it, -1 does not. */
    public void requestOpenVideo(long srcUserId, long stateUserId, int notifyId) {
        if (notifyHook == null) {
            return;
        }
        notifyHook.hookInner("onUserNotifyOpenVideo", new Object[]{srcUserId, stateUserId, notifyId, (byte) 0}, state -> {
            if (state == 0) {
                openVideo(stateUserId, (byte) 0);
            }
            return Unit.INSTANCE;
        });
    }

    private void hook(String method, BaseUser user) {
        if (notifyHook != null) {
            notifyHook.hookInner(method, new Object[]{user}, state -> Unit.INSTANCE);
        }
    }

    private static VideoInfo videoInfo(BaseUser user, byte mediaId) {
        VideoInfo info = new VideoInfo();
        info.setUser(user);
        info.setMediaId(mediaId);
        info.setReceiveVideo(true);
        return info;
    }
}
