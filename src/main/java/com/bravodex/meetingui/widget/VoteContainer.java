/*
 * Share container labelled as a vote, showing the share title.
 */
package com.bravodex.meetingui.widget;

import com.bravodex.meetingui.R;

public class VoteContainer extends SimpleDataContainer {
    @Override
    protected int labelRes() {
        return R.string.meetingui_share_vote;
    }
}
