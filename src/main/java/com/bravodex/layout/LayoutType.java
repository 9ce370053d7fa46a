package com.bravodex.layout;

/**
 * 布局类型，每个类型对应一个布局样式代码
 */
public enum LayoutType {
    /** 自动视频分屏 */
    VIDEO_AUTO("WVA"),
    /** 自动焦点布局 */
    FOCUS_AUTO("WFA"),
    /** 全屏布局，一页一个窗口 */
    FULL_SCREEN("WFS"),
    /** 全部窗口 */
    ALL("WVT"),
    /** 固定一分屏 */
    VIDEO_1("WV1"),
    /** 固定四分屏 */
    VIDEO_4("WV4"),
    /** 固定六分屏 */
    VIDEO_6("WV6"),
    /** 固定数据布局，共享在首页第一个位置 */
    DATA_AUTO("WDFA");

    private final String layout;

    LayoutType(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * @return the type with this style code, or null for an unknown code
     */
    public static LayoutType of(String layout) {
        for (LayoutType type : values()) {
            if (type.layout.equals(layout)) {
                return type;
            }
        }
        return null;
    }
}
