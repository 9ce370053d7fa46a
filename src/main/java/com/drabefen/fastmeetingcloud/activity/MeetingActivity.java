/*
 * Meeting screen that owns a MeetingRoom built on the meeting container and forwards its create,
 * resume and destroy calls to it. Both the exit button and the back key open the exit popup
 * instead of leaving directly. The actual leave happens when an EventBus event of type 213
 * arrives: the room is left and the activity finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.bravodex.meetingui.meeting.MeetingRoom;
import com.comix.meeting.MeetingModule;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.ChangeLayoutPopWindow;
import com.drabefen.fastmeetingcloud.view.ExitPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The meeting screen: the meeting room, and the popups to leave and to change the meeting layout.
 */
public class MeetingActivity extends AppCompatActivity {
    private MeetingRoom meetingRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        meetingRoom = new MeetingRoom(this, (ViewGroup) findViewById(R.id.meeting_container));
        meetingRoom.onCreate();
        findViewById(R.id.btn_exit).setOnClickListener(v -> new ExitPopWindow(this).show());
        findViewById(R.id.btn_change_layout).setOnClickListener(v -> new ChangeLayoutPopWindow(this).show());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        meetingRoom.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the room is destroyed stops events from reaching a room that has
        // been torn down.
        EventBus.getDefault().unregister(this);
        meetingRoom.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new ExitPopWindow(this).show();
    }

    @Subscribe
    public void onEvent(BaseDto dto) {
        // Other BaseDto types on the bus, such as 244 from the call setting dialog, are ignored
        // here.
        if (dto.getType() == 213) {
            MeetingModule.getInstance().leaveRoom();
            finish();
        }
    }
}
