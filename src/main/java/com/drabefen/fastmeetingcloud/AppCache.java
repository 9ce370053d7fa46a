/*
 * A static front over one MeetingSettings instance for four switches: broadcast audio at once,
 * broadcast video at once, audio enhancement and local video preview. Each getter and setter
 * passes straight through to the settings object. init must run first, as MeetingApplication does
 * it; before that, settings is null and every call throws NullPointerException.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.bravodex.meetingui.settings.MeetingSettings;

/**
 * Custom audio and video settings, kept through MeetingSettings.
 */
public class AppCache {
    private static MeetingSettings settings;

    public static void init(Context context) {
        // Only the application context is handed on, so an activity passed to init is not what the
        // settings receive.
        settings = new MeetingSettings(context.getApplicationContext());
    }

    public static boolean isCustomAudioEnable() {
        return settings.isBroadcastAudioAtOnce();
    }

    public static void setCustomAudioState(boolean enable) {
        settings.setBroadcastAudioAtOnce(enable);
    }

    public static boolean isCustomVideoEnable() {
        return settings.isBroadcastVideoAtOnce();
    }

    public static void setCustomVideoState(boolean enable) {
        settings.setBroadcastVideoAtOnce(enable);
    }

    public static boolean isCustomAudioEnhancementEnable() {
        return settings.isAudioEnhancement();
    }

    public static void setCustomAudioEnhancementState(boolean enable) {
        settings.setAudioEnhancement(enable);
    }

    public static boolean isCustomLocalVideoPreviewEnable() {
        return settings.isVideoPreview();
    }

    public static void setCustomLocalVideoPreviewState(boolean enable) {
        settings.setVideoPreview(enable);
    }
}
