/*
 * Radio dialog for the receive-video mode, where the index into OPTIONS is the mode.
 * setRadioButtonCheck can be called before or after creation: it always records the mode, but
 * checks a button only once the views exist, and onCreate applies the recorded mode. Choosing an
 * option saves the mode, tells the attached SettingLayout, and dismisses.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RadioButton;

import com.bravodex.meetingui.settings.MeetingSettings;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SettingLayout;

/**
 * Chooses when to receive video: 0 never, 1 on Wi-Fi, 2 on Wi-Fi and mobile data. A choice is
 * saved and shown by the setting layout. It opens at the bottom in portrait, centred otherwise.
 */
public class ReceiveDialog extends Dialog {
    private static final int[] OPTIONS = {R.id.rb_receive_no, R.id.rb_receive_wifi, R.id.rb_receive_all};
    private final boolean portrait;
    private SettingLayout layout;
    /**
     * Defaults to 2, the last option, when no mode is set before the dialog is shown.
     */
    private int checked = 2;

    public ReceiveDialog(Context context, boolean portrait) {
        super(context, R.style.NormalDialog);
        this.portrait = portrait;
    }

    public void setLayout(SettingLayout layout) {
        this.layout = layout;
    }

    public void setRadioButtonCheck(int type) {
        checked = type;
        // findViewById returns null before onCreate. Out-of-range types are recorded but check
        // nothing: 3 is stored, and no button changes.
        if (findViewById(OPTIONS[0]) != null && type >= 0 && type < OPTIONS.length) {
            ((RadioButton) findViewById(OPTIONS[type])).setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_video);
        getWindow().setGravity(portrait ? Gravity.BOTTOM : Gravity.CENTER);
        setRadioButtonCheck(checked);
        for (int i = 0; i < OPTIONS.length; i++) {
            // A per-iteration copy, because the lambda needs an effectively final index.
            int type = i;
            findViewById(OPTIONS[i]).setOnClickListener(v -> choose(type));
        }
    }

    private void choose(int type) {
        checked = type;
        new MeetingSettings(getContext()).setReceiveVideo(type);
        if (layout != null) {
            layout.displayReceiveVideoType(type);
            layout.receiveVideoTypeChanged(type);
        }
        dismiss();
    }
}
