/*
 * Activity that only inflates the privacy settings layout; it adds no listeners or state of its
 * own.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;

public class PrivacySettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
    }
}
