package com.comix.meeting.listeners;

import com.comix.meeting.entities.BaseUser;

/** Stand-in for the meeting SDK's meeting events. */
public interface MeetingModelListener {
    default void onMainSpeakerChanged(BaseUser user) {
    }
}
