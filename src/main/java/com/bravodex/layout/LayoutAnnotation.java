/*
 * Defines the string vocabulary of the layout protocol: delivery modes, render attribute keys,
 * view names and per-view data keys. Each enum constant carries the exact string that goes into
 * the protobuf messages and exposes it through its getter. LayoutBuilder writes these strings, not
 * the enum constant names.
 */
package com.bravodex.layout;

/**
 * <p>布局协议的数据格式
 */
public class LayoutAnnotation {

    /**
     * <p>数据发送方式
     */
    public enum  Delivery  {
        /**
         * 每次发送全部布局数据
         */
        ALL("All"),
        /**
         * 仅发送增量布局数据
         */
        INCREMENT("Increment");

        /**
         * This is the string written into a block's delivery field. ALL is the default set by the
         * LayoutBuilder constructor.
         */
        private final String delivery;

        Delivery(String name) {
            this.delivery = name;
        }

        public String getDelivery() {
            return delivery;
        }
    }

    /**
     * Screen id that LayoutBuilder puts in each block unless screenId() replaces it.
     */
    public static final int MAIN_SCREEN_ID = 1;
    public static final String SCREEN_STATE_DISABLE = "disable";

    /**
     * 布局渲染属性
     */
    public enum LayoutRenderAttr {
        /**
         * 当前显示的视频数量
         */
        VIDEO_COUNT("VideoCount"),
        /**
         * 当前显示的共享数量
         */
        SHARE_COUNT("ShareCount"),
        /**
         * 当前页码和总页数，即3/5表示当前第3页，总页数5
         */
        PAGE("Page"),
        /**
         * 当前页面剩余视频数量
         */
        REMAIN_VIDEO_COUNT("RemainVideoCount"),
        /**
         * 用户头像属性
         */
        USER_AVATAR("UserAvatar"),
        /**
         * 渲染的窗口数量
         */
        VIEW_COUNT("ViewCount"),
        /**
         * 布局全屏属性
         */
        LAYOUT_FULL_SCREEN("LayoutFullScreen");

        /**
         * Key into the render attributes map, whose values are strings. For example, PAGE holds
         * "3/5" after LayoutBuilder.pages(5, 3).
         */
        private final String key;

        LayoutRenderAttr(String name) {
            this.key = name;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * 页面渲染视图类型
     */
    public enum LayoutViewName {
        /**
         * 无效渲染视图
         */
        NONE("None"),
        /**
         * 白板视图，根据{@link LayoutViewData#WB_ID}指定需要渲染的白板
         */
        WHITEBOARD("Whiteboard"),
        /**
         * 程序共享视图
         */
        APP_SHARE("AppShare"),
        /**
         * 媒体共享视图
         */
        MEDIA_SHARE("MediaShare"),
        /**
         * 投票视图
         */
        VOTE("Vote"),
        /**
         * 用户视频视图
         */
        VIDEO("Video"),
        /**
         * 视频轮询视图
         */
        VIDEO_POLLING("VideoPolling"),
        /**
         * 不接收视频时显示的用户头像视图
         */
        Avatar("Avatar");

        /**
         * LayoutBuilder names a user view VIDEO or Avatar depending on its receive flag. It names
         * the share view at position 1 APP_SHARE, WHITEBOARD, MEDIA_SHARE, VOTE or NONE.
         */
        private final String name;

        LayoutViewName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 渲染视图的附加数据键值
     */
    public enum LayoutViewData {
        /**
         * 视频或共享视图渲染的媒体ID
         */
        MEDIA_ID("MediaId"),
        /**
         * 当{@link LayoutViewName#WHITEBOARD}渲染的白板ID
         */
        WB_ID("WbId"),
        /**
         * 轮询类型
         */
        POLLING_TYPE("PollingType"),
        /**
         * 轮询下一个
         */
        POLLING_NEXT("PollingNext");

        /**
         * Key into a view's data map. MEDIA_ID is written for every video view and for app and
         * media shares, and WB_ID for whiteboards.
         */
        private final String key;

        LayoutViewData(String name) {
            this.key = name;
        }

        public String getKey() {
            return key;
        }
    }
}
