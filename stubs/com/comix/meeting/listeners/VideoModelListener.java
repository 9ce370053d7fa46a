package com.comix.meeting.listeners;

import com.comix.meeting.entities.VideoInfo;

import java.util.List;

/** Stand-in for the meeting SDK's video events. */
public interface VideoModelListener {
    default void onVideoAdded(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
    }

    default void onVideoRemoved(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
    }

    default void onVideoPositionChanged(List<VideoInfo> videoInfos) {
    }

    default void onVideoFullStateChanged(VideoInfo videoInfo) {
    }

    default void onReceiveVideoChanged(boolean isReceiving) {
    }
}
