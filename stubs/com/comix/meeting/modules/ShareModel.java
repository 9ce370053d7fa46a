package com.comix.meeting.modules;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.interfaces.IShareModel;
import com.comix.meeting.listeners.ShareModelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the meeting SDK's share model: the share tabs, the active one and the listeners. */
public class ShareModel implements IShareModel {
    private final List<BaseShareBean> shares = new CopyOnWriteArrayList<>();
    private final List<ShareModelListener> listeners = new CopyOnWriteArrayList<>();
    private BaseShareBean active;

    @Override
    public void addListener(ShareModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ShareModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<BaseShareBean> getShareBeans() {
        return new ArrayList<>(shares);
    }

    @Override
    public BaseShareBean getActiveShareBean() {
        return active;
    }

    @Override
    public BaseShareBean getShareBean(long shareId) {
        for (BaseShareBean share : shares) {
            if (share.getId() == shareId) {
                return share;
            }
        }
        return null;
    }

    public void add(BaseShareBean share) {
        shares.add(share);
        fire(20001, share);
    }

    public void activate(long shareId) {
        BaseShareBean share = getShareBean(shareId);
        if (share != null) {
            active = share;
            fire(20003, share);
        }
    }

    public void remove(long shareId) {
        BaseShareBean share = getShareBean(shareId);
        if (share == null) {
            return;
        }
        shares.remove(share);
        if (active == share) {
            active = null;
        }
        fire(20002, share);
        if (shares.isEmpty()) {
            for (ShareModelListener listener : listeners) {
                listener.onNoSharing();
            }
        }
    }

    private void fire(int event, BaseShareBean share) {
        for (ShareModelListener listener : listeners) {
            listener.onShareTabChanged(event, share);
        }
    }
}
