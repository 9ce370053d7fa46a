/*
 * Process-wide login state kept in static fields: the current user, whether login passed, the
 * access token, and a normal-start-end flag that has a setter but no getter. The fields are plain
 * statics without synchronization, and they hold null or false until set.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Login state of the running app.
 */
public class GlobalData {
    private static CurrentUserInfo currentUserInfo;
    private static boolean loginPass;
    private static String accessToken;
    private static boolean normalStartEnd;

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(CurrentUserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public static boolean getLoginPass() {
        return loginPass;
    }

    public static void setLoginPass(boolean pass) {
        loginPass = pass;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static void setNormalStartEnd(boolean end) {
        normalStartEnd = end;
    }
}
