/*
 * Base class for meeting-room modules. It holds the room and the view and has empty lifecycle
 * hooks that MeetingRoom calls; tag is the subclass's simple name.
 */
package com.bravodex.meetingui.meeting;

/**
 * 会议室的业务模块，跟随会议界面的生命周期
 */
public abstract class AbstractModel {
    protected final MeetingRoom meetingRoom;
    protected final MeetingView meetingView;
    protected final String tag = getClass().getSimpleName();

    public AbstractModel(MeetingRoom meetingRoom, MeetingView meetingView) {
        this.meetingRoom = meetingRoom;
        this.meetingView = meetingView;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
