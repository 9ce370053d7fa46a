package com.comix.meeting;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the meeting SDK's hook on room notifications: the SDK hands each notification to
 * hookInner with a block that takes the answer. childOnDestroy runs once when the activity ends: as
 * it pauses to finish (while its dialogs can still be dismissed), or else when it is destroyed.
 */
public abstract class MeetingRoomNotifyHook {
    protected final AppCompatActivity context;
    private boolean ended;

    public MeetingRoomNotifyHook(AppCompatActivity context) {
        this.context = context;
        context.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                boolean finishing = event == Lifecycle.Event.ON_PAUSE && context.isFinishing();
                if (!ended && (finishing || event == Lifecycle.Event.ON_DESTROY)) {
                    ended = true;
                    childOnDestroy();
                }
            }
        });
    }

    public abstract boolean hookInner(String methodName, Object[] args, Function1<Integer, Unit> block);

    public void childOnDestroy() {
    }
}
