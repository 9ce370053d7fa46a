/*
 * Calls the static paging helpers directly with hand-built windows and pages, without joining a
 * meeting. The auto tests cover page counts, page start offsets, the order of windows on a page,
 * and when two pages count as different. The fixed test covers mapping room split styles to layout
 * types and back, and how a data layout spreads the share and the windows over pages.
 */
package com.bravodex.layout.android;

import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The paging and page-change rules that the auto and fixed layouts rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingRulesTest {

    /**
     * User ids run from 1 to count and every window receives video, so windows(7).subList(1, 7)
     * gives ids 2 to 7, distinct from the id 1 of windows(1).
     */
    private static List<VideoInfo> windows(int count) {
        List<VideoInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            VideoInfo info = new VideoInfo();
            info.setUser(new BaseUser(i + 1, "u" + i, false, 1));
            info.setReceiveVideo(true);
            list.add(info);
        }
        return list;
    }

    @Test
    public void autoPagesReserveTheShareAndAddButtonSlots() {
        // Twenty windows at capacity nine fill three pages.
        assertEquals(3, PagingUtils.pageCount(LayoutType.VIDEO_AUTO, 20, 9, false));
        assertEquals(1, PagingUtils.pageCount(LayoutType.VIDEO_AUTO, 0, 6, true));
        assertEquals(2, PagingUtils.pageCount(LayoutType.FULL_SCREEN, 0, 2, true));
        assertEquals(2, PagingUtils.pageCount(LayoutType.FULL_SCREEN, 1, 2, false));
        // the share takes a slot outside VIDEO_AUTO: 5 windows fit the first page only without it
        assertEquals(1, PagingUtils.pageCount(LayoutType.VIDEO_AUTO, 5, 6, true));
        assertEquals(2, PagingUtils.pageCount(LayoutType.FOCUS_AUTO, 5, 6, true));

        assertEquals(0, PagingUtils.pageStartIndex(9, 1, 9, 1));
        // Start offsets 0, 7 and 15 mean that, with these arguments, page 1 holds seven windows
        // and page 2 holds eight; page 0 throws.
        assertEquals(7, PagingUtils.pageStartIndex(9, 2, 9, 1));
        assertEquals(15, PagingUtils.pageStartIndex(9, 3, 9, 1));
        assertEquals(1, PagingUtils.pageStartIndex(1, 2, 2, 0));
        assertThrows(RuntimeException.class, () -> PagingUtils.pageStartIndex(6, 0, 6, 0));
    }

    @Test
    public void pageWindowsPutVisibleFirstAndTheAddButtonLast() {
        List<VideoInfo> videos = windows(3);
        List<VideoInfo> avatars = windows(4).subList(3, 4);
        VideoInfo add = new VideoInfo();
        BaseShareBean share = new BaseShareBean();

        List<VideoInfo> page = PagingUtils.getPageWnds(LayoutType.VIDEO_AUTO, share, videos, avatars, add, 1, 6);
        // Video windows come first, then avatars, then the add button last.
        assertEquals(Arrays.asList(videos.get(0), videos.get(1), videos.get(2), avatars.get(0), add), page);
        // beside the share, the first focus page holds four windows and the add button
        page = PagingUtils.getPageWnds(LayoutType.FOCUS_AUTO, share, windows(6), Collections.emptyList(), add, 1, 6);
        assertEquals(5, page.size());
        assertSame(add, page.get(4));
        // Page 2 holds the two remaining windows, with the add button third.
        page = PagingUtils.getPageWnds(LayoutType.FOCUS_AUTO, share, windows(6), Collections.emptyList(), add, 2, 6);
        assertEquals(3, page.size());
        assertSame(add, page.get(2));
        // a full-screen share stands alone on page 1
        assertTrue(PagingUtils.getPageWnds(LayoutType.FULL_SCREEN, share, videos, avatars, add, 1, 2).isEmpty());
    }

    @Test
    public void pageChangesAreSeenInTypePageShareAndWindows() {
        List<VideoInfo> wnds = windows(2);
        LayoutPageInfo page = new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 1, null, wnds, 2, 0, 0, true);
        // A copy of the window list with the same content counts as unchanged. Each later
        // assertion changes one thing: the type, the third argument, the share, the window order,
        // or one window's receive flag.
        assertFalse(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 1, null,
                PagingUtils.cloneWnd(wnds), 2, 0, 0, true)));
        assertTrue(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.FOCUS_AUTO, 1, 1, null, wnds, 2, 0, 0, true)));
        assertTrue(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 2, null, wnds, 2, 0, 0, true)));
        assertTrue(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 1, new BaseShareBean(), wnds, 2, 0, 0, true)));

        List<VideoInfo> reordered = PagingUtils.cloneWnd(wnds);
        Collections.reverse(reordered);
        assertTrue(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 1, null, reordered, 2, 0, 0, true)));
        List<VideoInfo> avatar = PagingUtils.cloneWnd(wnds);
        avatar.get(1).setReceiveVideo(false);
        assertTrue(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 1, null, avatar, 2, 0, 0, true)));
        // with no window list there is nothing to compare
        assertFalse(PagingUtils.pageInfoChanged(page, new LayoutPageInfo(LayoutType.VIDEO_AUTO, 1, 1, null, null, 2, 0, 0, true)));
    }

    @Test
    public void fixedLayoutsMapBothWaysAndPageTheDataLayoutShareFirst() {
        for (RoomWndState.SplitStyle style : RoomWndState.SplitStyle.values()) {
            // Each split style maps to a cultivate-layout type, and splitStyleFixed and
            // layoutTypeFixed map it back to the same style and layout.
            LayoutType type = FixedLayoutPagingUtils.mapLayoutType(
                    com.comix.meeting.entities.LayoutType.CULTIVATE_LAYOUT.getValue(), style);
            assertEquals(style, LayoutTypeUtils.splitStyleFixed(type, 0, 0));
            assertEquals(com.comix.meeting.entities.LayoutType.CULTIVATE_LAYOUT, LayoutTypeUtils.layoutTypeFixed(type, 0));
        }
        LayoutType data = FixedLayoutPagingUtils.mapLayoutType(
                com.comix.meeting.entities.LayoutType.STANDARD_LAYOUT.getValue(), RoomWndState.SplitStyle.SPLIT_STYLE_AUTO);
        assertEquals(com.comix.meeting.entities.LayoutType.STANDARD_LAYOUT, LayoutTypeUtils.layoutTypeFixed(data, 1));

        List<VideoInfo> priority = windows(1);
        List<VideoInfo> others = windows(7).subList(1, 7);
        BaseShareBean share = new BaseShareBean();
        // For this data layout, pageCount gives two pages, and only page 1 carries the share tab.
        assertEquals(2, FixedLayoutPagingUtils.pageCount(data, 1, 1, 6, 6));
        assertSame(share, FixedLayoutPagingUtils.getShareTab(data, 1, share));
        assertNull(FixedLayoutPagingUtils.getShareTab(data, 2, share));
        List<VideoInfo> first = FixedLayoutPagingUtils.getPageWnd(data, 1, priority, others, 6);
        // Page 1 takes the priority window first plus four others, five in all; page 2 gets the
        // last two others.
        assertEquals(5, first.size());
        assertSame(priority.get(0), first.get(0));
        assertEquals(others.subList(4, 6), FixedLayoutPagingUtils.getPageWnd(data, 2, priority, others, 6));
        // VIDEO_4 also gives two pages here but returns no share tab.
        assertEquals(2, FixedLayoutPagingUtils.pageCount(LayoutType.VIDEO_4, 0, 1, 6, 6));
        assertNull(FixedLayoutPagingUtils.getShareTab(LayoutType.VIDEO_4, 1, share));
    }
}
