/*
 * Contract for a share container. init comes first, getDataView and getStateView return its two
 * views, the update methods refresh them from a share bean, and release ends its use.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;

import com.comix.meeting.entities.BaseShareBean;

/**
 * 共享内容的容器: 数据视图和状态视图
 */
public interface IDataContainer {
    void init(Context context);

    void setShareBean(BaseShareBean shareBean);

    View getDataView();

    View getStateView();

    void updateDataView(BaseShareBean shareBean);

    void updateStateView(BaseShareBean shareBean);

    void onHiddenChanged(boolean hidden);

    void release();
}
