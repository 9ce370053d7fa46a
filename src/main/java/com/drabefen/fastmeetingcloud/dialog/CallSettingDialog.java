/*
 * Dialog with one do-not-disturb checkbox. It starts from the stored callSetting value, or true
 * when nothing is stored. Each toggle saves at once and posts a BaseDto of type 244. OK only
 * closes the dialog; there is no undo.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * My call setting: do not disturb. A change is stored under "callSetting" and posted as 244.
 */
public class CallSettingDialog extends Dialog {

    public CallSettingDialog(Context context) {
        super(context, R.style.NormalDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_setting);
        CheckBox noDisturb = findViewById(R.id.cb_no_disturb);
        noDisturb.setChecked(ShareUtil.getBoolean(getContext(), "callSetting", true));
        noDisturb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ShareUtil.setShare(getContext(), "callSetting", isChecked);
            // The event is posted on every change in either direction and carries no value, so
            // subscribers have to read the stored setting.
            EventBus.getDefault().post(new BaseDto(244));
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
