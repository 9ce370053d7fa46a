/*
 * Holds layout settings. The defaults are one screen, main screen 1, avatars on, voice motivation
 * off, full screen id 1, the local user always contained and six videos per page. setParam and
 * getParam expose settings by string key. getInstance provides a lazily created shared instance
 * alongside the public constructor.
 */
package com.bravodex.layout;

/**
 * 计算布局需要的配置参数
 */
public class LayoutConfig {
    public static final String ALWAYS_SPEAKER = "speaker";
    public static final String ALWAYS_LOCAL = "local";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object. This
     * shared instance is distinct from configs made with new, such as each data model's own.
     */
    private static volatile LayoutConfig layoutConfig = null;

    private String styleCodes = "WFS,WVA,WFA,W1,W3,WVT,WDVUD,WDC6,WV1,WV2,WV3,WV4,WV6,WC6,W501,WDFS,WDFA";
    private int pageSize;
    private int screenCount;
    /*主画面位置*/
    private int mainScreen;
    private boolean avatar;
    private boolean motivation;
    private int fullScreenId;
    private String alwaysContains;

    public static LayoutConfig getInstance()
    {
        if (layoutConfig == null)
        {
            synchronized (LayoutConfig.class)
            {
                if (layoutConfig == null)
                {
                    layoutConfig = new LayoutConfig();
                }
            }
        }

        return layoutConfig;
    }

    public LayoutConfig() {
        screenCount = 1;
        mainScreen = 1;
        avatar = true;
        motivation = false;
        fullScreenId = 1;
        alwaysContains = ALWAYS_LOCAL;
        pageSize = 6;

    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Each of the seven listed keys returns true, but only enable.user.avatar changes state. Its
     * param is cast to boolean, so a non-Boolean value throws ClassCastException and null throws
     * NullPointerException. Any other key returns false.
     */
    public boolean setParam(String key, Object param) {
        switch (key) {
            case "layout.screen.count":
            case "layout.screen.main":
            case "enable.user.avatar":
            case "enable.voice.motivation":
            case "enable.full.screen":
            case "layout.style.code":
            case "page.always.contains":
            {
                if (key.equals("enable.user.avatar")) {
                    avatar = (boolean) param;
                }
                return true;
            }

            default: {
                return false;
            }
        }
    }

    /**
     * Only enable.user.avatar can be read back. Every other key returns defVal.
     */
    public Object getParam(String key, Object defVal) {
        switch (key) {
            case "enable.user.avatar":
                return avatar;
        }

        return defVal;
    }
}
