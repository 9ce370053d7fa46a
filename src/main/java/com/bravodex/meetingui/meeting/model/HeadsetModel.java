/*
 * Keeps meeting audio in step with phone calls and with the system audio focus. onCreate registers
 * the phone-state receiver and requests audio focus, and onDestroy undoes both, so the receiver
 * must be registered before it is unregistered. A granted focus request starts Bluetooth SCO after
 * a delay on the main thread. Later focus changes stop or restart the native capture and playback
 * state. The phone receiver mutes the meeting mic on ringing and restores it when the call ends.
 * The AudioManager, the main-thread Handler and the cached focus request are shared by these
 * paths.
 */
package com.bravodex.meetingui.meeting.model;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bravodex.meetingui.meeting.AbstractModel;
import com.bravodex.meetingui.meeting.MeetingRoom;
import com.bravodex.meetingui.meeting.MeetingView;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 处理设备事件
 */
public class HeadsetModel extends AbstractModel {

    /**
     * Mutes the local mic while a call rings and restores it once the call state returns to idle.
     * micMuted records whether the mic was already disabled at ringing time, so a mic that was off
     * before the call is not switched on afterwards. It stays true outside a ringing call, so an
     * idle state without ringing leaves the mic alone.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        private boolean micMuted = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // The state is read from TelephonyManager, not from the intent extras, so the
            // phone-state action and the outgoing-call action are both handled by the same
            // current-state check.
            int phoneState = getPhoneState();
            Log.i(tag, "on receive phone state(0:idle; 1:ringing; 2: of hook):" + phoneState);
            switch (phoneState) {
                // Off-hook changes nothing, so a mute set while ringing lasts for the whole call.
                case TelephonyManager.CALL_STATE_IDLE:
                    // 没有电话
                    onPhoneCallFinished();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 等待接电话
                    onPhoneRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话中
                    Log.d(tag, "phone call state off hook");
                    break;
                default:
                    break;
            }
        }

        /**
         * 获取手机的通话状态
         *
         * @return 0 CALL_STATE_IDLE:无任何状态时
         * 1 CALL_STATE_RINGING:接听电话时
         * 2 CALL_STATE_OFFHOOK:通话时
         */
        private int getPhoneState() {
            TelephonyManager tm = (TelephonyManager) meetingRoom.getActivity()
                    .getSystemService(Service.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getCallState();
            }
            // With no telephony service the state is taken as idle, which only unmutes if a
            // ringing call muted the mic.
            return TelephonyManager.CALL_STATE_IDLE;
        }

        private void onPhoneRinging() {
            // Example: mic enabled, so isDisableLocalMic is false and micMuted becomes false. The
            // mic is muted now and unmuted on the next idle. If the mic was already disabled,
            // micMuted is true and neither step touches it.
            micMuted = meetingRoom.getAudioModel().isDisableLocalMic();
            if (!micMuted) {
                // 判断音频是否被静音
                meetingRoom.getAudioModel().setMute(true);
                Log.d(tag, "set mute true");
            }
        }

        private void onPhoneCallFinished() {
            // 电话结束通话，并且之前麦克风没有被静音，则重新设置音频为未静音
            if (!micMuted) {
                meetingRoom.getAudioModel().setMute(false);
                Log.d(tag, "set mute false");
            }
            // Reset after every idle state; the next ringing takes a fresh reading.
            micMuted = true;
        }

        private void restartAudioPlay() {
            ConfDataContainer.getInstance().setAudioPlayState(true);
            ConfDataContainer.getInstance().startAudioCapture();
        }
    };
    private AudioManager audioManager;
    private Handler mainHandler;


    private AudioFocusRequest audioFocusRequest;

    public HeadsetModel(MeetingRoom meetingRoom, MeetingView meetingView) {
        super(meetingRoom, meetingView);
        audioManager = (AudioManager) meetingRoom.getActivity()
                .getSystemService(Service.AUDIO_SERVICE);
        // Bound to the main looper so the delayed SCO start runs on the UI thread. onDestroy
        // clears its queue.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        register();
        requestAudioFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
        // Pending callbacks are dropped before SCO is stopped, so a delayed start cannot run after
        // teardown.
        mainHandler.removeCallbacksAndMessages(null);
        stopBluetoothSco();
        releaseAudioFocus();
    }

    private void register() {
        IntentFilter phoneStateFilter = new IntentFilter();
        // 来电事件
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // 去电事件
        phoneStateFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        meetingRoom.getActivity().registerReceiver(phoneStateReceiver, phoneStateFilter);
    }

    private void unregister() {
        meetingRoom.getActivity().unregisterReceiver(phoneStateReceiver);
    }

    private void setBluetoothAudio() {
        Log.i(tag, "setBluetoothAudio");
        try {
            // The speakerphone is turned off before SCO routing is enabled. Any exception is only
            // logged, and the routing may be partly applied.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setBluetoothScoOn(true);
        } catch (Exception e) {
            Log.i(tag, e.getMessage());
        }
    }

    private void setPhoneAudio() {
        Log.i(tag, "setPhoneAudio");
        try {
            // The order is SCO routing off, SCO link stopped, normal mode, then speakerphone on. A
            // failure in any step skips the steps after it.
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } catch (Exception e) {
            Log.e(tag, "stopBluetoothSco:" + e.getMessage());
        }
    }

    private void startBluetoothSco() {
        try {
            Log.i(tag, "startBluetoothSco");
            audioManager.startBluetoothSco();
        } catch (Exception e) {
            Log.i(tag, e.getMessage());
        }
    }

    private void stopBluetoothSco() {
        try {
            Log.i(tag, "stopBluetoothSco");
            audioManager.stopBluetoothSco();
        } catch (Exception e) {
            Log.i(tag, e.getMessage());
        }
    }

    private void requestAudioFocus() {
        int requestFocusResult;
        // API 26 and up use an AudioFocusRequest. It is kept in a field because
        // abandonAudioFocusRequest needs the same object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // The request is built once and reused by later calls.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setWillPauseWhenDucked(true)
                        .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener).build();
            }
            requestFocusResult = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            requestFocusResult = audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        Log.i(tag, "request audio focus result(1 GRANTED):" + requestFocusResult);
        if (requestFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // SCO starts 1500 ms after focus is granted, through mainHandler, so onDestroy can
            // cancel it. A denied request starts nothing.
            mainHandler.postDelayed(() -> {
                startBluetoothSco();
            }, 1500);
        }
    }

    private void releaseAudioFocus() {
        Log.i(tag, "release audio focus");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is set by the time
     * onCreate requests focus. Full and transient loss are handled alike.
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK falls to default and leaves capture and playback running.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
        Log.i(tag, "audio focus changed(1 gain; -2 transient loss; -1 loss):" + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                AudioDevice.getInstance().stopCapture();
                ConfDataContainer.getInstance().setAudioPlayState(false);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                ConfDataContainer.getInstance().setAudioPlayState(true);
                ConfDataContainer.getInstance().startAudioCapture();
                startBluetoothSco();
                break;
            default:
                break;
        }
    };
}
