package com.drabefen.manager.model;

import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.interfaces.IShareModel;
import com.comix.meeting.interfaces.IUserModel;
import com.comix.meeting.modules.MeetingLayoutModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's app library: broadcasts the meeting layout. Each broadcast is kept in
 * MeetingInfo and sent as a room window state, as the SDK layout model's setMeetingLayoutType does.
 */
public class MeetingModel {
    public enum LayoutType {
        VIDEO_LAYOUT,
        WB_LAYOUT
    }

    private static final MeetingModel INSTANCE = new MeetingModel();
    private final MeetingInfo meetingInfo = new MeetingInfo();

    public static MeetingModel getInstance() {
        return INSTANCE;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void broadcastVideoLayout(RoomWndState.SplitStyle splitStyle) {
        meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
        meetingInfo.videoNumber = splitStyle.getValue();
        layoutModel().setMeetingLayoutType(com.comix.meeting.entities.LayoutType.CULTIVATE_LAYOUT, 0,
                splitStyle, new RoomWndState.DataBlock[0], videoBlocks(), null);
    }

    /** Broadcasts the data layout with the given share active, or the active one for null. */
    public void broadcastWbLayout(BaseShareBean shareBean) {
        meetingInfo.layoutType = LayoutType.WB_LAYOUT;
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        BaseShareBean active = shareBean != null ? shareBean : shareModel.getActiveShareBean();
        List<BaseShareBean> shares = shareModel.getShareBeans();
        // the active tab goes first: the tab area's position 0
        if (active != null && shares.remove(active)) {
            shares.add(0, active);
        }
        RoomWndState.DataBlock[] shareBlocks = new RoomWndState.DataBlock[shares.size()];
        for (int i = 0; i < shareBlocks.length; i++) {
            shareBlocks[i] = block(i, shares.get(i).getId(), 0, shares.get(i).getType().getValue());
        }
        layoutModel().setMeetingLayoutType(com.comix.meeting.entities.LayoutType.STANDARD_LAYOUT, 0,
                RoomWndState.SplitStyle.SPLIT_STYLE_AUTO, shareBlocks, videoBlocks(), null);
    }

    private static MeetingLayoutModel layoutModel() {
        return (MeetingLayoutModel) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
    }

    private static RoomWndState.DataBlock[] videoBlocks() {
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        List<RoomWndState.DataBlock> blocks = new ArrayList<>();
        for (BaseUser user : userModel.getUsers()) {
            for (byte id = 0; id < user.getRoomUserInfo().vclmgr.getChannelCount(); id++) {
                if (user.isVideoDone(id)) {
                    blocks.add(block(blocks.size(), user.getUserId(), id, 6));
                }
            }
        }
        return blocks.toArray(new RoomWndState.DataBlock[0]);
    }

    private static RoomWndState.DataBlock block(int pos, long dataId, long userData, int dataType) {
        RoomWndState.DataBlock block = new RoomWndState.DataBlock();
        block.pos = (byte) pos;
        block.dataID = dataId;
        block.userData = userData;
        block.dataType = dataType;
        return block;
    }
}
