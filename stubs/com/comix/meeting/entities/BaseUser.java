package com.comix.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the meeting SDK's user: ids, name, local or virtual, speech, video, main-speaker
 * and broadcaster states, sound energy and video channels. States are 0 none, 1 wait, 2 done.
 */
public class BaseUser {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAIT = 1;
    public static final int STATE_DONE = 2;

    private final long userId;
    private final String nickName;
    private final boolean localUser;
    private boolean virtualUser;
    private int speechState;
    private int mainSpeakerState;
    private boolean broadcaster;
    private int soundEnergy;
    private final RoomUserInfo roomUserInfo = new RoomUserInfo();
    private final Set<Byte> openVideos = new HashSet<>();
    private final VideoManager videoManager = new VideoManager();

    public BaseUser(long userId, String nickName, boolean localUser, int channelCount) {
        this.userId = userId;
        this.nickName = nickName;
        this.localUser = localUser;
        for (byte id = 0; id < channelCount; id++) {
            roomUserInfo.vclmgr.channels.add(new VideoChannel(id));
        }
    }

    /** The video state of the user as a whole: done while any channel is open. */
    public class VideoManager {
        public boolean hasStateDone() {
            return !openVideos.isEmpty();
        }
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    public boolean isVirtualUser() {
        return virtualUser;
    }

    public void setVirtualUser(boolean virtualUser) {
        this.virtualUser = virtualUser;
    }

    public void setSpeechState(int speechState) {
        this.speechState = speechState;
    }

    public boolean isSpeechNone() {
        return speechState == STATE_NONE;
    }

    public boolean isSpeechWait() {
        return speechState == STATE_WAIT;
    }

    public boolean isSpeechDone() {
        return speechState == STATE_DONE;
    }

    public void setMainSpeakerState(int mainSpeakerState) {
        this.mainSpeakerState = mainSpeakerState;
    }

    public boolean isMainSpeakerNone() {
        return mainSpeakerState == STATE_NONE;
    }

    public boolean isMainSpeakerWait() {
        return mainSpeakerState == STATE_WAIT;
    }

    public boolean isMainSpeakerDone() {
        return mainSpeakerState == STATE_DONE;
    }

    public boolean isBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
    }

    public int getSoundEnergy() {
        return soundEnergy;
    }

    public void setSoundEnergy(int soundEnergy) {
        this.soundEnergy = soundEnergy;
    }

    public RoomUserInfo getRoomUserInfo() {
        return roomUserInfo;
    }

    public VideoManager getVideoManager() {
        return videoManager;
    }

    /** The first video channel, or null for a user without camera. */
    public VideoChannel getDefaultVideoChannel() {
        return roomUserInfo.vclmgr.channels.isEmpty() ? null : roomUserInfo.vclmgr.channels.get(0);
    }

    public boolean isVideoDone(byte mediaId) {
        return openVideos.contains(mediaId);
    }

    public boolean hasVideoStateDone() {
        return videoManager.hasStateDone();
    }

    public void setVideoDone(byte mediaId, boolean done) {
        if (done) {
            openVideos.add(mediaId);
        } else {
            openVideos.remove(mediaId);
        }
    }

    @Override
    public String toString() {
        return "BaseUser{" + userId + ", " + nickName + "}";
    }
}
