package com.comix.meeting.entities;

/**
 * Stand-in for the meeting SDK's video window: a user's video channel (media id), whether it is
 * received, full screen, its position and polling state. Equal by user and media id.
 */
public class VideoInfo {
    private BaseUser user;
    private byte mediaId;
    private boolean receiveVideo;
    private boolean fullScreen;
    private int position;
    private Object pollingState;

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public BaseUser getVideoUser() {
        return user;
    }

    public void setVideoUser(BaseUser user) {
        this.user = user;
    }

    public long getUserId() {
        return user == null ? 0 : user.getUserId();
    }

    public boolean isLocalUser() {
        return user != null && user.isLocalUser();
    }

    public byte getMediaId() {
        return mediaId;
    }

    public void setMediaId(byte mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isReceiveVideo() {
        return receiveVideo;
    }

    public void setReceiveVideo(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getPollingState() {
        return pollingState;
    }

    public void setPollingState(Object pollingState) {
        this.pollingState = pollingState;
    }

    public void copyTo(VideoInfo target) {
        target.user = user;
        target.mediaId = mediaId;
        target.receiveVideo = receiveVideo;
        target.fullScreen = fullScreen;
        target.position = position;
        target.pollingState = pollingState;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoInfo)) {
            return false;
        }
        VideoInfo other = (VideoInfo) o;
        return getUserId() == other.getUserId() && mediaId == other.mediaId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getUserId()) * 31 + mediaId;
    }

    @Override
    public String toString() {
        return "VideoInfo{user=" + getUserId() + ", media=" + mediaId + ", receive=" + receiveVideo
                + ", full=" + fullScreen + "}";
    }
}
