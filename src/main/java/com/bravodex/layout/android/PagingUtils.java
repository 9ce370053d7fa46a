/*
 * Pure paging arithmetic for the layout models: it sizes the first page, works out page counts and
 * start offsets, and cuts the window list for one page. Pages after the first reserve their last
 * slot for the add button, and the first page also loses a slot to a shown share tab. pageCount,
 * pageStartIndex and getPageWnds must therefore use the same slot accounting. The remaining
 * helpers compare two page infos for change and copy window and share data.
 */
package com.bravodex.layout.android;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.VideoInfo;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.layout.LayoutType;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class PagingUtils {
    /**
     * 计算第一页的content个数
     *
     * @param layoutType     窗口布局类型
     * @param videoPageCount 每页上画面个数
     * @return 第一页的video个数
     */
    public static int firstPageSize(LayoutType layoutType, int videoPageCount) {
        // FULL_SCREEN shows one item on the first page, FOCUS_AUTO six regardless of
        // videoPageCount, and every other type uses the per-page count.
        return switch (layoutType) {
            case FULL_SCREEN -> 1;
            case FOCUS_AUTO -> 6;
            default -> videoPageCount;
        };
    }

    /**
     * 获取指定页首个窗口在所有窗口中的位置
     *
     * @param firstPageCount 第一页的窗口个数
     * @param page           页码
     * @param pageCount      每页窗口个数
     * @param shareTabCount  共享窗口个数
     * @return 页的起始位置
     */
    public static int pageStartIndex(int firstPageCount, int page, int pageCount, int shareTabCount) {
        // Pages are 1-based; zero or negative throws, and page 1 always starts at 0.
        if (page < 1) {
            throw new RuntimeException("invalid page number");
        } else if (page == 1) {
            return 0;
        }
        // A first page with more than one slot holds firstPageCount minus the share slot minus the
        // add-button slot. Example: first 9, page size 9, one share, page 3 gives 9-1-1=7, then
        // 7+(3-2)*8=15.
        int startIndex = firstPageCount - shareTabCount;
        if (firstPageCount > 1) {
            startIndex -= 1;
        }
        // 每页减去添加按钮的位置
        startIndex += (page - 2) * (pageCount - 1);
        Logger.debug("LayoutManagerAuto", String.format(Locale.CHINA, "first page=%d, page size=%d, page=%d,start index=%d",
                firstPageCount, pageCount, page, startIndex));
        // A negative offset is logged and clamped to 0.
        if (startIndex < 0) {
            Logger.error("LayoutManagerAuto", "pageStartIndex error index=" + startIndex);
            return 0;
        }
        return startIndex;
    }

    /**
     * 页数计算
     *
     * @param type     layoutType
     * @param wndCount 窗口数量
     * @return 窗口分页数量
     */
    public static int pageCount(LayoutType type, int wndCount, int pageWndCount, boolean shareTabActive) {
        int firstPageCount = PagingUtils.firstPageSize(type, pageWndCount);

        // With no windows, a full-screen first page with an active share needs 2 pages, otherwise
        // 1.
        if (wndCount == 0) {
            return firstPageCount == 1 && shareTabActive ? 2 : 1;
        }
        // 可能由于单流变为双流， 多一个位置
        wndCount = wndCount
                + (type == LayoutType.VIDEO_AUTO ? 0 : shareTabActive ? 1 : 0)
                + (firstPageCount == 1 ? 0 : 1);
        // The count is padded by one for a share (except VIDEO_AUTO) and by one for the add button
        // when the first page has several slots; the first page's capacity is then removed.
        wndCount = wndCount - firstPageCount;
        if (wndCount <= 0) {
            // Everything fits on the first page, yet a full-screen layout still reports a second
            // page.
            return firstPageCount == 1 ? 2 : 1;
        }
        // Example: FOCUS_AUTO, 9 per page, 20 windows, share active: 20+1+1=22, minus 6 leaves 16,
        // ceil(16/8)=2, plus the first page gives 3.
        int pageCount = (int) Math.ceil(wndCount / (pageWndCount - 1.0f)) + 1;
        Logger.debug("LayoutManagerAuto", "计算分页：layoutType:" + type + " hasShare:" + shareTabActive + ", page count=" + pageCount);
        return pageCount;
    }

    /**
     * 获取一页的窗口
     *
     * @param type      layoutType
     * @param shareBean 共享Bean
     * @param videos    可见视频窗口列表
     * @param invisibleVideos   不可见视频窗口列表
     * @param add       添加按钮
     * @param page      页码
     * @param wndCount  每页窗口数量
     * @return 返回当前页的视频列表，添加按钮已经放在列表中
     */
    public static List<VideoInfo>  getPageWnds(LayoutType type, BaseShareBean shareBean,
                                              List<VideoInfo> videos, List<VideoInfo>invisibleVideos,  VideoInfo add, int page, int wndCount) {
        List<VideoInfo> wnds = new ArrayList<>();
        // A share takes a slot only when LayoutTypeUtils does not treat the type as video-auto;
        // otherwise the share bean is not counted.
        int shareTabCount = shareBean != null && !LayoutTypeUtils.isVideoAuto(type) ? 1 : 0;
        // 第一页的元素个数
        int firstPageCount = PagingUtils.firstPageSize(type, wndCount);
        // Visible videos come first and invisible ones continue the same index sequence after
        // them.
        int videoCount = videos.size() + invisibleVideos.size();
        if (page <= 1) {
            // 第一页
            int start = 0;
            // 减1是添加按钮, 如果firstPageCount=1则是表示共享全屏
            int size = firstPageCount == 1 ? firstPageCount - shareTabCount : firstPageCount - shareTabCount - 1;
            // Example: a 9-slot first page with a share allows 9-1-1=7 videos; FULL_SCREEN with a
            // share allows 0, leaving the page to the share alone.
            for (int index = start; index < videoCount; index++) {
                if (wnds.size() < size) {
                    if (index < videos.size()) {
                        wnds.add(videos.get(index));
                    } else {
                        int invisibleIndex = index - videos.size();
                        if (invisibleIndex < invisibleVideos.size()) {
                            wnds.add(invisibleVideos.get(invisibleIndex));
                        }
                    }
                } else {
                    break;
                }
            }
        } else {
            // 第二页及以后的页必定有减1的添加按钮
            int size = wndCount - 1;
            // 从哪个位置开始
            int start = pageStartIndex(firstPageCount, page, wndCount, shareTabCount);
            // Later pages take wndCount-1 videos from the offset pageStartIndex derives from the
            // same first-page size and share count.
            for (int i = start; i < videoCount; i++) {
                if (wnds.size() < size) {
                    if (i < videos.size()) {
                        wnds.add(videos.get(i));
                    } else {
                        int index = i - videos.size();
                        if (index < invisibleVideos.size()) {
                            wnds.add(invisibleVideos.get(index));
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // 添加按钮放在最后
        if ((page == 1 && firstPageCount - shareTabCount > wnds.size()) || page > 1) {
            // Later pages always get the add button; on page 1 it is added only while slots
            // remain, e.g. 7 videos on a 9-slot page with a share give 8>7, while a FULL_SCREEN
            // first page gets it only when it has no share and no video.
            wnds.add(add);
        }
        return wnds;
    }

    /**
     * 判断两个窗口信息是否一致
     *
     * @param p1 窗口信息1
     * @param p2 窗口信息2
     * @return true：不一致；false：一致
     */
    public static boolean pageInfoChanged(LayoutPageInfo p1, LayoutPageInfo p2) {
        // Returns true on any difference in type, page, page count, share, window count, window
        // identity, or receive and full-screen flags.
        if (p1.getLayoutType() != p2.getLayoutType()) {
            return true;
        } else if (p1.getPage() != p2.getPage() || p1.getPageCount() != p2.getPageCount()) {
            return true;
        }
        // 判断共享是否发生变化
        if (isShareChanged(p1.getShareBean(), p2.getShareBean())) {
            return true;
        }
        // 先判断视频窗个数是否发生变化
        List<VideoInfo> wnds1 = p1.getWindows();
        List<VideoInfo> wnds2 = p2.getWindows();
        // If either window list is null, windows are not compared and only the earlier checks
        // count.
        if (wnds1 != null && wnds2 != null) {
            if (wnds1.size() != wnds2.size()) {
                return true;
            }
            // 再判断视频窗口内容是否发生变化
            for (int i = 0; i < wnds1.size(); i++) {
                VideoInfo v1 = wnds1.get(i);
                VideoInfo v2 = wnds2.get(i);
                // The receive and full-screen flags below are compared even when equals holds.
                if (!v1.equals(v2)) {
                    return true;
                }
                // 接收状态
                if (v1.isReceiveVideo() != v2.isReceiveVideo()
                        || v1.isFullScreen() != v2.isFullScreen()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 深拷贝
     *
     * @param wnds VideoInfo
     * @return List<VideoInfo>
     */
    public static List<VideoInfo> cloneWnd(List<VideoInfo> wnds) {
        // Null or empty input gives a new empty list, never null.
        if (wnds == null || wnds.isEmpty()) {
            return new ArrayList<>();
        }
        List<VideoInfo> list = new ArrayList<>(wnds.size());
        for (VideoInfo wnd : wnds) {
            VideoInfo dest = new VideoInfo();
            // Each entry is copied through copyTo into a fresh VideoInfo, so the returned list
            // holds none of the input's VideoInfo objects.
            wnd.copyTo(dest);
            list.add(dest);
        }
        return list;
    }

    /**
     * Copies only user id, type, id and full-screen flag into a new bean; null gives null.
     */
    public static BaseShareBean cloneShareBean(BaseShareBean shareBean) {
        if (shareBean == null) {
            return null;
        }
        BaseShareBean clone = new BaseShareBean();
        clone.setUserId(shareBean.getUserId());
        clone.setType(shareBean.getType());
        clone.setId(shareBean.getId());
        clone.setFullScreen(shareBean.isFullScreen());
        return clone;
    }

    /**
     * 判断共享窗口是否和之前的一致
     *
     * @param s1 共享窗口
     * @param s2 共享窗口
     * @return true：不一致；false：一致
     */
    private static boolean isShareChanged(BaseShareBean s1, BaseShareBean s2) {
        // Two nulls count as unchanged, one null against a bean as changed, and two beans are
        // compared only by id and full-screen flag.
        if (s1 == null && s2 == null) {
            return false;
        } else if (s1 != null && s2 != null) {
            return s1.getId() != s2.getId() || s1.isFullScreen() != s2.isFullScreen();
        }
        return true;
    }

}
