/*
 * Asks the user to confirm leaving the meeting in a full-screen pop window that dims the activity
 * behind it. The constructor inflates the content, binds it, sets the message and button texts and
 * colors, and makes the window the touch listener of both the dimmed backdrop and the dialog box.
 * Cancel, or a tap on the backdrop, only closes the window. Exit closes it and posts a BaseDto
 * with code 213 on the default EventBus for its subscribers. The dim is an alpha tween on the
 * backdrop's black background, run over 350 ms when shown and 100 ms before the real close.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener {

    @BindView(R.id.parent_container)
    LinearLayout containerLinearLayout;
    @BindView(R.id.exit_view_container)
    LinearLayout exitViewContainer;
    @BindView(R.id.msg_textview)
    TextView msgTextView;
    @BindView(R.id.left_button)
    Button cancelButton;
    @BindView(R.id.right_button)
    Button exitButton;
    private Activity activity;

    public ExitPopWindow(Activity activity) {
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.exit_popwindow ,null);
        setContentView(contentView);
        // Binding comes before initViews, which writes to the bound text view and buttons.
        ButterKnife.bind(this, contentView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... params) {
        Resources resources = activity.getResources();
        msgTextView.setText(resources.getString(R.string.hst_exitMeetingTip));
        exitButton.setText(resources.getString(R.string.hst_exit));
        cancelButton.setText(resources.getString(R.string.hst_cancel));
        exitButton.setTextColor(resources.getColor(R.color.textColorRedLight));
        cancelButton.setTextColor(resources.getColor(R.color.textColorBlackLight));

        initWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,0);
    }

    @Override
    protected void initValues(Object... params) {}

    @Override
    protected void initListeners(Object... params) {
        // Both containers share one listener, and onTouch tells them apart by reference.
        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    @Override
    public void dismiss() {
        // The real close waits the same 100 ms as the fade-out, so the dim is gone before the
        // window is removed.
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!UiHelper.isActivityActive(activity)) {
                    return;
                }
                ExitPopWindow.super.dismiss();
            }
        }, 100);
    }

    public void show() {
        // Returns early if the activity is inactive or the window is already showing.
        if (!UiHelper.isActivityActive(activity) || isShowing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView() , Gravity.CENTER,0,0);
        startBackgroundTweenAnimation(true, 350);
    }

    @OnClick(R.id.left_button)
    void onCancelClick(View view) {
        dismiss();
    }

    @OnClick(R.id.right_button)
    void onExitClick(View view) {
        // dismiss only schedules the close, so the event goes out at once while the window is
        // still fading.
        dismiss();
        EventBus.getDefault().post(new BaseDto(213));
    }

    private void startBackgroundTweenAnimation(boolean isShow, int time) {
        ValueAnimator colorAnimator = null;
        if (isShow) {
            colorAnimator = ValueAnimator.ofInt(0, 153);
        } else {
            colorAnimator = ValueAnimator.ofInt(153, 0);
        }
        colorAnimator.setDuration(time);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cv = (int)animation.getAnimatedValue();
                // The tween value is the alpha of a black background, so showing runs from fully
                // transparent to 153 of 255, about 60 percent, and hiding runs back down.
                containerLinearLayout.setBackgroundColor(Color.argb(cv, 0, 0, 0));
            }
        });
        colorAnimator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the backdrop dismisses, and only on finger up. Returning true for every event makes
        // the dialog box consume its own touches, so a tap inside it never reaches the backdrop.
        // Consuming ACTION_DOWN is also what lets the backdrop receive the later ACTION_UP.
        if (v != exitViewContainer && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
