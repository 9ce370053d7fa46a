package com.comix.meeting.modules;

import android.os.Handler;
import android.os.Looper;

import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.interfaces.IUserModel;
import com.comix.meeting.listeners.UserModelListenerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the meeting SDK's user model: the users in the room, the host and the listeners. */
public class UserModel implements IUserModel {
    private final Map<Long, BaseUser> users = new LinkedHashMap<>();
    private final List<UserModelListenerImpl> listeners = new CopyOnWriteArrayList<>();
    private long hostId = -1;

    /** A listener added after users joined is told of each of them as added, on the next turn of the main loop. */
    @Override
    public void addListener(UserModelListenerImpl listener) {
        listeners.add(listener);
        List<BaseUser> present = getUsers();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BaseUser user : present) {
                listener.dispatch(1, user);
            }
        });
    }

    @Override
    public void removeListener(UserModelListenerImpl listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized BaseUser getUser(long userId) {
        return users.get(userId);
    }

    @Override
    public synchronized BaseUser getLocalUser() {
        for (BaseUser user : users.values()) {
            if (user.isLocalUser()) {
                return user;
            }
        }
        return null;
    }

    @Override
    public synchronized List<BaseUser> getUsers() {
        return new ArrayList<>(users.values());
    }

    @Override
    public synchronized boolean hasHost() {
        return users.containsKey(hostId);
    }

    @Override
    public synchronized BaseUser getHost() {
        return users.get(hostId);
    }

    public synchronized void setHost(long userId) {
        hostId = userId;
    }

    public void add(BaseUser user) {
        synchronized (this) {
            users.put(user.getUserId(), user);
        }
        fire(1, user);
    }

    public void remove(long userId) {
        BaseUser user;
        synchronized (this) {
            user = users.remove(userId);
        }
        if (user != null) {
            fire(4, user);
        }
    }

    public void fire(int type, BaseUser user) {
        for (UserModelListenerImpl listener : listeners) {
            listener.dispatch(type, user);
        }
    }
}
