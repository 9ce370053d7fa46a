package com.comix.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/** Stand-in for the meeting SDK's media share: received or not, with or without video. */
public class MediaShareBean extends BaseShareBean {
    private final boolean receive;
    private final boolean video;

    public MediaShareBean(boolean receive, boolean video) {
        setType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        this.receive = receive;
        this.video = video;
    }

    public boolean isReceive() {
        return receive;
    }

    public boolean hasVideo() {
        return video;
    }
}
