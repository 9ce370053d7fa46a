/*
 * Launcher screen built entirely from a RoomListSettingLayout. The layout refreshes its setting
 * state on every resume, so changes made elsewhere show when the user returns.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

/**
 * Launcher: the settings of the room list.
 */
public class RoomListActivity extends AppCompatActivity {
    private RoomListSettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingLayout = new RoomListSettingLayout(this);
        setContentView(settingLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingLayout.updateSettingState();
    }
}
