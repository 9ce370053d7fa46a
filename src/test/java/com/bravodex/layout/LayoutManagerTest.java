/*
 * Drives a LayoutManager through the shared MeetingModule singleton and checks the layout blocks
 * it publishes. setUp clears the room and registers a listener that parses each notified payload
 * and keeps the payload's first block. The helpers views, attr and code read only the newest
 * block, so assertions made through them see the page published by the latest call. Tests change
 * the meeting with join, video, share and room-layout calls, and with the manager's own style,
 * page and full-screen calls. They then compare the published view list, style code and render
 * attributes.
 */
package com.bravodex.layout;

import com.bravodex.fsmeeting.FMCLayoutProto;
import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.LayoutType;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.entities.WhiteBoard;
import com.comix.meeting.interfaces.IShareModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The layout engine's jobs through LayoutManager, as MeetingLayoutModel uses it, with the SDK
 * stand-in feeding the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutManagerTest {
    /**
     * One instance serves every test, so setUp and tearDown both leave the room to drop users and
     * shares left by the previous test.
     */
    private final MeetingModule sdk = MeetingModule.getInstance();
    private final List<FMCLayoutProto.LayoutBlock> published = new ArrayList<>();
    private LayoutManager layoutManager;

    @Before
    public void setUp() {
        sdk.leaveRoom();
        layoutManager = new LayoutManager();
        // A payload that fails to parse is rethrown as an AssertionError, so the test fails at the
        // notify call itself.
        layoutManager.addNotify((data, length) -> {
            try {
                published.add(FMCLayoutProto.Layout.parseFrom(data).getBlocks(0));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void tearDown() {
        sdk.leaveRoom();
    }

    private FMCLayoutProto.LayoutBlock last() {
        // Throws when nothing has been published yet, since the index is then minus one.
        return published.get(published.size() - 1);
    }

    /** The views of the last page as "pos:Name:userId:mediaId", in position order. */
    private String views() {
        // The TreeMap orders views by their position key, so the string follows position order.
        // For example, bob's first channel at position 2 reads "2:Video:2:0", and the trailing
        // "Avatar:0:0" entry is the slot that has no user.
        Map<Integer, String> views = new TreeMap<>();
        for (Map.Entry<Integer, FMCLayoutProto.LayoutView> e : last().getRender().getViewsMap().entrySet()) {
            FMCLayoutProto.LayoutView v = e.getValue();
            views.put(e.getKey(), e.getKey() + ":" + v.getName().getValue() + ":" + v.getUserId().getValue()
                    + (v.getDatasMap().containsKey("MediaId") ? ":" + v.getDatasMap().get("MediaId") : ""));
        }
        return String.join(" ", views.values());
    }

    private String attr(String key) {
        return last().getRender().getAttributesMap().get(key);
    }

    private String code() {
        return last().getStyle().getCode().getValue();
    }

    private WhiteBoard whiteBoard(long id, long owner) {
        WhiteBoard wb = new WhiteBoard();
        wb.setId(id);
        wb.setUserId(owner);
        wb.setTitle("plan");
        return wb;
    }

    /**
     * Leaves the local user 1, bob (2) with video channel 0 open, and amy (3) without video.
     */
    private void joinThree() {
        sdk.joinRoom(1, "me", true, true);
        sdk.userJoin(2, "bob", 2, false);
        sdk.openVideo(2, (byte) 0);
        sdk.userJoin(3, "amy", 1, false);
    }

    @Test
    public void autoLayoutPublishesUsersVideosAndShares() {
        sdk.joinRoom(1, "me", true, true);
        assertEquals("1:Video:1:0 2:Avatar:0:0", views());
        sdk.userJoin(2, "bob", 2, false);
        assertEquals("1:Video:1:0 2:Avatar:2:0 3:Avatar:0:0", views());
        // Each open channel gets its own window: channel 1 adds position 3 for user 2 with media
        // id 1, and VideoCount counts the three user windows.
        sdk.openVideo(2, (byte) 0);
        sdk.openVideo(2, (byte) 1);
        assertEquals("1:Video:1:0 2:Video:2:0 3:Video:2:1 4:Avatar:0:0", views());
        assertEquals("WVA", code());
        assertEquals("1/1", attr("Page"));
        assertEquals("3", attr("VideoCount"));

        // a second channel closes its window; the last one turns back to the avatar
        sdk.closeVideo(2, (byte) 1);
        assertEquals("1:Video:1:0 2:Video:2:0 3:Avatar:0:0", views());
        sdk.closeVideo(2, (byte) 0);
        assertEquals("1:Video:1:0 2:Avatar:2:0 3:Avatar:0:0", views());

        // an unchanged page is not published again
        int count = published.size();
        layoutManager.goPage(1, 1);
        assertEquals(count, published.size());

        sdk.addShare(whiteBoard(7, 2));
        assertEquals(count, published.size());
        sdk.activateShare(7);
        assertEquals(count + 1, published.size());
        assertEquals("1", attr("ShareCount"));

        // When bob leaves, his window goes and the no-user slot moves up to position 2.
        sdk.userLeave(2);
        assertEquals("1:Video:1:0 2:Avatar:0:0", views());
    }

    @Test
    public void transformStyleSwitchesTheLayout() {
        joinThree();
        // transformStyle returns 0 for a known code. WFS gives one window per page, so three users
        // make three pages, and the activated share adds a fourth page that is shown first.
        assertEquals(0, layoutManager.transformStyle("WFS"));
        assertEquals("WFS", code());
        assertEquals("1:Video:1:0", views());
        assertEquals("1/3", attr("Page"));

        sdk.addShare(whiteBoard(7, 2));
        sdk.activateShare(7);
        // The replace calls strip the id suffixes, so only position, name and owner are compared.
        assertEquals("1:Whiteboard:2", views().replace(":0", "").replace(":7", ""));
        assertEquals("1/4", attr("Page"));

        assertEquals(0, layoutManager.transformStyle("WFA"));
        // WFA puts the whiteboard at position 1, ahead of every user window and the no-user slot,
        // and carries the board id in the WbId data.
        assertEquals("1:Whiteboard:2 2:Video:1:0 3:Video:2:0 4:Avatar:3:0 5:Avatar:0:0",
                views().replace("Whiteboard:2:7", "Whiteboard:2"));
        assertEquals("7", last().getRender().getViewsMap().get(1).getDatasMap().get("WbId"));

        int count = published.size();
        // An unknown code returns -1, publishes nothing and leaves the style at WFA.
        assertEquals(-1, layoutManager.transformStyle("XYZ"));
        assertEquals(count, published.size());
        assertEquals("WFA", code());
    }

    @Test
    public void fullScreenMarksTheWindowOrTheShare() {
        joinThree();
        layoutManager.setVideoFullScreen(2, 0, true);
        // FullScreenPos gives the position of the full-screen window and reads 0 when none is set.
        assertEquals(2, last().getRender().getFullScreenPos().getValue());
        layoutManager.setVideoFullScreen(2, 0, false);
        assertEquals(0, last().getRender().getFullScreenPos().getValue());

        layoutManager.transformStyle("WFA");
        sdk.addShare(whiteBoard(7, 2));
        sdk.activateShare(7);
        // In WFA the whiteboard holds position 1, so amy's window comes fourth and gives position
        // 4; a full-screen share gives 1.
        layoutManager.setVideoFullScreen(3, 0, true);
        assertEquals(4, last().getRender().getFullScreenPos().getValue());
        layoutManager.setShareTabFullScreen(7, true);
        assertEquals(1, last().getRender().getFullScreenPos().getValue());
        layoutManager.setShareTabFullScreen(7, false);
        assertEquals(0, last().getRender().getFullScreenPos().getValue());
    }

    @Test
    public void goPageTurnsToAnExistingPage() {
        sdk.joinRoom(1, "me", true, false);
        for (long id = 2; id <= 7; id++) {
            sdk.userJoin(id, "user" + id, 1, false);
        }
        assertEquals("1/2", attr("Page"));
        // With seven users and no share, page 2 holds users 6 and 7 plus the no-user slot, so page
        // 1 held the first five. goPage returns the page it shows: asking for page 5 stays on the
        // last page, 2.
        assertEquals(2, layoutManager.goPage(1, 2));
        assertEquals("2/2", attr("Page"));
        assertEquals("1:Avatar:6:0 2:Avatar:7:0 3:Avatar:0:0", views());
        assertEquals(2, layoutManager.goPage(1, 5));
        assertEquals("2/2", attr("Page"));
        assertEquals(1, layoutManager.goPage(1, 1));
    }

    /**
     * Builds one room window entry. pos counts from zero, so block(0, 3, ...) is published at
     * position 1 as "1:Video:3:0".
     */
    private static RoomWndState.DataBlock block(int pos, long userId, int type) {
        RoomWndState.DataBlock block = new RoomWndState.DataBlock();
        block.pos = (byte) pos;
        block.dataID = userId;
        block.dataType = type;
        return block;
    }

    /**
     * A room state in the cultivate layout with the four-way split, naming user 3 for window 0 and
     * user 2 for window 1.
     */
    private RoomWndState fourSplit() {
        RoomWndState state = new RoomWndState();
        state.layoutMode = LayoutType.CULTIVATE_LAYOUT.getValue();
        state.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
        state.splitArea.dataBlockList = new RoomWndState.DataBlock[]{block(0, 3, 6), block(1, 2, 6)};
        return state;
    }

    @Test
    public void hostRoomStateSwitchesToFixedLayoutAndBackWhenTheHostLeaves() {
        joinThree();
        sdk.openVideo(3, (byte) 0);
        // User 9 joins as host; per roomLayoutIsFixedOnlyWithAHostOrAnotherUsersShare, a host is
        // one of the conditions under which the room layout applies.
        sdk.userJoin(9, "host", 1, true);
        sdk.changeRoomLayout(fourSplit(), 2);
        assertEquals("WV4", code());
        assertEquals("1:Video:3:0 2:Video:2:0", views());

        // the host locks one window full screen
        RoomWndState locked = fourSplit();
        locked.fullDataBlock.dataID = 2;
        // Setting the full data block to user 2 locks that window: the style turns to WV1, showing
        // only bob at full-screen position 1.
        sdk.changeRoomLayout(locked, 2);
        assertEquals("WV1", code());
        assertEquals("1:Video:2:0", views());
        assertEquals(1, last().getRender().getFullScreenPos().getValue());

        // With the host gone and no share from another user, the style returns to WVA.
        sdk.userLeave(9);
        assertEquals("WVA", code());
    }

    @Test
    public void leavingFixedModePublishesTheUnchangedAutoPage() {
        sdk.joinRoom(1, "me", true, true);
        for (long id = 2; id <= 6; id++) {
            sdk.userJoin(id, "user" + id, 1, false);
            sdk.openVideo(id, (byte) 0);
        }
        sdk.userJoin(9, "host", 1, true);
        assertEquals("1/2", attr("Page"));
        sdk.changeRoomLayout(fourSplit(), 2);
        assertEquals("WV4", code());
        sdk.userLeave(9);
        assertEquals("WVA", code());
        // The auto page number from before the fixed layout comes back unchanged.
        assertEquals("1/2", attr("Page"));
    }

    @Test
    public void fixedWindowsReceiveVideoAgainWhenReceivingIsSwitchedBackOn() {
        joinThree();
        sdk.openVideo(3, (byte) 0);
        sdk.userJoin(9, "host", 1, true);
        sdk.changeRoomLayout(fourSplit(), 2);
        // Turning receiving off shows each fixed window as an avatar, and turning it back on
        // restores the video views.
        sdk.setReceiveVideo(false);
        assertEquals("1:Avatar:3:0 2:Avatar:2:0", views());
        sdk.setReceiveVideo(true);
        assertEquals("1:Video:3:0 2:Video:2:0", views());
    }

    @Test
    public void setParamKeepsTheKnownKeys() {
        assertTrue(layoutManager.setParam("layout.style.code", "WVA"));
        assertTrue(layoutManager.setParam("enable.user.avatar", false));
        // An unknown key is refused with false. LayoutConfig returns the stored value, or the
        // given default when the key was never set.
        assertFalse(layoutManager.setParam("view.capacity.WVA", 6));
        LayoutConfig config = new LayoutConfig();
        config.setParam("enable.user.avatar", false);
        assertEquals(false, config.getParam("enable.user.avatar", true));
        assertEquals("x", config.getParam("layout.screen.count", "x"));
    }

    @Test
    public void publishedBlockReadsBackIntoAPageInfo() {
        joinThree();
        layoutManager.transformStyle("WFA");
        sdk.addShare(whiteBoard(7, 2));
        sdk.activateShare(7);
        layoutManager.setVideoFullScreen(2, 0, true);
        FMCLayoutProto.LayoutBlock block = last();
        IShareModel shareModel = (IShareModel) sdk.queryInterface("SHARE_MODEL");

        // The block read back is the WFA page with bob full screen at position 3, behind the
        // whiteboard and the local user.
        assertEquals(com.bravodex.layout.LayoutType.FOCUS_AUTO, LayoutPkgUtils.getLayoutType(block));
        assertEquals(1, LayoutPkgUtils.getPage(block)[0]);
        assertEquals(1, LayoutPkgUtils.getPage(block)[1]);
        assertTrue(LayoutPkgUtils.isForceFollow(block));
        assertEquals(3, LayoutPkgUtils.getFullScreenPos(block));
        BaseShareBean share = LayoutPkgUtils.getShareBean(shareModel, block);
        assertEquals(7, share.getId());
        List<VideoInfo> videos = LayoutPkgUtils.getVideoInfo(block);
        // the add button has no user and is left out
        assertEquals(3, videos.size());
        // Index 1 is bob, who has video open; index 2 is amy, who has none.
        assertEquals(2, videos.get(1).getUserId());
        assertTrue(videos.get(1).isReceiveVideo());
        assertFalse(videos.get(2).isReceiveVideo());
        assertEquals(3, LayoutPkgUtils.getRenderNumAttr(block, LayoutAnnotation.LayoutRenderAttr.VIDEO_COUNT));
        assertEquals(0, LayoutPkgUtils.getRenderNumAttr(block, LayoutAnnotation.LayoutRenderAttr.VIEW_COUNT));
    }

    @Test
    public void roomLayoutIsFixedOnlyWithAHostOrAnotherUsersShare() {
        joinThree();
        // no host and no share of another user: free auto mode whatever the room says
        sdk.changeRoomLayout(fourSplit(), 2);
        assertEquals("WVA", code());

        // another user's share makes the room layout count
        sdk.addShare(whiteBoard(7, 2));
        sdk.changeRoomLayout(fourSplit(), 2);
        assertEquals("WV4", code());

        // a standard layout with the automatic split is fixed too
        RoomWndState standard = fourSplit();
        standard.layoutMode = LayoutType.STANDARD_LAYOUT.getValue();
        standard.splitArea.userData = 0;
        sdk.changeRoomLayout(standard, 2);
        // A standard layout with split data 0 maps to the WDFA style.
        assertEquals("WDFA", code());

        // the local main speaker always lays out automatically
        sdk.setMainSpeaker(1, BaseUser.STATE_DONE);
        // Once user 1 is main speaker, the same four-way state no longer fixes the layout.
        sdk.changeRoomLayout(fourSplit(), 2);
        assertEquals("WVA", code());
    }

    @Test
    public void roomFullScreenLockMovesAndEnds() {
        joinThree();
        sdk.openVideo(3, (byte) 0);
        sdk.addShare(whiteBoard(7, 2));
        RoomWndState locked = fourSplit();
        locked.fullDataBlock.dataID = 2;
        sdk.changeRoomLayout(locked, 2);
        assertEquals("1:Video:2:0", views());
        // Moving the lock to user 3 shows only amy's window.
        locked.fullDataBlock.dataID = 3;
        sdk.changeRoomLayout(locked, 2);
        assertEquals("1:Video:3:0", views());
        sdk.changeRoomLayout(fourSplit(), 2);
        assertEquals("WV4", code());
        // The plain four-split state ends the lock, so FullScreenPos is 0 again.
        assertEquals(0, last().getRender().getFullScreenPos().getValue());

        // a state without a split area lays out with the automatic split
        RoomWndState noSplit = fourSplit();
        noSplit.splitArea = null;
        sdk.changeRoomLayout(noSplit, 2);
        // With no split area the automatic split applies, which gives WVT.
        assertEquals("WVT", code());
    }
}
