/*
 * A settings layout for the room list screen that fills in SettingLayout's hook methods. The
 * privacy, about and feedback entries each start their activity with the same pair of transition
 * animations. The server, screen-rotation, token-login and my-device rows are set to GONE. The
 * my-device action and the video-type callback do nothing here.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.activity.PrivacySettingsActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;

public class RoomListSettingLayout extends SettingLayout {

    public RoomListSettingLayout(Context context) {
        this(context, null);
    }

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showPrivacySettings() {
        // The context is later cast to Activity for overridePendingTransition, so this layout must
        // be created with an Activity context or the cast throws ClassCastException.
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void showAboutView() {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        // The About screen gets the boolean extra "isUpdateVisible" set to true in its bundle.
        bundle.putBoolean("isUpdateVisible", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void showMyDeviceView() {
        // 不显示我的设备功能
    }

    @Override
    protected void showFeedBackView() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }


    /**
     * 设置服务器是否可见
     */
    @Override
    protected void setServerVisibility() {
        // GONE removes the row from the layout, so it takes no space, unlike INVISIBLE.
        rlSetServer.setVisibility(GONE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(GONE);
    }

    @Override
    protected void setLoginTokenVisibility() {
        // When there is no current user, the level is treated as an empty string, so the lookup
        // does not throw before the row is hidden.
        String userLevel = GlobalData.getCurrentUserInfo() != null
                ? GlobalData.getCurrentUserInfo().getUserLevel() : "";

        if (TextUtils.isEmpty(userLevel)) {
            rlTokenLogin.setVisibility(GONE);
        } else {
            rlTokenLogin.setVisibility(GONE);
        }
    }

    @Override
    protected void setMyDeviceVisibility() {
        // Hiding the row keeps it from being shown, to match the empty showMyDeviceView.
        rlMyDevice.setVisibility(GONE);
    }

    @Override
    public void receiveVideoTypeChanged(int videoType) {

    }
}
