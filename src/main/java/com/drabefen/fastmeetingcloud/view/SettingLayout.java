/*
 * Builds a settings panel from R.layout.view_setting_layout, wires up its rows and switches, and
 * keeps the switches in step with the AppCache and ShareUtil preferences. Toggling a switch writes
 * its preference and posts a BaseDto on EventBus. The panel's own subscriber, registered only
 * while it is attached to a window, reads those preferences back, so all attached panels show the
 * same state. Rows open activities or dialogs, join a fixed customer-service room through
 * LoadingActivity, or zip and upload logs on a pool thread whose progress comes back through a
 * main-looper Handler to handleMessage. Subclasses supply row visibility and the device, about,
 * privacy and feedback screens.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.meetingui.utils.Utils;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.manager.util.ValidatorUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for the rows and as the Handler.Callback for the log-upload
 * handler created in startToUploadLog.
 */
public abstract class SettingLayout extends RelativeLayout implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "Setting";
    /**
     * Room joined by the customer-service row. startJoinMeeting checks that it is numeric and then
     * parses it into a long extra.
     */
    private static final String ROOM_ID = "20088";
    /**
     * Both rotate flags are static, so every instance shares them. lastScreenRotateIsOpen changes
     * only when the rotate checkbox is toggled.
     */
    public static boolean lastScreenRotateIsOpen = true;
    public static boolean screenRotateIsOpen = true;
    public Context context;

    public View rlSetServer;
    private View disturbView;
    public View rlScreenRotate;
    private View rlReceiveVideo;
    public View rlMyDevice;
    public View rlMyCallSetting;
    private View rlAbout;
    private View rlPrivacySettings;
    private View rlFeedback;
    private View rlShare;
    private View rlUploadLog;
    public View rlTokenLogin;
    private View rlVideoCustomerService;

    private CheckBox disturbCheckBox;
    private CheckBox screenRotateCheckBox;
    private CheckBox switchMic;
    private CheckBox switchVideo;
    private CheckBox audioEnhancement;
    private CheckBox localVideoPreview;
    private TextView tvSetServer;
    private TextView tvReceiveVideo;
    /**
     * The value 2 is only a starting value: initData replaces it with the stored choice.
     * displayReceiveVideoType gives labels for 0, 1 and 2.
     */
    private int receiveVideoType = 2;

    private ReceiveDialog receiveVideoTypeDialog;
    /**
     * The progress dialog, feedback helper, handler and the two result dialogs are created lazily
     * by the upload path and reused on later uploads and retries.
     */
    private ProgressDialog progressDialog;
    private Feedback feedBack;
    private Handler handler;
    private Dialog uploadSuccessDialog;
    private Dialog uploadFailedDialog;

    public SettingLayout(Context context) {
        this(context, null);
    }

    /**
     * context must be assigned before initView, because inflation uses it, and initView must run
     * before initData, because initData uses the views it finds.
     */
    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow. While the panel is detached, events
        // it posts or misses do not reach its subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_layout, this, true);
        rlSetServer = view.findViewById(R.id.rl_set_server);
        disturbView = view.findViewById(R.id.disturb_view);
        rlScreenRotate = view.findViewById(R.id.rl_screen_rotate);
        rlReceiveVideo = view.findViewById(R.id.rl_receive_video);
        rlMyDevice = view.findViewById(R.id.rl_my_device);
        rlMyCallSetting = view.findViewById(R.id.rl_my_call);
        rlAbout = view.findViewById(R.id.rl_about);
        rlPrivacySettings = view.findViewById(R.id.rl_privacy_settings);
        tvSetServer = view.findViewById(R.id.tv_set_server);
        tvReceiveVideo = view.findViewById(R.id.tv_receive_video);
        rlFeedback = view.findViewById(R.id.rl_feedback);
        rlShare = view.findViewById(R.id.rl_share);
        rlUploadLog = view.findViewById(R.id.rl_upload_log);
        disturbCheckBox = view.findViewById(R.id.call_setting_switch);
        screenRotateCheckBox = view.findViewById(R.id.screen_setting_rotate);
        switchMic = view.findViewById(R.id.switch_mic);
        switchVideo = view.findViewById(R.id.switch_video);
        audioEnhancement = view.findViewById(R.id.audio_enhancement);
        localVideoPreview = view.findViewById(R.id.local_video_preview);
        rlTokenLogin = view.findViewById(R.id.rl_login_token);
        rlVideoCustomerService = view.findViewById(R.id.rl_video_customer_service);
        // The share row is hidden as soon as it is inflated, although initData still gives it a
        // click listener.
        rlShare.setVisibility(GONE);
    }

    private void updateRlVideoCustomerServiceUI() {
        if (!ServerManager.getInstance().isCurFMServer()) {
            rlVideoCustomerService.setVisibility(GONE);
            return;
        }
        rlVideoCustomerService.setVisibility(GONE);
    }

    /**
     * These four hooks are called from initData while the base constructor is still running.
     * Subclass field initializers have not run yet, so implementations must not rely on subclass
     * fields.
     */
    protected abstract void setServerVisibility();

    protected abstract void setRotateVisibility();

    protected abstract void setMyDeviceVisibility();

    protected abstract void setLoginTokenVisibility();


    private void initData() {

         // Each new panel resets the shared rotate flag to true. The rotate checkbox itself is
         // never loaded from storage here.
         screenRotateIsOpen = true;
        setServerVisibility();
        setRotateVisibility();
        setMyDeviceVisibility();
        setLoginTokenVisibility();
        // The preference defaults to true when it has never been stored.
        boolean isCallSettingOpen = ShareUtil.getBoolean(context, "callSetting", true);
        // Switch states are loaded before the listeners are attached below, so this first load
        // neither writes preferences back nor posts events.
        disturbCheckBox.setChecked(isCallSettingOpen);
        switchMic.setChecked(AppCache.isCustomAudioEnable());
        switchVideo.setChecked(AppCache.isCustomVideoEnable());
        audioEnhancement.setChecked(AppCache.isCustomAudioEnhancementEnable());
        localVideoPreview.setChecked(AppCache.isCustomLocalVideoPreviewEnable());
        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlMyCallSetting.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlUploadLog.setOnClickListener(this);
        rlTokenLogin.setOnClickListener(this);
        rlVideoCustomerService.setOnClickListener(this);
        rlPrivacySettings.setOnClickListener(this);
        CheckStateListener listener = new CheckStateListener();
        disturbCheckBox.setOnCheckedChangeListener(listener);
        screenRotateCheckBox.setOnCheckedChangeListener(listener);
        switchMic.setOnCheckedChangeListener(listener);
        switchVideo.setOnCheckedChangeListener(listener);
        audioEnhancement.setOnCheckedChangeListener(listener);
        localVideoPreview.setOnCheckedChangeListener(listener);
        // The portrait flag is read once, at construction. The dialog keeps a reference to this
        // layout through setLayout.
        receiveVideoTypeDialog = new ReceiveDialog(context, ScreenUtils.isPortrait(getContext()));
        receiveVideoTypeDialog.setLayout(this);
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
        updateRlVideoCustomerServiceUI();
        Logger.info(TAG, "isStartRobotService:true");
    }

    /**
     * Refreshes every label and switch from storage. The listeners are attached by now, so a
     * setChecked that changes a box's state fires CheckStateListener, which writes the same value
     * back and posts its event. An unchanged state fires nothing.
     */
    public void updateSettingState() {
        if (ServerManager.getInstance().isUserServerSetting()) {
            tvSetServer.setText(context.getString(R.string.hst_setting_server_opened));
        } else {
            tvSetServer.setText(context.getString(R.string.hst_setting_server_closed));
        }
        updateRlVideoCustomerServiceUI();
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);
        switchMic.setChecked(AppCache.isCustomAudioEnable());
        switchVideo.setChecked(AppCache.isCustomVideoEnable());
        audioEnhancement.setChecked(AppCache.isCustomAudioEnhancementEnable());
        localVideoPreview.setChecked(AppCache.isCustomLocalVideoPreviewEnable());
        boolean callSetting = ShareUtil.getBoolean(context, "callSetting", true);
        disturbCheckBox.setChecked(callSetting);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cast below needs the context to be an Activity.
        if (id == R.id.rl_set_server){
            Intent intent = new Intent(this.context, ServerSettingActivity.class);
            this.context.startActivity(intent);
            ((Activity) this.context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }else if (id == R.id.rl_receive_video){
            showReceiveVideoTypeDialog();
        }else if (id == R.id.rl_my_device){
            showMyDeviceView();
        }else if (id == R.id.rl_about){
            showAboutView();
        }else if (id == R.id.rl_privacy_settings){
            showPrivacySettings();
        }else if (id == R.id.rl_feedback){
            showFeedBackView();
        }else if (id == R.id.rl_upload_log){
            startToUploadLog();
        }else if (id == R.id.rl_my_call){
            CallSettingDialog dialog = new CallSettingDialog(this.context);
            dialog.show();
        }else if (id == R.id.rl_login_token){
            startTokenLogin();
        }else if (id == R.id.rl_share){
            // Shares a fixed download link as text through a system chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.vendor.example/Download.html");
            sendIntent.setType("text/html");
            this.context.startActivity(Intent.createChooser(sendIntent, this.context.getString(R.string.hst_setting_share_app_title)));
        }else if (id == R.id.rl_video_customer_service){
            // A signed-in user joins anonymously with an empty name, which startJoinMeeting
            // replaces with the display name. Otherwise the user is asked for a name first.
            if (GlobalData.getCurrentUserInfo() != null){
                joinCustomerServiceRoom("", true);
            }else{
                showInputName();
            }
        }
    }

    /**
     * For an anonymous join, a toast blocks the join when the config channel state is set and the
     * login pass flag is not. A named join first records the normal-exit flag.
     */
    public void  joinCustomerServiceRoom(String nickName,boolean isAnon) {
        if (isAnon) {
            if (ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()) {
                ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                return;
            }
        } else {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        }
        startJoinMeeting(nickName, isAnon);
        // Runs even when startJoinMeeting returned early on a failed check.
        GlobalData.setNormalStartEnd(false);
    }

    /**
     * Does nothing when the context is not an Activity, because the dialog needs an Activity.
     */
    public void showInputName() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            InputPasswordDialog passwordDialog;
            // Devices below API 23 (M) get a different dialog style.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                passwordDialog = new InputPasswordDialog(activity, R.style.inputRoomPasswordDialog);
            } else {
                passwordDialog = new InputPasswordDialog(activity, R.style.NormalDialog);
            }
            passwordDialog.addButtonCallback(new InputPasswordDialog.ButtonCallback() {
                @Override
                public void okOnClick(String name) {
                    // Names typed here take the non-anonymous path.
                    SettingLayout.this.joinCustomerServiceRoom(name,false);
                }

                @Override
                public void cancelOnClick() {
                    passwordDialog.dismiss();
                }
            });
            passwordDialog.setName(true);
            passwordDialog.setTitle(this.context.getString(R.string.hst_login_nickname_noinput));
            passwordDialog.setETHint(this.context.getString(R.string.hst_nickname));
            passwordDialog.show();
        }
    }

    private void startJoinMeeting(String name,boolean isAnon) {
        String nickName = name;
        // An empty name falls back to the current user's display name, or to "unknown" when nobody
        // is signed in. For example, "" with a user named "Sam" joins as "Sam".
        if (nickName.isEmpty()){
            CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
            if (userInfo != null){
                nickName = userInfo.getDisplayName();
            }else{
                nickName = "unknown";
            }
        }
        // After the fallback the nickname can only be empty if the user's display name is empty.
        if (TextUtils.isEmpty(ROOM_ID) || TextUtils.isEmpty(nickName)) {
            return;
        }
        if (!ValidatorUtil.isNumeric(ROOM_ID)) {
            ToastUtils.shortToast(R.string.RESULT_ROOM_NUM_NOT_EXIST);
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        Intent intent = new Intent(context, LoadingActivity.class);
        // The fixed room string is parsed here, so it becomes 20088L.
        intent.putExtra("roomId", Long.parseLong(ROOM_ID));
        intent.putExtra("nickname", nickName);
        if(isAnon){
            intent.putExtra("anony",false);
        }
        intent.putExtra("meetingPassword", "");
        // Mic and camera for the join follow the panel's current switch states, not the stored
        // cache values.
        JoinRoomParam joinRoomParam = new JoinRoomParam();
        joinRoomParam.setJoinType(2);
        joinRoomParam.setSaveFlag(true);
        joinRoomParam.setAudioEnable(switchMic.isChecked());
        joinRoomParam.setVideoEnable(switchVideo.isChecked());
        intent.putExtra("join_param", joinRoomParam);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        context.startActivity(intent);
    }

    /**
     * Without a network the upload stops after showing NoNetDialog. Otherwise a progress dialog is
     * shown, and the temp directory is reset, filled with a feedback XML, zipped and uploaded on a
     * pool thread.
     */
    private void startToUploadLog() {
        if (!NetUtils.isNetworkAvailable()) {
            new NoNetDialog(context,R.style.inputRoomPasswordDialog).show();
            return;
        }
        if (handler == null) {
            // The handler is bound to the main looper, so handleMessage always runs on the UI
            // thread even though the messages are sent from the pool thread.
            handler = new Handler(Looper.getMainLooper(), this);
        }
        if (feedBack == null) {
            feedBack = new Feedback(context);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(R.string.hst_sending));
        }
        // Progress is reset to 0 on every run, including retries from the failure dialog, because
        // the dialog instance is reused.
        progressDialog.show();
        progressDialog.setProgress(0);
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                File tempFile = feedBack.resetTempDir();
                // When no temp directory can be prepared, code 102 is sent, which handleMessage
                // turns into the failure dialog.
                if (tempFile == null) {
                    Utils.logD("111111111111111111->" + 18);
                    handler.sendEmptyMessage(102);
                    return;
                }
                feedBack.createFeedbackXML(tempFile, "", "", "User Upload", null);
                feedBack.zipLogFile(tempFile);
                // The handler is passed to the upload, so its progress and result codes return
                // through handleMessage.
                feedBack.upload2PrivateFtp(handler);
            } catch (Throwable e) {
                Logger.error(TAG, e);
                Utils.logD("111111111111111111->" + 19);
                handler.sendEmptyMessage(102);
            }
        });
    }

    private void startTokenLogin() {
        // The access token is appended as a query parameter, and the URL is handed to whatever app
        // handles ACTION_VIEW.
        String address = ServerConfig.getAddress("WS_USER_CENTER");
        String url = address
                + "?accessToken=" + GlobalData.getAccessToken()
                + "&origin=android";
        // The access token is kept out of the log
        Logger.error(TAG,address);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private void showReceiveVideoTypeDialog() {
        // A second tap closes the dialog.
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            // The stored choice is reloaded before showing, so the radio buttons match storage
            // even if it changed elsewhere.
            receiveVideoType = XmlUtil.getReceiveVideo(context);
            receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
            receiveVideoTypeDialog.show();
        }
    }

    public abstract void receiveVideoTypeChanged(int receiveVideoType);


    public void displayReceiveVideoType(int receiveVideoType) {
        // Values other than 0, 1 and 2 leave the label unchanged.
        switch (receiveVideoType) {
            case 0:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_no));
                break;
            case 1:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi));
                break;
            case 2:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi_and_data));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Messages that arrive after the host activity is no longer active are dropped, so no
        // dialogs are shown on a dead window. The method returns false in every case.
        Activity activity = UiHelper.scanForActivity(context);
        if (!UiHelper.isActivityActive(activity)){
            return false;
        }
        // Code 102 is failure: the progress dialog closes and the failure dialog with a retry
        // button is shown.
        if (msg.what == 102) {
            Utils.logD("111111111111111111->" + 20);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(false);
        } else if (msg.what == 104) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(msg.arg1);
            }
        } else if (msg.what == 103) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(true);
        } else if (msg.what == 101) {
            if (progressDialog != null) {
                progressDialog.setMessage(context.getString(R.string.hst_startUpload));
                progressDialog.setProgress(0);
            }
        }
        return false;
    }

    protected abstract void showMyDeviceView();

    protected abstract void showAboutView();

    protected abstract void showPrivacySettings();

    protected abstract void showFeedBackView();

    /**
     * Each result dialog is inflated once and reused on later uploads. Both use the shared button
     * listener below.
     */
    private void showUploadResultDialog(boolean success) {
        if (success) {
            if (uploadSuccessDialog == null) {
                uploadSuccessDialog = new Dialog(context,R.style.inputRoomPasswordDialog);
                uploadSuccessDialog.setContentView(R.layout.dialog_feedback_success);
                ((TextView) uploadSuccessDialog.findViewById(R.id.tv_content)).setText(
                        R.string.upload_log_completed
                );
                uploadSuccessDialog.findViewById(R.id.btn_ok).setOnClickListener(listener);
            }
            uploadSuccessDialog.show();
        } else {
            if (uploadFailedDialog == null) {
                uploadFailedDialog = new Dialog(context,R.style.inputRoomPasswordDialog);
                uploadFailedDialog.setContentView(R.layout.dialog_feedback_fail);
                ((TextView) uploadFailedDialog.findViewById(R.id.tv_content)).setText(
                        R.string.upload_log_failed
                );
                uploadFailedDialog.findViewById(R.id.btn_tryout).setOnClickListener(listener);
                uploadFailedDialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
            }
            uploadFailedDialog.show();
        }
    }

    /**
     * Shared by the buttons of both result dialogs. Only btn_tryout restarts the upload; any other
     * button, btn_ok or btn_cancel, dismisses whichever dialogs exist.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_tryout) {
                startToUploadLog();
            } else {
                if (uploadSuccessDialog != null) {
                    uploadSuccessDialog.dismiss();
                }
                if (uploadFailedDialog != null) {
                    uploadFailedDialog.dismiss();
                }
            }
        }
    };

    /**
     * With EventBus's default thread mode this runs on whichever thread posts the event; the name
     * does not change that. Here it rereads the preferences that CheckStateListener changed before
     * posting 243 or 244.
     */
    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        int resCode = dto.getType();
        if (resCode == 243) {
            // Reloading a box that already matches the cache fires no listener, so the event
            // posted by a toggle does not loop back into another post.
            switchMic.setChecked(AppCache.isCustomAudioEnable());
            switchVideo.setChecked(AppCache.isCustomVideoEnable());
            audioEnhancement.setChecked(AppCache.isCustomAudioEnhancementEnable());
            localVideoPreview.setChecked(AppCache.isCustomLocalVideoPreviewEnable());
        } else if (resCode == 244) {
            boolean isCallSettingOpen = ShareUtil.getBoolean(context, "callSetting", true);
            disturbCheckBox.setChecked(isCallSettingOpen);
        }
    }

    /**
     * A single instance serves all six checkboxes and tells them apart by object identity.
     */
    private class CheckStateListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == screenRotateCheckBox) {
                // The static flags are updated for every instance and for any other code that
                // reads them.
                screenRotateIsOpen = isChecked;
                lastScreenRotateIsOpen = screenRotateIsOpen;
                if(screenRotateIsOpen){
                    // Event 113 is posted on the main thread 100 ms later, and only when rotation
                    // is turned on.
                    HandlerUtils.postDelayedToMain(()->  EventBus.getDefault().post(new BaseDto(113)),100L);
                }
            } else if (buttonView == disturbCheckBox) {
                // Stores the state under the same "callSetting" key that initData,
                // updateSettingState and the 244 handler read back.
                ShareUtil.setShare(context, "callSetting", isChecked);
                EventBus.getDefault().post(new BaseDto(244));
            } else if (buttonView == switchMic) {
                // The four media switches each store their own cache value and then post the same
                // event 243, which makes every attached panel reload all four boxes.
                AppCache.setCustomAudioState(isChecked);
                EventBus.getDefault().post(new BaseDto(243));
            } else if (buttonView == switchVideo) {
                AppCache.setCustomVideoState(isChecked);
                EventBus.getDefault().post(new BaseDto(243));
            } else if (buttonView == audioEnhancement) {
                AppCache.setCustomAudioEnhancementState(isChecked);
                EventBus.getDefault().post(new BaseDto(243));
            } else if (buttonView == localVideoPreview) {
                AppCache.setCustomLocalVideoPreviewState(isChecked);
                EventBus.getDefault().post(new BaseDto(243));
            }
        }
    }
}
