/*
 * Share container labelled as sending an application share; its data view shows the share title.
 */
package com.bravodex.meetingui.widget;

import com.bravodex.meetingui.R;

public class VncSendContainer extends SimpleDataContainer {
    @Override
    protected int labelRes() {
        return R.string.meetingui_share_app_share_send;
    }
}
