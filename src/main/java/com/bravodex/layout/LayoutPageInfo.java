package com.bravodex.layout;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.VideoInfo;

import java.util.List;

/**
 * 可渲染的View UI渲染信息描述，例如：视频、白板、视频墙等
 */
public class LayoutPageInfo {

    /**
     * 屏幕ID
     */
    private int screen;

    /**
     * 布局类型
     */
    private LayoutType layoutType;

    /**
     * 第几页
     */
    private int page;

    /**
     * 总页数
     */
    private int pageCount;

    /**
     * 分享信息
     */
    private BaseShareBean shareBean;

    /**
     * 数据
     */
    private List<VideoInfo> windows;

    /**
     * {@link #windows} 个数
     */
    private int wndCount;

    /**
     * {@link #shareBean} 个数
     */
    private int shareCount;

    /**
     * 全屏位置
     */
    private int fullScreenPos;

    /**
     * 是否强制同步
     */
    private boolean forceFollow;

    /**
     * 构造函数，屏幕ID默认为1
     *
     * @param layoutType   布局{@link LayoutType}
     * @param page         第几页
     * @param pageCount    总页数
     * @param shareBean   分享信息
     * @param windows         数据
     * @param wndCount     {@link #windows} 个数
     * @param shareCount   {@link #shareBean} 个数
     * @param fullScreenPos 全屏位置
     * @param forceFollow 是否强制同步
     */
    public LayoutPageInfo(LayoutType layoutType, int page, int pageCount, BaseShareBean shareBean,
                          List<VideoInfo> windows, int wndCount, int shareCount, int fullScreenPos, boolean forceFollow) {
        // Delegates with screen ID 1, so pages built through this constructor always report screen
        // 1.
        this(1, layoutType, page, pageCount, shareBean, windows, wndCount, shareCount, fullScreenPos, forceFollow);
    }

    /**
     * 构造函数
     *
     * @param screen       屏幕ID
     * @param layoutType   布局{@link LayoutType}
     * @param page         第几页
     * @param pageCount    总页数
     * @param shareBean   分享信息
     * @param windows         数据
     * @param wndCount     {@link #windows} 个数
     * @param shareCount   {@link #shareBean} 个数
     * @param fullScreenPos 全屏位置
     * @param forceFollow 是否强制同步
     */
    public LayoutPageInfo(int screen, LayoutType layoutType, int page, int pageCount, BaseShareBean shareBean,
                          List<VideoInfo> windows, int wndCount, int shareCount, int fullScreenPos, boolean forceFollow) {
        this.screen = screen;
        this.layoutType = layoutType;
        this.page = page;
        this.pageCount = pageCount;
        this.shareBean = shareBean;
        // The list reference is kept as given, so later changes the caller makes to it show up in
        // this page and in displayWndCount().
        this.windows = windows;
        // wndCount and shareCount are stored as passed and are never derived from windows or
        // shareBean, so they can differ from windows.size() and from whether a share is present.
        this.wndCount = wndCount;
        this.shareCount = shareCount;
        this.fullScreenPos = fullScreenPos;
        this.forceFollow = forceFollow;
    }

    public int getScreen() {
        return screen;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public BaseShareBean getShareBean() {
        return shareBean;
    }

    public List<VideoInfo> getWindows() {
        return windows;
    }

    public int getWndCount() {
        return wndCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getFullScreenPos() {
        return fullScreenPos;
    }

    public boolean isForceFollow() {
        return forceFollow;
    }

    /**
     * 计算显示的窗口数
     *
     * @return 显示的窗口数
     */
    public int displayWndCount() {
        // A present share counts as one window, e.g. one share and 3 videos give 4. Unlike
        // toString(), this needs windows to be non-null.
        return (shareBean == null ? 0 : 1) + windows.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("screen:").append(screen);
        sb.append(", layout:").append(layoutType);
        sb.append(", page:").append(page);
        sb.append(", pageCount:").append(pageCount);
        // Only the presence of the share (0 or 1) goes on this summary line; the full bean is
        // printed further down.
        sb.append(", share:").append(shareBean == null ? 0 : 1);
        sb.append(", windows:").append(windows == null ? 0 : windows.size());
        sb.append(", wndCount:").append(wndCount);
        sb.append(", shareCount:").append(shareCount);
        sb.append(", fullScreenPos:").append(fullScreenPos);
        sb.append(",\n");
        sb.append("shareBean=").append(shareBean).append(",\n");
        if (windows != null) {
            for (VideoInfo wnd : windows) {
                sb.append(wnd).append(",\n");
            }
        }
        sb.append("}");
        return sb.toString();
    }

}
