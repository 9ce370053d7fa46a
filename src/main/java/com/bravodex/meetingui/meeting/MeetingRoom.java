/*
 * Builds the meeting screen. It inflates MeetingView into the parent, creates the audio, headset
 * and layout modules in that order, and installs a notify hook on the SDK singleton. The lifecycle
 * calls are forwarded to each module in list order, and onDestroy removes the hook.
 */
package com.bravodex.meetingui.meeting;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.bravodex.meetinglib.hook.MeetingNotifyHookImpl;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.meeting.model.AudioModel;
import com.bravodex.meetingui.meeting.model.HeadsetModel;
import com.bravodex.meetingui.meeting.model.MeetingLayoutModel;
import com.comix.meeting.MeetingModule;
import com.comix.meeting.interfaces.IShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室: 创建会议界面和业务模块，向SDK注册通知钩子，并把界面的生命周期交给各模块
 */
public class MeetingRoom {
    private final AppCompatActivity activity;
    private final MeetingView meetingView;
    private final AudioModel audioModel;
    private final List<AbstractModel> models = new ArrayList<>();

    public MeetingRoom(AppCompatActivity activity, ViewGroup parent) {
        this.activity = activity;
        // Inflated with attachToRoot false and then added explicitly, so the cast applies to the
        // view itself rather than to the parent.
        meetingView = (MeetingView) LayoutInflater.from(activity).inflate(R.layout.meetingui_meeting_view, parent, false);
        parent.addView(meetingView);
        audioModel = new AudioModel(this, meetingView);
        models.add(audioModel);
        models.add(new HeadsetModel(this, meetingView));
        models.add(new MeetingLayoutModel(this, meetingView));
        // The hook is set here and cleared only in onDestroy, so each room must be destroyed
        // before another room replaces it.
        MeetingModule.getInstance().setNotifyHook(new MeetingNotifyHookImpl(activity));
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public MeetingView getMeetingView() {
        return meetingView;
    }

    public IShareModel getShareModel() {
        // This queries the SDK on every call instead of caching the result.
        return (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
    }

    public AudioModel getAudioModel() {
        return audioModel;
    }

    public void onCreate() {
        for (AbstractModel model : models) {
            model.onCreate();
        }
    }

    public void onResume() {
        for (AbstractModel model : models) {
            model.onResume();
        }
    }

    public void onDestroy() {
        for (AbstractModel model : models) {
            model.onDestroy();
        }
        // The hook is cleared after the modules have run their own onDestroy.
        MeetingModule.getInstance().setNotifyHook(null);
    }
}
