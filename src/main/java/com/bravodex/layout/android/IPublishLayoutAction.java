/*
 * Callback through which a layout model hands over each built page.
 */
package com.bravodex.layout.android;

import com.bravodex.layout.LayoutPageInfo;

/**
 * 布局发布者
 */
public interface IPublishLayoutAction {
    void publishLayout(LayoutPageInfo layoutPageInfo);
}
