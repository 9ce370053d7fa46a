/*
 * Drives the app under Robolectric from the room-list launcher, through LoadingActivity, into
 * MeetingActivity, and then works the exit, change-layout and scroll-style popups. The join helper
 * is the common path: it builds a join intent and checks that LoadingActivity finishes and
 * forwards to MeetingActivity, then starts that activity from the forwarded intent. MeetingModule
 * is a singleton shared by every test, so setUp and tearDown both call leaveRoom to keep one
 * test's room from reaching the next. Assertions read the last shown popup and count visible
 * VideoView tiles, after idling the main looper so posted and delayed work has run.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravodex.meetingui.meeting.widget.VideoView;
import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.WhiteBoard;
import com.comix.meeting.interfaces.IUserModel;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.view.ChangeLayoutPopWindow;
import com.drabefen.fastmeetingcloud.view.PopWindowScrollStyle;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.interfaces.AudioDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program from its start: launcher, join, the meeting screen and its popups.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    /**
     * Users, opened video and shares added through this singleton stay in place until leaveRoom
     * clears them.
     */
    private final MeetingModule sdk = MeetingModule.getInstance();

    @Before
    public void setUp() {
        sdk.leaveRoom();
    }

    @After
    public void tearDown() {
        // lets ButterKnife's debounced clicks through again
        idle();
        sdk.leaveRoom();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle100() {
        // Moves the clock forward 100 ms so delayed tasks run; the tests call this before
        // asserting that a popup has been dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static PopupWindow popup() {
        // Robolectric keeps the popup shown most recently, so this returns the last one opened
        // even if it has since been dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * A view that is not VISIBLE returns 0 for its whole subtree, so only tiles that are actually
     * rendered are counted. With one local tile and one remote tile the count is 2.
     */
    private static int videoViews(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int count = root instanceof VideoView ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                count += videoViews(((android.view.ViewGroup) root).getChildAt(i));
            }
        }
        return count;
    }

    private MeetingActivity join(boolean audio, boolean video) {
        JoinRoomParam param = new JoinRoomParam();
        param.setAudioEnable(audio);
        param.setVideoEnable(video);
        // The second half of the join test shows that without the roomId extra LoadingActivity
        // finishes without starting anything.
        Intent intent = new Intent("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 20088L)
                .putExtra("nickname", "me").putExtra("join_param", param);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        assertTrue(loading.isFinishing());
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), next.getComponent().getClassName());
        // The meeting is built from the forwarded intent, so it gets whatever LoadingActivity
        // passed on; idle then runs the work posted during setup.
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, next).setup().get();
        idle();
        return meeting;
    }

    @Test
    public void launcherShowsTheStoredSettings() {
        // The stored values are written before the launcher is built because the launcher shows
        // them as soon as setup completes; a receiveVideo value of 1 shows the wifi label.
        AppCache.setCustomAudioState(true);
        AppCache.setCustomLocalVideoPreviewState(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("HstXml", 0).edit().putInt("receiveVideo", 1).commit();
        Activity launcher = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        assertTrue(((CheckBox) launcher.findViewById(R.id.switch_mic)).isChecked());
        assertFalse(((CheckBox) launcher.findViewById(R.id.local_video_preview)).isChecked());
        assertEquals(launcher.getString(R.string.hst_receive_video_wifi),
                ((TextView) launcher.findViewById(R.id.tv_receive_video)).getText().toString());
        assertEquals(View.GONE, launcher.findViewById(R.id.rl_set_server).getVisibility());
    }

    @Test
    public void joinOpensTheMeetingWithTheLocalAndRemoteUsers() {
        // Audio on and video off: the local user has speech but no video state, audio capture is
        // running and there is a single local tile.
        MeetingActivity meeting = join(true, false);
        IUserModel users = (IUserModel) sdk.queryInterface("USER_MODEL");
        assertTrue(users.getLocalUser().isSpeechDone());
        assertFalse(users.getLocalUser().hasVideoStateDone());
        assertTrue(AudioDevice.getInstance().isCapturing());
        View decor = meeting.getWindow().getDecorView();
        assertEquals(1, videoViews(decor));
        // A remote user arriving adds a second tile after idling, taking the count from 1 to 2.
        sdk.userJoin(2, "bob", 1, false);
        idle();
        assertEquals(2, videoViews(decor));

        Activity noRoom = Robolectric.buildActivity(LoadingActivity.class,
                new Intent("INTENT_ACTION_JOIN_MEETING").putExtra("nickname", "me")).setup().get();
        assertTrue(noRoom.isFinishing());
        assertNull(shadowOf(noRoom).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeavingTheMeeting() {
        MeetingActivity meeting = join(false, false);
        // The first back press only opens the confirm popup; left_button dismisses it and the
        // activity keeps running.
        meeting.onBackPressed();
        PopupWindow exit = popup();
        assertTrue(exit.isShowing());
        exit.getContentView().findViewById(R.id.left_button).performClick();
        idle100();
        assertFalse(exit.isShowing());
        assertFalse(meeting.isFinishing());

        meeting.onBackPressed();
        exit = popup();
        // An ACTION_UP at (1,1) on the popup's background container also dismisses it.
        long now = SystemClock.uptimeMillis();
        exit.getContentView().findViewById(R.id.parent_container)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle100();
        assertFalse(exit.isShowing());

        meeting.findViewById(R.id.btn_exit).performClick();
        exit = popup();
        assertEquals(meeting.getString(R.string.hst_exitMeetingTip),
                ((TextView) exit.getContentView().findViewById(R.id.msg_textview)).getText().toString());
        // right_button confirms the exit: the activity finishes and the module no longer has a
        // local user.
        exit.getContentView().findViewById(R.id.right_button).performClick();
        assertTrue(meeting.isFinishing());
        assertNull(((IUserModel) sdk.queryInterface("USER_MODEL")).getLocalUser());
    }

    @Test
    public void changeLayoutMarksAndBroadcastsTheMeetingLayout() {
        // The meeting info is preset before joining, so the popup opens with the divide marker
        // shown.
        MeetingInfo info = MeetingModel.getInstance().getMeetingInfo();
        info.layoutType = MeetingModel.LayoutType.VIDEO_LAYOUT;
        info.videoNumber = 1001;
        MeetingActivity meeting = join(false, true);
        sdk.userJoin(9, "host", 1, true);
        idle();
        meeting.findViewById(R.id.btn_change_layout).performClick();
        PopupWindow change = popup();
        View content = change.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.select_divide_img).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.select_four_img).getVisibility());

        // Choosing layout3 moves the marker to four-split and sets videoNumber to 4 at once, while
        // the dismissal and the layout toast come after the delay.
        content.findViewById(R.id.layout3).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.select_four_img).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.select_divide_img).getVisibility());
        assertEquals(4, info.videoNumber);
        idle100();
        assertFalse(change.isShowing());
        // the broadcast layout reached the layout engine as a room state: a fixed layout
        assertEquals(meeting.getString(com.bravodex.meetingui.R.string.meetingui_switch_fixed_layout),
                ShadowToast.getTextOfLatestToast());

        // A new popup reads the current meeting info, so it opens with four-split already marked.
        new ChangeLayoutPopWindow(meeting).show();
        content = popup().getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.select_four_img).getVisibility());
        // layout2 sets the whiteboard layout and marks data; a later popup opens with that choice
        // marked.
        content.findViewById(R.id.layout2).performClick();
        assertEquals(MeetingModel.LayoutType.WB_LAYOUT, info.layoutType);
        assertEquals(View.VISIBLE, content.findViewById(R.id.select_data_img).getVisibility());
        new ChangeLayoutPopWindow(meeting).show();
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.select_data_img).getVisibility());
    }

    @Test
    public void fixedLayoutShowsTheVideoOpenedAtJoin() {
        MeetingActivity meeting = join(false, true);
        sdk.userJoin(2, "bob", 1, false);
        // The remote user's video is opened and the user owns a shared whiteboard before the fixed
        // four-split layout is chosen; the layout must still show that video alongside the local
        // tile.
        sdk.openVideo(2, (byte) 0);
        WhiteBoard wb = new WhiteBoard();
        wb.setId(7);
        wb.setUserId(2);
        sdk.addShare(wb);
        meeting.findViewById(R.id.btn_change_layout).performClick();
        popup().getContentView().findViewById(R.id.layout3).performClick();
        idle();
        assertEquals(2, videoViews(meeting.getWindow().getDecorView()));
    }

    @Test
    public void scrollStyleChoiceReachesTheListenerThenIsScroll() {
        Activity activity = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        List<Boolean> chosen = new ArrayList<>();
        PopWindowScrollStyle style = new PopWindowScrollStyle(activity);
        // Each entry records whether the value passed in equals isScroll() at the moment of the
        // call. The recorded false shows the listener runs before the popup updates its own state,
        // which then reads true.
        style.setSelectListener(isScroll -> chosen.add(isScroll == style.isScroll()));
        style.show();
        style.getContentView().findViewById(R.id.button_scroll).performClick();
        assertEquals(List.of(false), chosen);
        assertTrue(style.isScroll());
        idle100();
        assertFalse(style.isShowing());

        style.show();
        // Closing calls no listener: the list stays at one entry and isScroll keeps the earlier
        // choice.
        style.getContentView().findViewById(R.id.layout_close).performClick();
        idle100();
        assertFalse(style.isShowing());
        assertTrue(style.isScroll());
        assertEquals(1, chosen.size());
    }
}
