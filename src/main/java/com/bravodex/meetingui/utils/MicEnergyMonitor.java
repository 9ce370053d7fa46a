/*
 * Passes sound energy events from the meeting's user model on to UI listeners. Each listener is
 * stored under a key, and the same key holds the list of users it watches. When a watched user's
 * energy changes, that listener receives a copy of its whole list. An event reaches a key only if
 * the key has both a listener and a source list. All map access is synchronized on the singleton.
 */
package com.bravodex.meetingui.utils;

import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.interfaces.IUserModel;
import com.comix.meeting.listeners.UserModelListenerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 麦克风能量监听: 用户的声音能量变化时，通知关注该用户的监听者
 */
public class MicEnergyMonitor {
    /**
     * 用户模块的声音能量事件
     */
    private static final int EVENT_SOUND_ENERGY = 32;
    private static final MicEnergyMonitor INSTANCE = new MicEnergyMonitor();

    private final Map<String, AudioEnergyListener> listeners = new HashMap<>();
    private final Map<String, List<BaseUser>> sources = new HashMap<>();
    /**
     * 已注册的用户模块，新的会议有新的用户模块
     */
    private IUserModel registeredModel;

    /**
     * Subscribes to EVENT_SOUND_ENERGY only, delivered on the main thread, so listener callbacks
     * run there.
     */
    private final UserModelListenerImpl userListener = new UserModelListenerImpl(EVENT_SOUND_ENERGY,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int type, BaseUser user) {
            onEnergyChanged(user);
        }
    };

    public static MicEnergyMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addAudioEnergyListener(AudioEnergyListener listener, String key) {
        listeners.put(key, listener);
        // The user model is looked up on every call because a new meeting brings a new model. The
        // identity check subscribes once per model, so repeated adds do not register twice.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (registeredModel != userModel) {
            userModel.addListener(userListener);
            registeredModel = userModel;
        }
    }

    public synchronized void removeAudioEnergyListener(AudioEnergyListener listener, String key) {
        // Removing a key also drops its watched users, so a later listener under the same key
        // starts with no sources.
        listeners.remove(key);
        sources.remove(key);
    }

    public synchronized void addAudioSource(BaseUser user, String key) {
        List<BaseUser> users = sources.get(key);
        if (users == null) {
            users = new ArrayList<>();
            sources.put(key, users);
        }
        // Equal users are added only once.
        if (!users.contains(user)) {
            users.add(user);
        }
    }

    public synchronized void removeAudioSource(BaseUser user, String key) {
        List<BaseUser> users = sources.get(key);
        if (users != null) {
            users.remove(user);
        }
    }

    private void onEnergyChanged(BaseUser user) {
        // Matches are collected under the lock and listeners are called after the loop, each with
        // a copied list. A callback that changes sources therefore never modifies a map or list
        // that is still being iterated.
        Map<AudioEnergyListener, List<BaseUser>> changed = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<String, List<BaseUser>> entry : sources.entrySet()) {
                AudioEnergyListener listener = listeners.get(entry.getKey());
                if (listener == null) {
                    continue;
                }
                for (BaseUser source : entry.getValue()) {
                    // Users are matched by id, not by equals. The first match for a key is enough
                    // because the whole list is sent.
                    if (source.getUserId() == user.getUserId()) {
                        // The map is keyed by listener, so one listener under two matching keys is
                        // called once, with the list of whichever key came last in map order.
                        changed.put(listener, new ArrayList<>(entry.getValue()));
                        break;
                    }
                }
            }
        }
        for (Map.Entry<AudioEnergyListener, List<BaseUser>> entry : changed.entrySet()) {
            entry.getKey().onAudioEnergyChanged(entry.getValue());
        }
    }

    public interface AudioEnergyListener {
        void onAudioEnergyChanged(List<BaseUser> users);
    }
}
