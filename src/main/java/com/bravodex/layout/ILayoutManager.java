package com.bravodex.layout;

/**
 * 布局管理器统一接口，内部负责布局和用户数据变化
 */
public interface ILayoutManager {
    /**
     * 更改布局配置，或进行标签重定义
     * @param key 配置键值
     * @param value 配置值
     * @return true表示更改配置成功
     */
    boolean setParam(String key, Object value);

    /**
     * Default ignores its arguments and returns 0. LayoutManager's override does the same.
     */
    default int setLabel(String key, String value) {
        return 0;
    }

    /**
     * 改变布局类型
     *
     * @param style 布局类型代码，如WFS/WVA/WFA/W1/W3等
     */
    default int transformStyle(String style) {
        // The default ignores the style and returns 0. LayoutManager instead returns -1 for a code
        // LayoutType.of does not recognise.
        return 0;
    }

    /**
     * 为指定用户的关联视频对象选择显示为全屏
     * @param userId 视频用户ID
     * @param mediaId 视频媒体ID
     * @param bFull true全屏，false退出全屏
     * */
    default int setVideoFullScreen(long userId, int mediaId, boolean bFull) {
        return 0;
    }

    /**
     * 为指定共享文件选择显示为全屏
     *
     * @param fileId 共享文件ID
     * @param bFull true全屏，false退出全屏
     * */
    default int setShareTabFullScreen(long fileId, boolean bFull) {
        return 0;
    }

    /**
     * 视频列表对调
     * @param addr1 列表A的地址
     * @param count1 列表A的数量
     * @param addr2 列表B地址
     * @param count2 列表B的数量
     */
    default int swapView(int addr1, int count1, int addr2, int count2) {
        return 0;
    }

    /**
     * 翻页
     * @param screenId 屏幕ID
     * @param pageIndex 页面索引
     */
    default int goPage(int screenId, int pageIndex) {
        return 0;
    }

    /**
     * 暂停通知
     * @param flag 标志位，对应不同的数据分类
     */
    default int pauseNotification(int flag) {
        // Defaults for the notification methods ignore their flag or content. They report not
        // paused and nothing triggered.
        return 0;
    }

    /**
     * 查看是否已暂停通知
     */
    default boolean isPauseNotification() {
        return false;
    }

    /**
     * 触发一次数据通知
     * @param flag 标志位，参考pauseNotification的说明
     */
    default boolean triggerNotification(int flag) {
        return false;
    }

    /**
     * 触发一次数据通知
     * @param notifyContent 通知内容
     */
    default boolean triggerNotification(String notifyContent) {
        return false;
    }

    /**
     * 视频的轮询观看
     * @param streamId 视频窗口索引（StreamId / WinId）
     * @param videoId 用户ID
     */
    default int viewVideo(int streamId, int videoId) {
        // Default ignores both ids and returns 0.
        return 0;
    }

    /**
     * 设置通知监听器
     * @param layoutChangedNotify 布局数据变化的监听器
     */
    void addNotify(LayoutChangedNotify layoutChangedNotify);
}
