/*
 * Shows a tip text with a left and a right button. The Builder writes the fields straight into one
 * dialog instance, onCreateView binds the texts and sends clicks to the listener, and onStart
 * applies the cancel setting.
 */
package com.bravodex.meetingui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravodex.meetingui.R;

/**
 * 提示对话框: 提示文字和左右两个按钮
 */
public class SimpleTipsDialog2 extends DialogFragment {
    private String tips;
    private String btnLeft;
    private String btnRight;
    /**
     * Defaults to true, so both the back key and an outside touch cancel the dialog unless the
     * Builder turns this off.
     */
    private boolean cancelOnTouchOutside = true;
    private InteractionListener interactionListener;

    /**
     * Each callback receives the dialog, so the listener can dismiss it.
     */
    public interface InteractionListener {
        void onLeftBtnClick(DialogFragment dialog);

        void onRightBtnClick(DialogFragment dialog);
    }

    /**
     * Every setter changes the same instance, and build returns that instance, not a copy.
     */
    public static class Builder {
        private final SimpleTipsDialog2 dialog = new SimpleTipsDialog2();

        public Builder tips(String tips) {
            dialog.tips = tips;
            return this;
        }

        public Builder btnLeft(String text) {
            dialog.btnLeft = text;
            return this;
        }

        public Builder btnRight(String text) {
            dialog.btnRight = text;
            return this;
        }

        public Builder cancelOnTouchOutside(boolean cancel) {
            dialog.cancelOnTouchOutside = cancel;
            return this;
        }

        public Builder interactionListener(InteractionListener listener) {
            dialog.interactionListener = listener;
            return this;
        }

        public SimpleTipsDialog2 build() {
            return dialog;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meetingui_dialog_simple_tips, container, false);
        ((TextView) view.findViewById(R.id.meetingui_tips)).setText(tips);
        TextView left = view.findViewById(R.id.meetingui_btn_left);
        TextView right = view.findViewById(R.id.meetingui_btn_right);
        left.setText(btnLeft);
        right.setText(btnRight);
        // A click does not close the dialog itself, and with no listener it does nothing.
        left.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onLeftBtnClick(this);
            }
        });
        right.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onRightBtnClick(this);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(cancelOnTouchOutside);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }
}
