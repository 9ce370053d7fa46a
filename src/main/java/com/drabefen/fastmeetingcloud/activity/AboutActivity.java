/*
 * Shows the about page from its layout. A missing isUpdateVisible extra defaults to false, and
 * GONE removes the row's space as well as hiding it.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // the update row shows only when the caller asks for it
        findViewById(R.id.tv_check_update).setVisibility(
                getIntent().getBooleanExtra("isUpdateVisible", false) ? View.VISIBLE : View.GONE);
    }
}
