/*
 * A full-screen popup that lets the user pick a scrolling or a fixed style. The constructor
 * inflates the layout and binds three click handlers. Either choice notifies the optional
 * listener, records the choice for isScroll() and then dismisses. Opening and closing each start a
 * background tween, and dismiss waits 100 ms before closing the window, closing it only if the
 * activity is still active.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

public class PopWindowScrollStyle extends BasePopWindow {

    private boolean isScroll;
    private Activity activity;
    private OnStyleSelectListener selectListener;

    /**
     * Binding comes before the init calls so the click handlers on the inflated layout are wired
     * before the popup can be shown.
     */
    public PopWindowScrollStyle(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_meeting_char_style, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... params) {
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window it is shown over.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initValues(Object... params) {

    }

    @Override
    protected void initListeners(Object... params) {

    }

    @Override
    public void dismiss() {
        // The reverse tween and the delayed close both use 100 ms, so the window closes about when
        // the tween ends.
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs after the delay because the activity may have finished in the
                // meantime; in that case the window is not closed here.
                if (UiHelper.isActivityActive(activity)) {
                    // The qualified super call reaches BasePopWindow's dismiss rather than this
                    // override, so the delayed path is not entered again.
                    PopWindowScrollStyle.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        // The popup opens only while the activity is active and only if it is not already open, so
        // repeated calls do nothing.
        if (UiHelper.isActivityActive(activity)) {
            if (!isShowing()) {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                startBackgroundTweenAnimation(true, 350);
            }
        }
    }

    public void show(View view) {
        if (UiHelper.isActivityActive(activity)) {
            if (!isShowing()) {
                showAtLocation(view, Gravity.CENTER, 0, 0);
                startBackgroundTweenAnimation(true, 350);
            }
        }
    }

    /**
     * Animates an integer from 0 up to 0x99 when showing and from 0x99 down to 0 when dismissing,
     * over the given number of milliseconds.
     */
    private void startBackgroundTweenAnimation(boolean showBackColor, int duration) {
        ValueAnimator valueAnimator = null;
        if (showBackColor) {
            valueAnimator = ValueAnimator.ofInt(0, 0x99);
        } else {
            valueAnimator = ValueAnimator.ofInt(0x99, 0);
        }

        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
            }
        });

        valueAnimator.start();
    }

    @OnClick(R2.id.button_scroll)
    void onScrollClick(View view) {
        // The listener is optional and is told the choice before the field is updated and the
        // popup closes.
        if (selectListener != null) {
            selectListener.styleChange(true);
        }
        isScroll = true;
        dismiss();
    }

    @OnClick(R2.id.button_fix)
    void onFixClick(View view) {
        if (selectListener != null) {
            selectListener.styleChange(false);
        }
        isScroll = false;
        dismiss();

    }

    @OnClick(R2.id.layout_close)
    void onCloseClick(View view) {
        dismiss();
    }

    public interface OnStyleSelectListener {
        void styleChange(boolean isScroll);
    }

    public void setSelectListener(OnStyleSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Returns the last button choice; it stays false until the scroll button is pressed.
     */
    public boolean isScroll() {
        return isScroll;
    }
}
