/*
 * Dialog that shows the no-network layout in the caller's style; its OK button just dismisses it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;

/**
 * Tells that the network is unavailable.
 */
public class NoNetDialog extends Dialog {

    public NoNetDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_net);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
