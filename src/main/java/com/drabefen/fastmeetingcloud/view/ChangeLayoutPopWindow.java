/*
 * Lets the user pick one of three meeting layouts in a full-screen pop window over the activity,
 * and marks the current choice with one of three check images. The constructor inflates the
 * content, binds it through ButterKnife, then runs initViews before initValues, because the mark
 * refresh walks the list that initViews fills. A click on a layout row tells MeetingModel about
 * the choice, moves the mark and closes the window. Showing and closing both start a background
 * tween, 350 ms in and 100 ms out, and the real close is posted to run after the fade.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;

public class ChangeLayoutPopWindow extends BasePopWindow {
    @BindView(R.id.layout1)
    RelativeLayout layout1;
    @BindView(R.id.layout2)
    RelativeLayout layout2;
    @BindView(R.id.layout3)
    RelativeLayout layout3;
    @BindView(R.id.buttonOk)
    Button buttonOk;

    @BindView(R.id.select_data_img)
    ImageView dataSelect;
    @BindView(R.id.select_divide_img)
    ImageView divideSelect;
    @BindView(R.id.select_four_img)
    ImageView fourSelect;

    private Activity activity;
    /**
     * Holds the check images in the order data, divide, four, so that selectFromList can leave
     * exactly one of them visible.
     */
    private ArrayList<ImageView> imageViewArrayList = new ArrayList<>();

    public ChangeLayoutPopWindow(Activity activity) {
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_change_layout ,null);
        setContentView(contentView);
        // Binding has to come after setContentView and before the init steps, since they read the
        // bound fields.
        ButterKnife.bind(this, contentView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... params) {
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,0);
        if (imageViewArrayList != null) {
            imageViewArrayList.clear();
            imageViewArrayList.add(dataSelect);
            imageViewArrayList.add(divideSelect);
            imageViewArrayList.add(fourSelect);
        }
    }

    @Override
    protected void initValues(Object... params) {
        refreshSelectTip();
    }

    @Override
    protected void initListeners(Object... params) {

    }

    /**
     * 刷新推荐的选中标志
     */
    private void refreshSelectTip() {
        // Without meeting info the marks keep whatever visibility the inflated layout gave them.
        MeetingInfo meetingInfo = MeetingModel.getInstance().getMeetingInfo();
        if (null == meetingInfo) {
            return;
        }
        // Any layout type other than VIDEO_LAYOUT marks the data row, and only the video layout
        // looks at videoNumber.
        if (meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
            selectFromList(dataSelect);
        } else {
            // A positive videoNumber other than 3, 1001 or 1002 marks the four-split row, so 4
            // gives fourSelect, while 3, 0 or 1001 fall through to divideSelect.
            if (meetingInfo.videoNumber > 0 && meetingInfo.videoNumber != 3 && meetingInfo.videoNumber != 1001
                    && meetingInfo.videoNumber != 1002) {
                selectFromList(fourSelect);
            } else {
                selectFromList(divideSelect);
            }
        }
    }

    /**
     * 在列表中选择指定的布局
     * @param selectImageView 要选择的布局对应的ImageView
     */
    private void selectFromList(ImageView selectImageView) {
        // Hidden marks use GONE, so they take no space, and an image that is not in the list would
        // leave all three hidden.
        for (ImageView imageView : imageViewArrayList) {
            if (imageView.equals(selectImageView)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        // The fade-out and the posted close share the 100 ms figure, so the window is removed only
        // once the tween has run, and the two values must change together.
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The post can run after the activity is gone, so the close is skipped when
                // UiHelper reports it inactive.
                if (!UiHelper.isActivityActive(activity)) {
                    return;
                }
                ChangeLayoutPopWindow.super.dismiss();
            }
        }, 100);
    }

    public void show() {
        // Returns early if the activity is inactive or the window is already up, so repeated calls
        // do not restart the fade-in.
        if (!UiHelper.isActivityActive(activity) || isShowing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView() , Gravity.CENTER,0,0);
        startBackgroundTweenAnimation(true, 350);
    }

    @OnClick(R.id.layout_close)
    void onCloseClick(View view) {
        dismiss();
    }

    @OnClick(R.id.layout1)
    void onLayout1Click(View view) {
        // The mark is set from the click itself rather than read back from MeetingInfo.
        MeetingModel.getInstance().broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_AUTO);
        selectFromList(divideSelect);
        dismiss();
    }

    @OnClick(R.id.layout2)
    void onLayout2Click(View view) {
        MeetingModel.getInstance().broadcastWbLayout(null);
        selectFromList(dataSelect);
        dismiss();
    }

    @OnClick(R.id.layout3)
    void onLayout3Click(View view) {
        MeetingModel.getInstance().broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
        selectFromList(fourSelect);
        dismiss();
    }

    @OnClick(R.id.buttonOk)
    void onOkClick(View view) {
        // OK only closes the window, because each layout row has already sent its choice when it
        // was clicked.
        dismiss();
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
            }
        });
        colorAnimator.start();
    }
}
