/*
 * Mutes or unmutes the local microphone by stopping or starting capture on the shared AudioDevice
 * instance. The mute state is read back from whether capture is running, so no flag is stored
 * here.
 */
package com.bravodex.meetingui.meeting.model;

import com.bravodex.meetingui.meeting.AbstractModel;
import com.bravodex.meetingui.meeting.MeetingRoom;
import com.bravodex.meetingui.meeting.MeetingView;
import com.drabefen.nativeapi.interfaces.AudioDevice;

/**
 * 本地麦克风: 静音停止采集，取消静音开始采集
 */
public class AudioModel extends AbstractModel {

    public AudioModel(MeetingRoom meetingRoom, MeetingView meetingView) {
        super(meetingRoom, meetingView);
    }

    public boolean isDisableLocalMic() {
        return !AudioDevice.getInstance().isCapturing();
    }

    public void setMute(boolean mute) {
        if (mute) {
            AudioDevice.getInstance().stopCapture();
        } else {
            AudioDevice.getInstance().startCapture();
        }
    }
}
