package com.comix.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/** Stand-in for the meeting SDK's application share: received from another user or sent. */
public class VncShareBean extends BaseShareBean {
    private final boolean receive;

    public VncShareBean(boolean receive) {
        setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        this.receive = receive;
    }

    public boolean isReceive() {
        return receive;
    }
}
