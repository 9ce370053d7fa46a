package com.comix.meeting.listeners;

import android.os.Handler;
import android.os.Looper;

import com.comix.meeting.entities.BaseUser;

/**
 * Stand-in for the meeting SDK's user listener: gets only the event types in its mask (1 added,
 * 4 removed, 32 sound energy, 64 and 8192 speaker changes), on the main thread when it asks for
 * MAIN.
 */
public class UserModelListenerImpl {
    public enum ThreadMode {
        MAIN,
        POSTING
    }

    private final int eventMask;
    private final ThreadMode threadMode;

    public UserModelListenerImpl(int eventMask, ThreadMode threadMode) {
        this.eventMask = eventMask;
        this.threadMode = threadMode;
    }

    public void onUserChanged(int type, BaseUser user) {
    }

    public final void dispatch(int type, BaseUser user) {
        if ((eventMask & type) == 0) {
            return;
        }
        if (threadMode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onUserChanged(type, user));
        } else {
            onUserChanged(type, user);
        }
    }
}
