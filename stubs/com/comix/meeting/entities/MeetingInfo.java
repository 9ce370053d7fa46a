package com.comix.meeting.entities;

/** Stand-in for the meeting SDK's meeting info: the room joined. */
public class MeetingInfo {
    public long roomId;
}
