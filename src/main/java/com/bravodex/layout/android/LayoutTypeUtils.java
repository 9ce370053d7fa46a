/*
 * Static mappings from the local LayoutType to the room's layout mode and split style, plus a
 * video auto check.
 */
package com.bravodex.layout.android;

import com.bravodex.layout.LayoutType;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 布局类型和房间分层样式之间的转换
 */
public class LayoutTypeUtils {

    public static boolean isVideoAuto(LayoutType layoutType) {
        return layoutType == LayoutType.VIDEO_AUTO;
    }

    /**
     * 固定布局对应的房间布局: 数据布局为标准布局，其余为视频（培训）布局
     */
    public static com.comix.meeting.entities.LayoutType layoutTypeFixed(LayoutType layoutType, int shareCount) {
        return layoutType == LayoutType.DATA_AUTO
                ? com.comix.meeting.entities.LayoutType.STANDARD_LAYOUT
                : com.comix.meeting.entities.LayoutType.CULTIVATE_LAYOUT;
    }

    /**
     * 固定布局对应的分屏样式，{@link FixedLayoutPagingUtils#mapLayoutType} 的逆运算
     */
    public static RoomWndState.SplitStyle splitStyleFixed(LayoutType layoutType, int wndCount, int shareCount) {
        switch (layoutType) {
            case VIDEO_1:
                return RoomWndState.SplitStyle.SPLIT_STYLE_1;
            case VIDEO_4:
                return RoomWndState.SplitStyle.SPLIT_STYLE_4;
            case VIDEO_6:
                return RoomWndState.SplitStyle.SPLIT_STYLE_6;
            default:
                return RoomWndState.SplitStyle.SPLIT_STYLE_AUTO;
        }
    }
}
