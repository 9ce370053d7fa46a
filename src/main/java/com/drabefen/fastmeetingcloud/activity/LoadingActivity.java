/*
 * Turns a join intent into a room join, then replaces itself with the meeting screen. Audio and
 * video default to off when no JoinRoomParam is attached. The nickname is passed on as given,
 * which is null if the extra is missing. The activity always finishes, so going back from the
 * meeting does not return here.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.comix.meeting.MeetingModule;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.log.Logger;

/**
 * Joins the room of an INTENT_ACTION_JOIN_MEETING intent as the local user, then opens the
 * meeting. An intent without a room id joins nothing.
 */
public class LoadingActivity extends AppCompatActivity {
    private static final String TAG = "LoadingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Intent intent = getIntent();
        long roomId = intent.getLongExtra("roomId", 0);
        // roomId defaults to 0, so a missing extra, any non-positive id and any other action all
        // fail this check.
        if (!"INTENT_ACTION_JOIN_MEETING".equals(intent.getAction()) || roomId <= 0) {
            Logger.error(TAG, "no room to join");
            finish();
            return;
        }
        JoinRoomParam param = (JoinRoomParam) intent.getSerializableExtra("join_param");
        boolean audio = param != null && param.isAudioEnable();
        boolean video = param != null && param.isVideoEnable();
        MeetingModule.getInstance().joinRoom(roomId, intent.getStringExtra("nickname"), audio, video);
        startActivity(new Intent(this, MeetingActivity.class));
        finish();
    }
}
