/*
 * Immutable holder of the logged-in user's display name and level, both fixed at construction.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * The logged-in user.
 */
public class CurrentUserInfo {
    private final String displayName;
    private final String userLevel;

    public CurrentUserInfo(String displayName, String userLevel) {
        this.displayName = displayName;
        this.userLevel = userLevel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserLevel() {
        return userLevel;
    }
}
