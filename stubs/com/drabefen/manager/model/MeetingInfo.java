package com.drabefen.manager.model;

/** Stand-in for the maker's app library: the layout broadcast in the meeting and its split style. */
public class MeetingInfo {
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.VIDEO_LAYOUT;
    public int videoNumber;
}
