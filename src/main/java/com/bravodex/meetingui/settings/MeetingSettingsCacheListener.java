/*
 * Applies each settings change twice: first to the GlobalConfig singleton for the running process,
 * then to MeetingSettings for persistence. The key selects the setter pair, and keys with no case
 * label are ignored without error.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.comix.meeting.GlobalConfig;

/**
 * Description：设置缓存处理
 */

public class MeetingSettingsCacheListener implements OnSettingsChangedListener {

    private GlobalConfig globalConfig;
    /**
     * Built from the context passed to the constructor, so it writes through the same stores that
     * a MeetingSettings instance reads.
     */
    private MeetingSettings localCache;


    public MeetingSettingsCacheListener(Context context) {
        this.globalConfig = GlobalConfig.getInstance();
        this.localCache = new MeetingSettings(context);
    }

    @Override
    public void onSettingsChanged(String key, Object value) {

        switch (key) {
            case "orientation":
                globalConfig.setOrientation((int) value);
                localCache.setOrientation((int) value);
                break;

            case "receiveVideo":
                // The stored key is receiveVideo, but GlobalConfig receives the value as the
                // receive-video net type.
                globalConfig.setReceiveVideoNetType((int) value);
                localCache.setReceiveVideo((int) value);
                break;

            case "callSetting":
                globalConfig.setNoDisturbing((boolean) value);
                localCache.setNoDisturbing((boolean) value);
                break;

            case "custom_type_audio_state":
                globalConfig.setBroadcastAudioAtOnce((boolean) value);
                localCache.setBroadcastAudioAtOnce((boolean) value);
                break;

            case "custom_type_video_state":
                globalConfig.setBroadcastVideoAtOnce((boolean) value);
                localCache.setBroadcastVideoAtOnce((boolean) value);
                break;

            case "custom_type_local_video_preview_state":
                // This key holds the local preview flag, which MeetingSettings stores via
                // setVideoPreview.
                globalConfig.setLocalVideoPreview((boolean) value);
                localCache.setVideoPreview((boolean) value);
                break;

            case "howl_check":
                globalConfig.setHowlCheck((boolean) value);
                localCache.setHowlCheck((boolean) value);
                break;

            case "capture_flip":
                globalConfig.setHorFlip((boolean) value);
                localCache.setHorFlip((boolean) value);
                break;

            case "BEAUTY_LEVEL":
                globalConfig.setBeautyLevel((int) value);
                localCache.setBeautyLevel((int) value);
                break;

            case "custom_type_audio_enhancement_state":
                globalConfig.setAudioEnhancement((boolean) value);
                localCache.setAudioEnhancement((boolean) value);
                break;

            case "custom_type_high_quality_video":
                globalConfig.setHighQualityVideo((boolean) value);
                localCache.setHighQualityVideo((boolean) value);
                break;

            // Unknown keys update neither GlobalConfig nor the stored settings.
            default:
                break;

        }
    }

}
