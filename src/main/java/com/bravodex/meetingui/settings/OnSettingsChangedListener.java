/*
 * Callback that receives the key and new value of a changed meeting setting.
 */
package com.bravodex.meetingui.settings;

/**
 * 会议设置变化的监听者
 */
public interface OnSettingsChangedListener {
    void onSettingsChanged(String key, Object value);
}
