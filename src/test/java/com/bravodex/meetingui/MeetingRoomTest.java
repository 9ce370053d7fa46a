/*
 * Opens MeetingActivity under Robolectric with the shared MeetingModule already in a room. Tests
 * then drive it with SDK calls, touches, clicks and broadcasts, and check what the screen shows.
 * Helpers find visible views by walking the decor view, read private fields by reflection, and run
 * the main looper so that posted UI work has run before each assertion. tearDown destroys any
 * activity a test left alive and leaves the room, so each test starts from an empty meeting.
 */
package com.bravodex.meetingui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravodex.avcore.MediaCodecCbImpl;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.bravodex.meetingui.meeting.MeetingView;
import com.bravodex.meetingui.meeting.model.MeetingLayoutModel;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.VideoView;
import com.bravodex.meetingui.settings.MeetingSettings;
import com.bravodex.meetingui.settings.MeetingSettingsCacheListener;
import com.bravodex.meetingui.widget.SimpleDataContainer;
import com.comix.meeting.GlobalConfig;
import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.WhiteBoard;
import com.comix.meeting.modules.VideoModel;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting room on the meeting screen, with the SDK stand-in feeding the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {
    private final MeetingModule sdk = MeetingModule.getInstance();
    private ActivityController<MeetingActivity> controller;
    private MeetingActivity activity;

    @Before
    public void setUp() {
        // The module is a shared singleton, so any room left by an earlier test is cleared first.
        sdk.leaveRoom();
    }

    @After
    public void tearDown() {
        // Skips tests that never opened the screen, and the one that already destroyed it.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        sdk.leaveRoom();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so updates posted by listeners land before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MeetingActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view that is not VISIBLE is skipped with its whole subtree, so windows on hidden pages
        // or panels do not count.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // Children are walked depth first in index order, which fixes the order that names()
        // reports.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private List<VideoView> videoViews() {
        return find(activity.getWindow().getDecorView(), VideoView.class);
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (VideoView view : videoViews()) {
            // The first visible TextView inside each video view is taken as its name; two windows
            // give "me;bob;".
            names.append(find(view, TextView.class).get(0).getText()).append(';');
        }
        return names.toString();
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class, not its superclasses, hence the explicit
        // type argument.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static int micIcon(VideoView view) throws Exception {
        ImageView mic = (ImageView) field(view, VideoView.class, "imgMicrophone");
        // Compares icons by the resource id that Robolectric records for the drawable.
        return shadowOf(mic.getDrawable()).getCreatedFromResId();
    }

    private static void doubleClick(View view, boolean dispatch) {
        // Two taps in a row at (5, 5). With dispatch false each tap is a lone UP event; with
        // dispatch true it is a DOWN and an UP, both stamped with the same time.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            for (int action : dispatch ? new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}
                    : new int[]{MotionEvent.ACTION_UP}) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
            }
        }
        idle();
    }

    @Test
    public void publishedPagesShowOnTheMeetingScreen() throws Exception {
        sdk.joinRoom(1, "me", true, true);
        sdk.userJoin(2, "bob", 1, false);
        open();
        assertEquals("me;bob;", names());
        VideoView bob = videoViews().get(1);
        // Bob joined without video; his surface is INVISIBLE and his microphone shows the closed
        // icon.
        assertEquals(View.INVISIBLE, ((View) field(bob, VideoView.class, "surfaceView")).getVisibility());
        assertEquals(R.mipmap.meeting_video_mic_b_closed, micIcon(bob));
        sdk.setSpeechState(2, BaseUser.STATE_DONE);
        idle();
        assertEquals(R.mipmap.meeting_video_mic_b_open0, micIcon(bob));
        // Energy 47 switches the icon from open0 to open9.
        sdk.setSoundEnergy(2, 47);
        idle();
        assertEquals(R.mipmap.meeting_video_mic_b_open9, micIcon(bob));

        // a double click asks for full screen of that video, a second one goes back
        doubleClick(bob, false);
        assertEquals("bob;", names());
        // After the first double click bob is the only window, at index 0, and a double click
        // there restores both.
        doubleClick(videoViews().get(0), false);
        assertEquals("me;bob;", names());

        // the switch button and the local broadcast ask for the next layout
        MeetingView meetingView = find(activity.getWindow().getDecorView(), MeetingView.class).get(0);
        // The first switch click shows the jd icon and the focus-layout toast. The broadcast then
        // moves on to the qp icon, with only the local window on the first page.
        meetingView.layoutSwitch.performClick();
        idle();
        assertEquals(R.mipmap.icon_layout_jd, shadowOf(meetingView.layoutSwitch.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.meetingui_switch_focus_layout), ShadowToast.getTextOfLatestToast());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MeetingLayoutModel.ACTION_CHANGE_LAYOUT));
        idle();
        assertEquals(R.mipmap.icon_layout_qp, shadowOf(meetingView.layoutSwitch.getDrawable()).getCreatedFromResId());
        assertEquals("me;", names());

        // turning the pager goes to that page
        meetingView.getViewPager().setCurrentItem(1, false);
        idle();
        assertEquals("bob;", names());
    }

    @Test
    public void theActiveShareShowsInTheContentView() throws Exception {
        sdk.joinRoom(1, "me", true, true);
        open();
        MeetingView meetingView = find(activity.getWindow().getDecorView(), MeetingView.class).get(0);
        meetingView.layoutSwitch.performClick();
        WhiteBoard wb = new WhiteBoard();
        wb.setId(7);
        wb.setTitle("plan");
        sdk.addShare(wb);
        sdk.activateShare(7);
        idle();
        // After one switch click, the active share shows in the content view beside a single video
        // window, with its title first and the share-type label second.
        ContentView content = find(activity.getWindow().getDecorView(), ContentView.class).get(0);
        assertEquals(7, content.getActiveBean().getId());
        List<TextView> texts = find(content, TextView.class);
        assertEquals("plan", texts.get(0).getText().toString());
        assertEquals(activity.getString(R.string.meetingui_share_whiteboard), texts.get(1).getText().toString());
        assertEquals(1, videoViews().size());

        // a full-screen video fills the page alone, a second double click brings the share back
        doubleClick(videoViews().get(0), false);
        assertTrue(find(activity.getWindow().getDecorView(), ContentView.class).isEmpty());
        assertEquals(1, videoViews().size());
        doubleClick(videoViews().get(0), false);
        content = find(activity.getWindow().getDecorView(), ContentView.class).get(0);
        // the view keeps its share events after leaving the window and coming back
        ViewGroup grid = (ViewGroup) content.getParent();
        grid.removeView(content);
        grid.addView(content, 0);
        idle();
        // The container is read now so that its share bean can be checked after the share is
        // removed.
        Object container = field(content, ContentView.class, "dataContainer");

        // A dispatched double click on the share makes it full screen, leaving no video window
        // visible.
        doubleClick(content, true);
        assertTrue(videoViews().isEmpty());

        sdk.removeShare(7);
        idle();
        assertTrue(find(activity.getWindow().getDecorView(), ContentView.class).isEmpty());
        assertEquals(1, videoViews().size());
        // Removing the share clears the active bean both in the view and in its container, and the
        // single video window returns.
        assertNull(content.getActiveBean());
        assertNull(field(container, SimpleDataContainer.class, "shareBean"));
    }

    private SimpleTipsDialog2 dialog(String tag) {
        idle();
        // A dialog counts only while it is visible, so one that is found but hidden reads as null.
        SimpleTipsDialog2 dialog = (SimpleTipsDialog2) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isVisible() ? dialog : null;
    }

    private static String tips(SimpleTipsDialog2 dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.meetingui_tips)).getText().toString();
    }

    @Test
    public void hostRequestsPromptTheLocalUser() {
        sdk.joinRoom(1, "me", false, false);
        sdk.userJoin(2, "bob", 1, false);
        sdk.userJoin(9, "host", 1, true);
        open();

        sdk.requestOpenAudio(9);
        SimpleTipsDialog2 audio = dialog("audioConfirmDialog");
        assertEquals("The administrator asks you to unmute", tips(audio));
        // The right button accepts: the microphone starts capturing and the dialog closes.
        audio.getView().findViewById(R.id.meetingui_btn_right).performClick();
        assertTrue(AudioDevice.getInstance().isCapturing());
        assertNull(dialog("audioConfirmDialog"));

        sdk.setMainSpeaker(9, BaseUser.STATE_DONE);
        sdk.requestOpenVideo(9, 1, 0);
        SimpleTipsDialog2 video = dialog("videoConfirmDialog");
        // Requests from user 9 before he is main speaker, and from bob, name the administrator;
        // once user 9 is main speaker, his requests name the main speaker.
        assertEquals("The main speaker asks you to open your video", tips(video));
        // The left button declines, so the local user's video stays off.
        video.getView().findViewById(R.id.meetingui_btn_left).performClick();
        assertFalse(sdk.queryInterface("USER_MODEL") == null || ((com.comix.meeting.interfaces.IUserModel)
                sdk.queryInterface("USER_MODEL")).getLocalUser().hasVideoStateDone());
        assertNull(dialog("videoConfirmDialog"));

        // requests for another user or an unknown one show nothing
        sdk.requestOpenVideo(9, 2, 0);
        sdk.requestOpenVideo(9, 99, 1);
        assertNull(dialog("videoConfirmDialog"));
        assertNull(dialog("lookVideoDialog"));

        // a prompt closes once its state is met, or when the screen ends
        sdk.requestOpenVideo(9, 1, 1);
        assertEquals("The main speaker asks to see your video", tips(dialog("lookVideoDialog")));
        sdk.openVideo(1, (byte) 0);
        assertNull(dialog("lookVideoDialog"));
        sdk.closeVideo(1, (byte) 0);
        sdk.requestOpenVideo(2, 1, 0);
        SimpleTipsDialog2 last = dialog("videoConfirmDialog");
        assertEquals("The administrator asks you to open your video", tips(last));
        // Finishing and destroying the screen closes a prompt that is still open.
        activity.finish();
        controller.pause().stop().destroy();
        idle();
        assertFalse(last.isVisible());
    }

    @Test
    public void headsetModelMutesForCallsAndFollowsAudioFocus() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.joinRoom(1, "me", true, false);
        open();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        // A ringing state stops capture. The idle state after it restarts capture, because the
        // microphone was on when ringing began.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        activity.sendBroadcast(phoneState);
        idle();
        assertFalse(AudioDevice.getInstance().isCapturing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        activity.sendBroadcast(phoneState);
        idle();
        assertTrue(AudioDevice.getInstance().isCapturing());

        // a microphone that was off stays off after the call
        AudioDevice.getInstance().stopCapture();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        activity.sendBroadcast(phoneState);
        idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        activity.sendBroadcast(phoneState);
        idle();
        assertFalse(AudioDevice.getInstance().isCapturing());
        // an idle state with no ringing before it (an outgoing call) leaves it off too
        activity.sendBroadcast(phoneState);
        idle();
        assertFalse(AudioDevice.getInstance().isCapturing());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the last audio-focus request the screen made.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(AudioDevice.getInstance().isCapturing());
        assertTrue(ConfDataContainer.getInstance().getAudioPlayState());
        // A transient loss stops both capture and playback; gaining focus again turns playback
        // back on.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(AudioDevice.getInstance().isCapturing());
        assertFalse(ConfDataContainer.getInstance().getAudioPlayState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(ConfDataContainer.getInstance().getAudioPlayState());
    }

    @Test
    public void meetingSettingsAreAppliedAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        MeetingSettingsCacheListener listener = new MeetingSettingsCacheListener(context);
        // Each known key is written through the listener and read back below through
        // MeetingSettings, ShareUtil, XmlUtil or the video model; the unknown key must be accepted
        // without an exception.
        listener.onSettingsChanged("orientation", 1);
        listener.onSettingsChanged("receiveVideo", 0);
        listener.onSettingsChanged("callSetting", false);
        listener.onSettingsChanged("custom_type_audio_state", true);
        listener.onSettingsChanged("custom_type_video_state", true);
        listener.onSettingsChanged("custom_type_local_video_preview_state", false);
        listener.onSettingsChanged("howl_check", false);
        listener.onSettingsChanged("capture_flip", false);
        listener.onSettingsChanged("BEAUTY_LEVEL", 3);
        listener.onSettingsChanged("custom_type_high_quality_video", true);
        listener.onSettingsChanged("custom_type_audio_enhancement_state", false);
        listener.onSettingsChanged("unknown", 5);

        MeetingSettings settings = new MeetingSettings(context);
        assertEquals(1, settings.getOrientation());
        assertEquals(0, settings.getReceiveVideo());
        // XmlUtil reads the same receive-video value as MeetingSettings.
        assertEquals(0, XmlUtil.getReceiveVideo(context));
        assertFalse(settings.isNoDisturbing());
        assertFalse(ShareUtil.getBoolean(context, "callSetting", true));
        assertTrue(settings.isBroadcastAudioAtOnce());
        assertTrue(settings.isBroadcastVideoAtOnce());
        assertFalse(settings.isVideoPreview());
        // The preview setting also reaches the video model.
        assertFalse(((VideoModel) sdk.queryInterface("VIDEO_MODEL")).isEnabledPreview());
        assertFalse(settings.isHowlCheck());
        assertFalse(settings.isHorFlip());
        assertEquals(3, settings.getBeautyLevel());
        assertTrue(settings.isHighQualityVideo());
        assertFalse(settings.isAudioEnhancement());
        // Turns local preview back on in the shared GlobalConfig, which this test switched off
        // through the preview setting.
        GlobalConfig.getInstance().setLocalVideoPreview(true);
    }

    @Test
    public void codecCallbacksWithoutNativeContextAreDropped() {
        // Every callback gets null codec and buffer arguments; the test passes when none of them
        // throws.
        MediaCodecCbImpl callback = new MediaCodecCbImpl();
        callback.onInputBufferAvailable(null, 0);
        callback.onOutputBufferAvailable(null, 0, null);
        callback.onError(null, null);
        callback.onOutputFormatChanged(null, null);
    }

    @Test
    public void videoViewOverlayReachesTheSurface() throws Exception {
        sdk.joinRoom(1, "me", true, true);
        open();
        VideoView view = videoViews().get(0);
        SurfaceView surface = (SurfaceView) field(view, VideoView.class, "surfaceView");
        // mRequestedSubLayer is a private SurfaceView field. Turning the overlay on must change it
        // and set the view's z to 1.
        int before = (int) field(surface, SurfaceView.class, "mRequestedSubLayer");
        view.setZOrderMediaOverlay(true);
        Object overlay = field(surface, SurfaceView.class, "mRequestedSubLayer");
        assertNotEquals(before, overlay);
        assertEquals(1.0f, view.getZ(), 0f);

        // re-layering a data view puts its plain surface back into the overlay layer
        view.setZOrderMediaOverlay(false);
        view.setIsDataView(true);
        view.setZOrderZoomSurfaceViewMediaOverlay();
        // For a data view, setZOrderZoomSurfaceViewMediaOverlay puts the surface back on the
        // sub-layer that the overlay call had set.
        assertEquals(overlay, field(surface, SurfaceView.class, "mRequestedSubLayer"));
    }
}
