/*
 * Text entry dialog configured through setters before it is shown. The title, hint, name mode and
 * callback fields are read when the views are built in onCreate. Name mode shows plain text;
 * otherwise the input is masked as a password. OK passes the trimmed text to the callback and
 * dismisses the dialog. Cancel calls back but leaves the dialog open, so closing it then is up to
 * the callback.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Asks for a room password, or a name with setName(true). OK hands the text to the callback and
 * closes; cancel only tells the callback.
 */
public class InputPasswordDialog extends Dialog {
    private ButtonCallback callback;
    private boolean isName;
    private String title;
    private String hint;

    public interface ButtonCallback {
        void okOnClick(String text);

        void cancelOnClick();
    }

    public InputPasswordDialog(Activity activity, int style) {
        super(activity, style);
    }

    public void addButtonCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    public void setName(boolean isName) {
        this.isName = isName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setETHint(String hint) {
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_password);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        EditText input = findViewById(R.id.et_input);
        input.setHint(hint);
        // TYPE_TEXT_VARIATION_PASSWORD is a variation, so it takes effect only when combined with
        // TYPE_CLASS_TEXT.
        input.setInputType(isName ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (callback != null) {
                // Because of the trim, an entry of only spaces arrives as an empty string.
                callback.okOnClick(input.getText().toString().trim());
            }
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.cancelOnClick();
            }
        });
    }
}
