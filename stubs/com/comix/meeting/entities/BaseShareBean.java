package com.comix.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;

/** Stand-in for the meeting SDK's share tab: owner, type, id, full screen and title. */
public class BaseShareBean {
    private long userId;
    private DataType type;
    private long id;
    private boolean fullScreen;
    private String title;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Share{" + type + ", id=" + id + ", user=" + userId + ", full=" + fullScreen + "}";
    }
}
