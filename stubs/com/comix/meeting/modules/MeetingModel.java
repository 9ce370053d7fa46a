package com.comix.meeting.modules;

import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.MeetingInfo;
import com.comix.meeting.listeners.MeetingModelListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the meeting SDK's meeting model: the room joined and the main-speaker events. */
public class MeetingModel {
    private final List<MeetingModelListener> listeners = new CopyOnWriteArrayList<>();
    private MeetingInfo meetingInfo;

    public void addMeetingModelListener(MeetingModelListener listener) {
        listeners.add(listener);
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    public void fireMainSpeakerChanged(BaseUser user) {
        for (MeetingModelListener listener : listeners) {
            listener.onMainSpeakerChanged(user);
        }
    }
}
