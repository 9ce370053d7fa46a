/*
 * Share container labelled as shared media audio; all other behaviour is inherited.
 */
package com.bravodex.meetingui.widget;

import com.bravodex.meetingui.R;

public class AMediaReceptionContainer extends SimpleDataContainer {
    @Override
    protected int labelRes() {
        return R.string.meetingui_share_media_audio;
    }
}
