package com.drabefen.fastmeetingcloud;

/**
 * View ids as ButterKnife's annotations name them; PopWindowScrollStyle_ViewBinding finds the
 * views by their R.id.
 */
public final class R2 {
    public static final class id {
        public static final int button_fix = 1134;
        public static final int button_scroll = 1136;
        public static final int layout_close = 1347;
    }
}
