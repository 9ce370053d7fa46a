/*
 * Base for popups whose subclasses supply three init steps and then call initWindow to size the
 * window and make it focusable and closable by an outside touch.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Popup base: subclasses build their views, values and listeners, then size the window.
 */
public abstract class BasePopWindow extends PopupWindow {

    protected abstract void initViews(Object... params);

    protected abstract void initValues(Object... params);

    protected abstract void initListeners(Object... params);

    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        // An animation style of 0 keeps the window's default animation.
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
