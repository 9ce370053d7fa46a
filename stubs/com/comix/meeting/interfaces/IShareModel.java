package com.comix.meeting.interfaces;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.listeners.ShareModelListener;

import java.util.List;

/** Stand-in for the meeting SDK's share model. */
public interface IShareModel {
    void addListener(ShareModelListener listener);

    void removeListener(ShareModelListener listener);

    List<BaseShareBean> getShareBeans();

    BaseShareBean getActiveShareBean();

    BaseShareBean getShareBean(long shareId);
}
