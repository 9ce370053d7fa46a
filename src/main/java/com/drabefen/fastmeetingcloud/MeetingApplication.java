/*
 * At process start, hands the application context to the static helpers for settings, toasts,
 * login parameters, servers and network, so they are ready before any activity runs.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Application;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.manager.util.NetUtils;

/**
 * Keeps the application context for the static helpers that take none.
 */
public class MeetingApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCache.init(this);
        ToastUtils.init(this);
        WriteLoginParamUtils.init(this);
        ServerManager.init(this);
        NetUtils.init(this);
    }
}
