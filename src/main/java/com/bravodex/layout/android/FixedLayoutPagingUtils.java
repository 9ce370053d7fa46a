/*
 * Static paging arithmetic for fixed layouts. It maps a room layout mode and split style to a
 * LayoutType, counts pages, and slices priority windows followed by the other windows for one
 * page. Only DATA_AUTO reserves the first slot of page 1 for the share.
 */
package com.bravodex.layout.android;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定布局的分页: 数据布局的共享占第一页的第一个位置，优先窗口排在其余窗口之前。页码从1开始。
 */
class FixedLayoutPagingUtils {

    /**
     * 房间布局和分屏样式对应的布局类型
     */
    static LayoutType mapLayoutType(int layoutMode, RoomWndState.SplitStyle splitStyle) {
        // Standard layout mode means DATA_AUTO whatever the split style.
        if (layoutMode == com.comix.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue()) {
            return LayoutType.DATA_AUTO;
        }
        switch (splitStyle) {
            case SPLIT_STYLE_1:
                return LayoutType.VIDEO_1;
            case SPLIT_STYLE_4:
                return LayoutType.VIDEO_4;
            case SPLIT_STYLE_6:
                return LayoutType.VIDEO_6;
            default:
                return LayoutType.ALL;
        }
    }

    /**
     * This is a ceiling division of slots by capacity, never below 1. Example: VIDEO_4 with 5
     * windows gives 5 slots and 2 pages. DATA_AUTO with pageSize 9 and 13 windows gives 14 slots
     * and 2 pages.
     */
    static int pageCount(LayoutType type, int shareCount, int priorityCount, int videoCount, int pageSize) {
        int slots = shareSlot(type) + priorityCount + videoCount;
        int capacity = capacity(type, pageSize);
        return Math.max(1, (slots + capacity - 1) / capacity);
    }

    static BaseShareBean getShareTab(LayoutType type, int page, BaseShareBean activeShare) {
        return page == 1 && shareSlot(type) == 1 ? activeShare : null;
    }

    static List<VideoInfo> getPageWnd(LayoutType type, int page, List<VideoInfo> priorityWnd,
                                      List<VideoInfo> mergedWnd, int pageSize) {
        List<VideoInfo> all = new ArrayList<>(priorityWnd);
        all.addAll(mergedWnd);
        int capacity = capacity(type, pageSize);
        int first = capacity - shareSlot(type);
        // Example: DATA_AUTO with pageSize 9 puts indices 0 to 7 on page 1 and 8 to 16 on page 2.
        // Pages past the end come back as empty lists.
        int start = page <= 1 ? 0 : first + (page - 2) * capacity;
        int end = Math.min(all.size(), page <= 1 ? first : start + capacity);
        return start >= end ? new ArrayList<>() : new ArrayList<>(all.subList(start, end));
    }

    private static int shareSlot(LayoutType type) {
        return type == LayoutType.DATA_AUTO ? 1 : 0;
    }

    private static int capacity(LayoutType type, int pageSize) {
        switch (type) {
            case VIDEO_1:
                return 1;
            case VIDEO_4:
                return 4;
            case VIDEO_6:
                return 6;
            default:
                return pageSize;
        }
    }
}
