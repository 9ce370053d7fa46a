package com.comix.meeting.listeners;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.WhiteBoard;

/** Stand-in for the meeting SDK's share events: tabs 20001 added, 20002 removed, 20003 activated. */
public interface ShareModelListener {
    default void onShareTabChanged(int event, BaseShareBean shareInfo) {
    }

    default void onNoSharing() {
    }

    default void onWhiteBoardChanged(WhiteBoard whiteBoard) {
    }

    default void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int stateType) {
    }

    default void onMediaShareReceivingStatusChanged(BaseShareBean shareBean, int status) {
    }

    default void onVncReceivingStateChanged(BaseShareBean shareBean, int status) {
    }

    default void onVncSendStateChanged(BaseShareBean shareBean, int status) {
    }

    default void onVoteChanged(int type, BaseShareBean shareBean) {
    }
}
