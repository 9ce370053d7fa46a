package com.bravodex.layout;

/**
 * 布局数据变化的订阅者
 */
public interface LayoutChangedNotify {
    /**
     * @param data   布局数据（protobuf）
     * @param length 数据长度
     */
    void onLayoutData(byte[] data, int length);
}
