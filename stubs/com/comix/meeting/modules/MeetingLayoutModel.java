package com.comix.meeting.modules;

import com.comix.meeting.entities.LayoutType;
import com.comix.meeting.listeners.LayoutModelListener;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the meeting SDK's layout model: the room window state. A state set for the meeting
 * goes through the server and comes back to every listener and to the RoomWndStateInterface; a
 * local one is only kept.
 */
public class MeetingLayoutModel {
    public interface RoomWndStateInterface {
        void changeLayout(RoomWndState state, int what);

        void setRoomWndState();
    }

    private final List<LayoutModelListener> listeners = new CopyOnWriteArrayList<>();
    private RoomWndStateInterface roomWndStateInterface;
    private RoomWndState roomWndState;
    private RoomWndState localWndState;

    public void addListener(LayoutModelListener listener) {
        listeners.add(listener);
    }

    public void setRoomWndStateInterface(RoomWndStateInterface roomWndStateInterface) {
        this.roomWndStateInterface = roomWndStateInterface;
    }

    public RoomWndState getRoomWndState() {
        return roomWndState;
    }

    public void setLocalWndState(LayoutType type, int wndId, RoomWndState.SplitStyle style,
                                 RoomWndState.DataBlock[] shares, RoomWndState.DataBlock[] videos,
                                 RoomWndState.DataBlock fullDataBlock) {
        localWndState = build(type, style, shares, videos, fullDataBlock);
    }

    public void setMeetingLayoutType(LayoutType type, int wndId, RoomWndState.SplitStyle style,
                                     RoomWndState.DataBlock[] shares, RoomWndState.DataBlock[] videos,
                                     RoomWndState.DataBlock fullDataBlock) {
        changeRoomLayout(build(type, style, shares, videos, fullDataBlock), 2);
    }

    /** The server sends a new room window state. */
    public void changeRoomLayout(RoomWndState state, int what) {
        roomWndState = state;
        for (LayoutModelListener listener : listeners) {
            listener.onLayoutChanged(state, what);
        }
        if (roomWndStateInterface != null) {
            roomWndStateInterface.changeLayout(state, what);
        }
    }

    private static RoomWndState build(LayoutType type, RoomWndState.SplitStyle style,
                                      RoomWndState.DataBlock[] shares, RoomWndState.DataBlock[] videos,
                                      RoomWndState.DataBlock fullDataBlock) {
        RoomWndState state = new RoomWndState();
        state.layoutMode = type.getValue();
        state.splitArea.userData = style.getValue();
        state.splitArea.dataBlockList = videos;
        state.tabArea.dataBlockList = shares;
        if (fullDataBlock != null) {
            state.fullDataBlock = fullDataBlock;
        }
        return state;
    }
}
