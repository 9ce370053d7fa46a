package com.comix.meeting.interfaces;

import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.listeners.UserModelListenerImpl;

import java.util.List;

/** Stand-in for the meeting SDK's user model. */
public interface IUserModel {
    void addListener(UserModelListenerImpl listener);

    void removeListener(UserModelListenerImpl listener);

    BaseUser getUser(long userId);

    BaseUser getLocalUser();

    List<BaseUser> getUsers();

    boolean hasHost();

    BaseUser getHost();
}
