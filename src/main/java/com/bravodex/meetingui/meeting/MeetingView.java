/*
 * FrameLayout inflated from XML that exposes the layout switch button and the page ViewPager2.
 * Both are looked up in onFinishInflate, so they are null until inflation finishes.
 */
package com.bravodex.meetingui.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.bravodex.meetingui.R;

/**
 * 会议界面: 布局页的翻页容器和布局切换按钮
 */
public class MeetingView extends FrameLayout {
    public ImageView layoutSwitch;
    private ViewPager2 viewPager;

    public MeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layoutSwitch = findViewById(R.id.meetingui_layout_switch);
        viewPager = findViewById(R.id.meetingui_pager);
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    /**
     * Passing false stops swiping only; setCurrentItem still changes pages.
     */
    public void setViewPagerUserInputEnabled(boolean enabled) {
        viewPager.setUserInputEnabled(enabled);
    }
}
