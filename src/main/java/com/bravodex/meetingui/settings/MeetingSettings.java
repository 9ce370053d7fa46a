/*
 * Persists meeting preferences as key-value pairs through three SharedPreferencesHelper instances,
 * with each getter returning a fixed default for a key never written. Receive-video goes through
 * the HstXml helper, and the broadcast-at-once, audio enhancement and preview flags go through the
 * HstOnlinePreference helper. Everything else goes through the helper built with a null name. The
 * key strings are the ones MeetingSettingsCacheListener switches on.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.comix.meeting.utils.SharedPreferencesHelper;

/**
 * Description：meeting settings
 */

public class MeetingSettings {

    private SharedPreferencesHelper hstXmlFile;
    private SharedPreferencesHelper appCache;
    private SharedPreferencesHelper defaultFile;

    private static final String XML_TABLE = "HstXml";
    private static final String XML_ONLINE = "HstOnlinePreference";


    public MeetingSettings(Context context){

        // Each getter reads through the same helper its setter writes to, so moving a key to
        // another helper means changing both.
        defaultFile = new SharedPreferencesHelper(context, null);
        hstXmlFile = new SharedPreferencesHelper(context, XML_TABLE);
        appCache = new SharedPreferencesHelper(context, XML_ONLINE);

    }



    public void setOrientation(int orientation) {
        defaultFile.putInt("orientation", orientation);
    }


    public int getOrientation() {
        // Returns -1 until setOrientation has been called.
        return defaultFile.getInt("orientation", -1);
    }

    public void setReceiveVideo(int videoState) {
        hstXmlFile.putInt("receiveVideo", videoState);
    }

    public int getReceiveVideo() {
        // Returns 2 when nothing has been stored.
        return hstXmlFile.getInt("receiveVideo", 2);
    }

    /**
     * 设置免打扰模式
     *
     * @param noDisturbing true：免打扰模式；false：可打扰
     */
    public void setNoDisturbing(boolean noDisturbing) {
        defaultFile.putBoolean("callSetting", noDisturbing);
    }

    public boolean isNoDisturbing() {
        // Defaults to true, so do-not-disturb is on until it is set to false.
        return defaultFile.getBoolean("callSetting", true);
    }


    ////////////////////// 音视频设置

    public void setBroadcastAudioAtOnce(boolean broadcastAudioAtOnce) {
        appCache.putBoolean("custom_type_audio_state", broadcastAudioAtOnce);
    }

    public boolean isBroadcastAudioAtOnce() {
        // Both broadcast-at-once flags default to false.
        return appCache.getBoolean("custom_type_audio_state", false);
    }


    public void setBroadcastVideoAtOnce(boolean broadcastVideoAtOnce) {
        appCache.putBoolean("custom_type_video_state", broadcastVideoAtOnce);
    }

    public boolean isBroadcastVideoAtOnce() {
        return appCache.getBoolean("custom_type_video_state", false);
    }

    public void setAudioEnhancement(boolean enhancement) {
        appCache.putBoolean("custom_type_audio_enhancement_state", enhancement);
    }

    public boolean isAudioEnhancement() {
        // Enhancement and local preview both default to true.
        return appCache.getBoolean("custom_type_audio_enhancement_state", true);
    }

    public void setVideoPreview(boolean videoPreview) {
        appCache.putBoolean("custom_type_local_video_preview_state", videoPreview);
    }

    public boolean isVideoPreview() {
        return appCache.getBoolean("custom_type_local_video_preview_state", true);
    }

    public void setHowlCheck(boolean howlCheck) {
        defaultFile.putBoolean("howl_check", howlCheck);
    }

    public boolean isHowlCheck() {
        // Defaults to true, like capture_flip below.
        return defaultFile.getBoolean("howl_check", true);
    }

    /**
     * 水平镜像翻转
     */
    public void setHorFlip(boolean horFlip) {
        defaultFile.putBoolean("capture_flip", horFlip);
    }

    public boolean isHorFlip() {
        return defaultFile.getBoolean("capture_flip", true);
    }

    public void setBeautyLevel(int beautyLevel) {
        defaultFile.putInt("BEAUTY_LEVEL", beautyLevel);
    }

    public int getBeautyLevel() {
        // Returns 0 until a level has been stored.
        return defaultFile.getInt("BEAUTY_LEVEL", 0);
    }

    public void setHighQualityVideo(boolean isHighQuality) {
        defaultFile.putBoolean("custom_type_high_quality_video", isHighQuality);
    }

    public boolean isHighQualityVideo() {
        // Defaults to false.
        return defaultFile.getBoolean("custom_type_high_quality_video", false);
    }
}
