/*
 * Serializable so it can travel as an intent extra. LoadingActivity reads only the audio and video
 * flags; the join type and save flag have setters but no getters. Unset flags default to false.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.io.Serializable;

/**
 * How to join a room, handed to LoadingActivity.
 */
public class JoinRoomParam implements Serializable {
    private int joinType;
    private boolean saveFlag;
    private boolean audioEnable;
    private boolean videoEnable;

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }
}
