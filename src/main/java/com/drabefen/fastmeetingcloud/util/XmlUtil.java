package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.bravodex.meetingui.settings.MeetingSettings;

public class XmlUtil {
    /**
     * @return 0 no video, 1 video on Wi-Fi only, 2 video on Wi-Fi and mobile data
     */
    public static int getReceiveVideo(Context context) {
        return new MeetingSettings(context).getReceiveVideo();
    }
}
