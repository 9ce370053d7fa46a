/*
 * Looks up meeting SDK modules from the MeetingModule singleton by fixed string keys and casts
 * each result to its interface type. Every getter queries again on each call, so nothing is cached
 * here.
 */
package com.bravodex.layout;

import com.comix.meeting.MeetingModule;
import com.comix.meeting.interfaces.IShareModel;
import com.comix.meeting.interfaces.IUserModel;
import com.comix.meeting.modules.MeetingLayoutModel;
import com.comix.meeting.modules.MeetingModel;
import com.comix.meeting.modules.VideoModel;

/**
 * 会议上下文，布局需要的会议模块
 */
public class MeetingContext {
    /**
     * The singleton is captured once, when this context is constructed.
     */
    private final MeetingModule module = MeetingModule.getInstance();

    public MeetingModel getMeetingModel() {
        return (MeetingModel) module.queryInterface("MEETING_MODEL");
    }

    public IUserModel getUserModel() {
        return (IUserModel) module.queryInterface("USER_MODEL");
    }

    public MeetingLayoutModel getLayoutModel() {
        return (MeetingLayoutModel) module.queryInterface("LAYOUT_MODEL");
    }

    public VideoModel getVideoModel() {
        return (VideoModel) module.queryInterface("VIDEO_MODEL");
    }

    public IShareModel getShareModel() {
        return (IShareModel) module.queryInterface("SHARE_MODEL");
    }
}
