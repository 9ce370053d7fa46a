/*
 * Turns protobuf layout data from the layout manager into a LayoutPageInfo and hands it to
 * LayoutPageController. On the way it marks the full-screen window and updates the layout switch
 * icon with a toast. The last received page is kept in layoutPageInfo. The switch button and the
 * local broadcast both use it to cycle to the next layout type, and they do nothing until the
 * first data has arrived. The broadcast receiver is registered in the constructor and unregistered
 * in onDestroy.
 */
package com.bravodex.meetingui.meeting.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.VideoInfo;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.ILayoutManager;
import com.bravodex.layout.LayoutAnnotation;
import com.bravodex.layout.LayoutChangedNotify;
import com.bravodex.layout.LayoutManager;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutPkgUtils;
import com.bravodex.layout.LayoutType;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.meeting.AbstractModel;
import com.bravodex.meetingui.meeting.MeetingRoom;
import com.bravodex.meetingui.meeting.MeetingView;
import com.bravodex.meetingui.meeting.layout.LayoutPageController;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MeetingLayoutModel extends AbstractModel implements LayoutChangedNotify {

    private LayoutPageController layoutPageController;
    // 布局管理类
    private ILayoutManager layoutManager;
    // 记录当前页面数据
    private LayoutPageInfo layoutPageInfo;

    /**
     * Other in-process components send this action to trigger the same switch as the button.
     */
    public static final String ACTION_CHANGE_LAYOUT = "com.bravodex.fastmeetingclound.SWITCH_LAYOUT";

    public MeetingLayoutModel(MeetingRoom meetingRoom, MeetingView meetingView) {
        super(meetingRoom, meetingView);
        layoutManager = new LayoutManager();
        // The parameters are set before this model is added as a notify and before the controller
        // is built.
        initLayoutManager(layoutManager);
        layoutManager.addNotify(this);
        layoutPageController = new LayoutPageController(meetingRoom, meetingView, layoutManager);

        // This field initializer has already run when the constructor body starts, so the receiver
        // is not null here. LocalBroadcastManager only delivers broadcasts from inside this
        // process.
        LocalBroadcastManager.getInstance(meetingRoom.getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_CHANGE_LAYOUT));


        meetingView.layoutSwitch.setOnClickListener(v -> {
            switchLayout();
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (ACTION_CHANGE_LAYOUT.equals(intent.getAction())) {
                switchLayout();
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(meetingRoom.getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public synchronized void onLayoutData(byte[] data, int length) {
        Log.i("LayoutManagerUI", "onLayoutData length=" + length);
        try {
            FMCLayoutProto.Layout layout = FMCLayoutProto.Layout.parseFrom(data);
            FMCLayoutProto.LayoutBlock block = layout.getBlocks(0);
            LayoutPageInfo layoutPageInfo = parseLayoutBlock(block);
            // This runs before the field is replaced, so the new type is compared with the
            // previous page's type. Doing it afterwards would always find them equal and skip the
            // update.
            updateLayoutSwitch(layoutPageInfo.getLayoutType());
            //记录数据
            this.layoutPageInfo = layoutPageInfo;
            Log.i("LayoutManagerUI", "receive LayoutPageInfo=" + layoutPageInfo.toString());
            layoutPageController.onReceiveLayoutData(layoutPageInfo);
        } catch (Exception e) {
            Log.e("LayoutManagerUI", "error on receive layout data:" + e.getMessage());
        }


    }

    //解析布局块
    private LayoutPageInfo parseLayoutBlock(FMCLayoutProto.LayoutBlock block) {
        LayoutType layoutType = LayoutPkgUtils.getLayoutType(block);
        // The array holds the current page at index 0 and the page count at index 1.
        int[] pageInfo = LayoutPkgUtils.getPage(block);
        int curPage = pageInfo[0];
        int pageCount = pageInfo[1];
        BaseShareBean shareBean = LayoutPkgUtils.getShareBean(meetingRoom.getShareModel(), block);
        List<VideoInfo> videoInfos = LayoutPkgUtils.getVideoInfo(block);
        int fullScreenPos = LayoutPkgUtils.getFullScreenPos(block);
        int renderVideoCount = LayoutPkgUtils.getRenderNumAttr(block, LayoutAnnotation.LayoutRenderAttr.VIDEO_COUNT);
        int renderShareCount = LayoutPkgUtils.getRenderNumAttr(block, LayoutAnnotation.LayoutRenderAttr.SHARE_COUNT);
        // videoInfos may be flagged and trimmed in place before it goes into the LayoutPageInfo.
        processFullScreen(shareBean, videoInfos, fullScreenPos);
        boolean isForceFollow = LayoutPkgUtils.isForceFollow(block);
        return new LayoutPageInfo(layoutType, curPage, pageCount, shareBean, videoInfos, renderVideoCount, renderShareCount, fullScreenPos, isForceFollow);
    }

    /**
     * 布局数据信息设置了对应窗口为全屏，为窗口标记全屏标志
     */
    private void processFullScreen(BaseShareBean shareBean, List<VideoInfo> videoInfos, int fullScreenPos) {
        // fullScreenPos is 1-based, and a value below 1 means no full-screen window. When a share
        // window exists it takes position 1, and videos follow it.
        if (fullScreenPos < 1) {
            return;
        }
        if (shareBean != null && fullScreenPos == 1) {
            shareBean.setFullScreen(true);
            // The share window fills the screen, so all videos are dropped.
            videoInfos.clear();
            Log.i(tag, "共享窗口被设置为全屏:" + shareBean.getTitle());
            return;
        }
        int shareCount = shareBean == null ? 0 : 1;
        // An out-of-range position is logged and the list is left unchanged.
        if (fullScreenPos > videoInfos.size() + shareCount) {
            Log.w(tag, "非法的全屏pos");
            return;
        }

        // Example: share present, 4 videos, fullScreenPos 3. Then shareCount is 1, and 3 is not
        // greater than 5, so the check passes. Index 3-1-1=1 is flagged, and the other three
        // videos are collected and removed afterwards.
        List<VideoInfo> removeList = new ArrayList<>();
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoInfo videoInfo = videoInfos.get(i);
            if (i == fullScreenPos - 1 - shareCount) {
                videoInfo.setFullScreen(true);
                Log.i(tag, "用户窗口被设置为全屏 position=" + fullScreenPos);
            } else {
                removeList.add(videoInfo);
            }
        }
        videoInfos.removeAll(removeList);
    }

    /**
     * 根据布局类型更新布局切换按钮显示的图标
     */
    private void updateLayoutSwitch(LayoutType layoutType) {
        // The icon and toast are only updated when the type changes. The first data always updates
        // them, because layoutPageInfo is null then.
        if (layoutPageInfo != null && layoutPageInfo.getLayoutType() == layoutType) {
            return;
        }
        int imgId;
        int toastId;
        if (LayoutType.FOCUS_AUTO == layoutType) {
            imgId = R.mipmap.icon_layout_jd;
            toastId = R.string.meetingui_switch_focus_layout;
        } else if (LayoutType.FULL_SCREEN == layoutType) {
            imgId = R.mipmap.icon_layout_qp;
            toastId = R.string.meetingui_switch_full_layout;
        } else if (LayoutType.VIDEO_AUTO == layoutType) {
            imgId = R.mipmap.icon_layout_jf;
            toastId = R.string.meetingui_switch_split_layout;
        } else {
            imgId = R.mipmap.icon_layout_gd;
            toastId = R.string.meetingui_switch_fixed_layout;
        }
        meetingView.layoutSwitch.setImageResource(imgId);
        ToastUtils.shortToast(meetingRoom.getActivity(), toastId);
    }

    public void setViewPagerUserInputEnabled(boolean enabled) {
        meetingView.setViewPagerUserInputEnabled(enabled);
    }

    //切换布局
    private void switchLayout() {
        // Switching is ignored until onLayoutData has stored a page.
        if (layoutPageInfo == null) {
            return;
        }
        LayoutType layoutType = layoutPageInfo.getLayoutType();
        int wndCount = layoutPageInfo.getWndCount();
        int shareCount = layoutPageInfo.getShareCount();
        LayoutType newType = nextLayoutType(layoutType);
        // layoutPageInfo is not changed here. It keeps the last received page until onLayoutData
        // delivers new data.
        layoutManager.transformStyle(newType.getLayout());
        String logMsg = "手动切换布局:{ curType=" + layoutType + " wndCount=" + wndCount
                + " shareCount=" + shareCount + " newType=" + newType + "}";
        Utils.logD(tag, logMsg);
    }

    /**
     * 下一个布局类型
     *
     * @param layoutType 当前布局类型
     */
    private LayoutType nextLayoutType(LayoutType layoutType) {

        // Cycles VIDEO_AUTO to FOCUS_AUTO, then FULL_SCREEN, then ALL, then back to VIDEO_AUTO.
        // Any other type goes to VIDEO_AUTO.
        if (LayoutType.VIDEO_AUTO == layoutType) {
            return LayoutType.FOCUS_AUTO;
        } else if (LayoutType.FOCUS_AUTO == layoutType) {
            return LayoutType.FULL_SCREEN;
        } else if (LayoutType.FULL_SCREEN == layoutType) {
            return LayoutType.ALL;
        }
        return LayoutType.VIDEO_AUTO;
    }

    private void initLayoutManager(ILayoutManager layoutManager) {
        //设置支持的布局类型 logic mesh
        layoutManager.setParam("layout.style.code",
                "WFS,WVA,WFA,W1,W3,WVT,WDVUD,WDC6,WV1,WV2,WV3,WV4,WV6,WC6,W501,WDFS,WDFA");
        //设置一页可显示的屏数
        layoutManager.setParam("layout.screen.count", 1);
        //启用用户头像
        layoutManager.setParam("enable.user.avatar", true);
        //启用声音激励
        layoutManager.setParam("enable.voice.motivation", false);
        //启用全屏
        layoutManager.setParam("enable.full.screen", "1");
        //设置视图容量, 如果有需求为视图窗口自定义容量（该容量将会影响布局计算）
        layoutManager.setParam("view.capacity.WVA", 6);
        // Capacities are set for only two of the listed style codes.
        layoutManager.setParam("view.capacity.WDVUD", 3);
    }
}
