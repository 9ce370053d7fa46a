package com.comix.meeting.modules;

import android.os.Handler;
import android.os.Looper;

import com.comix.meeting.GlobalConfig;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.listeners.VideoModelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the meeting SDK's video model: the open videos, receiving and the listeners. */
public class VideoModel {
    private final List<VideoInfo> videos = new CopyOnWriteArrayList<>();
    private final List<VideoModelListener> listeners = new CopyOnWriteArrayList<>();

    /** A listener added after videos opened is told of each of them as added, on the next turn of the main loop. */
    public void addListener(VideoModelListener listener) {
        listeners.add(listener);
        List<VideoInfo> open = new ArrayList<>(videos);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (VideoInfo video : open) {
                listener.onVideoAdded(new ArrayList<>(videos), video);
            }
        });
    }

    public boolean isEnabledPreview() {
        return GlobalConfig.getInstance().isLocalVideoPreview();
    }

    public void add(VideoInfo video) {
        videos.add(video);
        for (VideoModelListener listener : listeners) {
            listener.onVideoAdded(new ArrayList<>(videos), video);
        }
    }

    public void remove(VideoInfo video) {
        if (!videos.remove(video)) {
            return;
        }
        for (VideoModelListener listener : listeners) {
            listener.onVideoRemoved(new ArrayList<>(videos), video);
        }
    }

    public void setReceiveVideo(boolean receive) {
        for (VideoModelListener listener : listeners) {
            listener.onReceiveVideoChanged(receive);
        }
    }

}
