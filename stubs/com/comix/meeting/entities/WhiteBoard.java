package com.comix.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/** Stand-in for the meeting SDK's whiteboard share: a share with a zoom scale. */
public class WhiteBoard extends BaseShareBean {
    private float scale = 1f;

    public WhiteBoard() {
        setType(RoomWndState.DataType.DATA_TYPE_WB);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
