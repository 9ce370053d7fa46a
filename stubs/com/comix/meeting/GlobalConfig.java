package com.comix.meeting;

/** Stand-in for the meeting SDK's settings in force for the meeting. */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private int orientation = -1;
    private int receiveVideoNetType = 2;
    private boolean noDisturbing = true;
    private boolean broadcastAudioAtOnce;
    private boolean broadcastVideoAtOnce;
    private boolean localVideoPreview = true;
    private boolean howlCheck = true;
    private boolean horFlip = true;
    private int beautyLevel;
    private boolean highQualityVideo;
    private boolean audioEnhancement = true;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setReceiveVideoNetType(int receiveVideoNetType) {
        this.receiveVideoNetType = receiveVideoNetType;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        this.noDisturbing = noDisturbing;
    }

    public void setBroadcastAudioAtOnce(boolean broadcastAudioAtOnce) {
        this.broadcastAudioAtOnce = broadcastAudioAtOnce;
    }

    public void setBroadcastVideoAtOnce(boolean broadcastVideoAtOnce) {
        this.broadcastVideoAtOnce = broadcastVideoAtOnce;
    }

    public void setLocalVideoPreview(boolean localVideoPreview) {
        this.localVideoPreview = localVideoPreview;
    }

    public boolean isLocalVideoPreview() {
        return localVideoPreview;
    }

    public void setHowlCheck(boolean howlCheck) {
        this.howlCheck = howlCheck;
    }

    public void setHorFlip(boolean horFlip) {
        this.horFlip = horFlip;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setHighQualityVideo(boolean highQualityVideo) {
        this.highQualityVideo = highQualityVideo;
    }

    public void setAudioEnhancement(boolean audioEnhancement) {
        this.audioEnhancement = audioEnhancement;
    }
}
