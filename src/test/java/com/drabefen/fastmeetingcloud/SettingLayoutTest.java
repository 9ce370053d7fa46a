/*
 * Builds RoomListActivity under Robolectric and clicks through its settings layout: switches, the
 * receive-video and call dialogs, the screens the rows open, log upload, token login,
 * customer-service joins and server settings. An EventBus subscriber records the type of every
 * BaseDto posted, so tests can assert the exact order of events. Each activity started through
 * start is kept so tearDown can destroy it, and tearDown resets the global user info and the FSP
 * config state that the tests change. The upload test starts a local FTP server and polls for the
 * result dialog, because the upload finishes off the main thread.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.manager.model.ConfigChannelModel;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's settings layout, as a user works it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLayoutTest {
    /**
     * Gives each test its own FTP home directory, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Events {
        final List<Integer> types = new ArrayList<>();

        /**
         * Subscribes to BaseDto, so with EventBus's default event inheritance every subtype posted
         * to the default bus is recorded in posting order.
         */
        @Subscribe
        public void onEvent(EventDto.BaseDto dto) {
            types.add(dto.getType());
        }
    }

    private final Events events = new Events();
    /**
     * Holds every controller from start, including the one made in setUp, so tearDown can end each
     * activity's lifecycle.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
        activity = start(RoomListActivity.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> controller : controllers) {
            // Each activity is taken through pause, stop and destroy so none stays alive into the
            // next test.
            controller.pause().stop().destroy();
        }
        GlobalData.setCurrentUserInfo(null);
        ConfigChannelModel.getInstance().setFspConfigState(false);
    }

    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so handlers the click posted have run before the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * findViewById's generic return type lets the result be typed as CheckBox with no cast.
     */
    private CheckBox check(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesAreStoredAndFollowedByOtherLayouts() {
        // A second launcher is built to check that a change made in one settings layout shows in
        // the other.
        Activity other = start(RoomListActivity.class);
        click(R.id.switch_mic);
        assertTrue(AppCache.isCustomAudioEnable());
        assertTrue(activity.getSharedPreferences("HstOnlinePreference", Context.MODE_PRIVATE)
                .getBoolean("custom_type_audio_state", false));
        assertTrue(check(other, R.id.switch_mic).isChecked());
        click(R.id.local_video_preview);
        assertFalse(AppCache.isCustomLocalVideoPreviewEnable());
        assertFalse(check(other, R.id.local_video_preview).isChecked());
        click(R.id.call_setting_switch);
        assertFalse(check(other, R.id.call_setting_switch).isChecked());
        // callSetting is read from the default preferences file, named after the package with a
        // _preferences suffix.
        assertFalse(activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("callSetting", true));

        click(R.id.screen_setting_rotate);
        // Type 113 is posted with a delay, so it is missing right after the click and appears only
        // after the clock moves 100 ms. The expected list is the whole sequence from the four
        // clicks, in order.
        assertFalse(events.types.contains(113));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(243, 243, 243, 243, 244, 244, 113), events.types);
    }

    @Test
    public void receiveVideoChoiceIsSavedAndShown() {
        click(R.id.rl_receive_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rb_receive_no).performClick();
        assertFalse(dialog.isShowing());
        // The default of 2 passed to getInt shows that 0 was actually written rather than missing.
        assertEquals(0, activity.getSharedPreferences("HstXml", Context.MODE_PRIVATE).getInt("receiveVideo", 2));
        assertEquals(activity.getString(R.string.hst_receive_video_no),
                ((TextView) activity.findViewById(R.id.tv_receive_video)).getText().toString());
    }

    @Test
    public void callSettingDialogChangesDoNotDisturb() {
        click(R.id.rl_my_call);
        CheckBox noDisturb = ShadowDialog.getLatestDialog().findViewById(R.id.cb_no_disturb);
        // No-disturb starts checked; unchecking it clears the layout's call switch and posts type
        // 244 twice.
        assertTrue(noDisturb.isChecked());
        noDisturb.performClick();
        assertFalse(check(activity, R.id.call_setting_switch).isChecked());
        assertEquals(List.of(244, 244), events.types);
    }

    @Test
    public void aboutPrivacyAndFeedbackOpenWithTheSlide() {
        // rows and screens are parallel arrays: clicking row i must open screen i with the
        // activity_translate6 enter and activity_translate5 exit animations.
        int[] rows = {R.id.rl_about, R.id.rl_privacy_settings, R.id.rl_feedback};
        Class<?>[] screens = {AboutActivity.class, PrivacySettingsActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(R.anim.activity_translate6, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.activity_translate5, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            // A child under the content frame shows that each screen set its layout.
            assertNotNull(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
            if (i == 0) {
                assertTrue(screen.findViewById(R.id.tv_check_update).isShown());
            }
        }
    }

    /**
     * Starts an Apache FtpServer on loopback at a fixed port, with a user who can write into home;
     * the later retry's upload ends up in that directory.
     */
    private FtpServer ftpServer(File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(2121);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("feedback");
        user.setPassword("feedback");
        user.setHomeDirectory(home.getAbsolutePath());
        // Without WritePermission the server would refuse to store the upload.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    private Dialog awaitResultDialog() throws InterruptedException {
        // Polls up to 200 times with a 50 ms sleep, about 10 s in total. Idling on each pass runs
        // results posted from the upload thread; a showing dialog with tv_content is taken as the
        // result dialog.
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_content) != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no upload result");
    }

    @Test
    public void uploadLogSendsTheZipByFtpAndRetriesAfterAFailure() throws Exception {
        File home = folder.newFolder("ftp");
        // The first upload runs before any server exists, so it has to fail.
        click(R.id.rl_upload_log);
        Dialog failed = awaitResultDialog();
        assertEquals(activity.getString(R.string.upload_log_failed),
                ((TextView) failed.findViewById(R.id.tv_content)).getText().toString());

        FtpServer server = ftpServer(home);
        try {
            failed.findViewById(R.id.btn_tryout).performClick();
            Dialog done = awaitResultDialog();
            assertEquals(activity.getString(R.string.upload_log_completed),
                    ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        } finally {
            // Stopping in finally frees the fixed port even if an assertion fails.
            server.stop();
        }
        File[] uploaded = home.listFiles();
        // Exactly one file must arrive, and it must be a zip that contains feedback.xml.
        assertEquals(1, uploaded.length);
        try (ZipFile zip = new ZipFile(uploaded[0])) {
            assertNotNull(zip.getEntry("feedback.xml"));
        }
    }

    @Test
    public void uploadLogWithoutNetworkShowsNoNetDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the upload row opens NoNetDialog instead of
        // uploading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.rl_upload_log);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoNetDialog);
    }

    @Test
    public void tokenLoginOpensTheUserCentre() {
        // The token set here must be passed as the accessToken query value of the user-centre URL,
        // alongside origin=android.
        GlobalData.setAccessToken("abc");
        click(R.id.rl_login_token);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8080/usercenter?accessToken=abc&origin=android", intent.getDataString());
    }

    private SettingLayout settingLayout() {
        // The launcher's settings layout is the first child of the content frame.
        return (SettingLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void customerServiceJoinsStartLoading() {
        // Toggling the video switch makes the join carry video on and audio off.
        click(R.id.switch_video);
        GlobalData.setCurrentUserInfo(new CurrentUserInfo("Ann", "1"));
        // With an empty name, the join takes the nickname from the current user info, here Ann.
        settingLayout().joinCustomerServiceRoom("", true);
        Intent intent = nextStarted();
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("INTENT_ACTION_JOIN_MEETING", intent.getAction());
        assertEquals(20088L, intent.getLongExtra("roomId", 0));
        assertEquals("Ann", intent.getStringExtra("nickname"));
        JoinRoomParam param = (JoinRoomParam) intent.getSerializableExtra("join_param");
        assertTrue(param.isVideoEnable());
        assertFalse(param.isAudioEnable());

        // a named join without a user falls back to "unknown"
        GlobalData.setCurrentUserInfo(null);
        settingLayout().showInputName();
        InputPasswordDialog dialog = (InputPasswordDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK with no current user gives the nickname unknown, and the dialog closes.
        assertEquals("unknown", nextStarted().getStringExtra("nickname"));
        assertFalse(dialog.isShowing());

        // a refused anonymous login and a missing network stop the join with a toast
        ConfigChannelModel.getInstance().setFspConfigState(true);
        // With the FSP config state on, the join stops with the reconnect toast; with no network,
        // it stops with netError.
        settingLayout().joinCustomerServiceRoom("", true);
        assertEquals(activity.getString(R.string.hst_loading_reconnect_paas), ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settingLayout().joinCustomerServiceRoom("Bo", false);
        assertEquals(activity.getString(R.string.hst_netError), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each intent it returns, so null here means neither
        // refused join started anything after the intents read earlier.
        assertNull(nextStarted());
    }

    @Test
    public void serverSettingsKeepTheServersAndTheListFillsTheFields() {
        ServerSettingActivity servers = start(ServerSettingActivity.class);
        ((EditText) servers.findViewById(R.id.et_server_address)).setText("10.0.0.8");
        ((EditText) servers.findViewById(R.id.et_server_port)).setText("1089");
        // Saving with cb_use_server checked finishes the screen and turns on the user server
        // setting; updateSettingState then refreshes the row's label.
        servers.findViewById(R.id.cb_use_server).performClick();
        servers.findViewById(R.id.btn_save).performClick();
        assertTrue(servers.isFinishing());
        assertTrue(ServerManager.getInstance().isUserServerSetting());
        settingLayout().updateSettingState();
        assertEquals(activity.getString(R.string.hst_setting_server_opened),
                ((TextView) activity.findViewById(R.id.tv_set_server)).getText().toString());

        servers = start(ServerSettingActivity.class);
        EditText address = servers.findViewById(R.id.et_server_address);
        EditText port = servers.findViewById(R.id.et_server_port);
        // The fields are cleared so that only the list click can fill them back in.
        address.setText("");
        port.setText("");
        servers.findViewById(R.id.iv_server_list).performClick();
        idle();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_server_address);
        // The ListView creates its rows only on measure and layout; without this, getChildAt(0)
        // has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 300, 300);
        assertEquals("10.0.0.8", ((TextView) list.getChildAt(0).findViewById(R.id.tv_server_address)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("10.0.0.8", address.getText().toString());
        assertEquals("1089", port.getText().toString());

        servers.findViewById(R.id.iv_server_list).performClick();
        idle();
        // After the list opens again it is laid out once more so row 0 exists; deleting that row
        // leaves ServerManager with no servers.
        list.layout(0, 0, 300, 300);
        list.getChildAt(0).findViewById(R.id.iv_delete_server).performClick();
        assertTrue(ServerManager.getInstance().getServers().isEmpty());
    }
}
