package com.comix.meeting.listeners;

import com.comix.meeting.entities.MeetingInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/** Stand-in for the meeting SDK's room layout events. */
public interface LayoutModelListener {
    default void onLayoutChanged(RoomWndState windowState, int preWndState) {
    }

    default void onLayoutChanged(MeetingInfo meetingInfo) {
    }
}
