package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the native engine's user info: the user's video channels. */
public class RoomUserInfo {
    public final VideoChannelManager vclmgr = new VideoChannelManager();

    public static class VideoChannelManager {
        public final List<VideoChannel> channels = new ArrayList<>();

        public int getChannelCount() {
            return channels.size();
        }
    }
}
