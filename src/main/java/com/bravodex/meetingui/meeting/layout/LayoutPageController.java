/*
 * Shows published layout pages in a ViewPager2. A single PageGrid holding the share ContentView
 * and the VideoViews is moved into whichever page holder matches the current page, and the other
 * pages stay empty frames. New data arrives via onReceiveLayoutData and is applied on the UI
 * thread. Swipes request pages through goPage, and double-clicks request full-screen toggles; the
 * layout manager's answer comes back as new page data. A user-model listener refreshes audio state
 * on the views.
 */
package com.bravodex.meetingui.meeting.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bravodex.layout.ILayoutManager;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.meetingui.meeting.MeetingRoom;
import com.bravodex.meetingui.meeting.MeetingView;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.VideoView;
import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.interfaces.IUserModel;
import com.comix.meeting.listeners.UserModelListenerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示布局页: 共享在{@link ContentView}中，窗口在{@link VideoView}中；翻页时请求对应的页，双击请求全屏或退出全屏
 */
public class LayoutPageController {
    /**
     * Screen id passed with every page request.
     */
    private static final int SCREEN_ID = 1;
    /**
     * 用户模块的音频状态事件
     */
    private static final int EVENT_AUDIO_STATE = 2;

    private final MeetingRoom meetingRoom;
    private final ILayoutManager layoutManager;
    private final ViewPager2 viewPager;
    private final PageGrid pageGrid;
    private ContentView contentView;
    /**
     * Pool of views reused by index across pages. It only grows; surplus views stay detached.
     */
    private final List<VideoView> videoViews = new ArrayList<>();
    private final PageAdapter adapter = new PageAdapter();
    /**
     * Last page shown; null until the first data arrives, and until then the adapter has no pages.
     */
    private LayoutPageInfo pageInfo;

    public LayoutPageController(MeetingRoom meetingRoom, MeetingView meetingView, ILayoutManager layoutManager) {
        this.meetingRoom = meetingRoom;
        this.layoutManager = layoutManager;
        Context context = meetingRoom.getActivity();
        pageGrid = new PageGrid(context);
        ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).addListener(audioStateListener);
        viewPager = meetingView.getViewPager();
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based and pages one-based. The check stops showPage's own
                // setCurrentItem from sending a request back.
                if (pageInfo != null && position + 1 != pageInfo.getPage()) {
                    layoutManager.goPage(SCREEN_ID, position + 1);
                }
            }
        });
    }

    /**
     * 用户的麦克风状态变化时，更新显示该用户的窗口
     */
    private final UserModelListenerImpl audioStateListener = new UserModelListenerImpl(EVENT_AUDIO_STATE,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int type, BaseUser user) {
            // Matching is by userId, so every window of that user is refreshed.
            for (VideoView view : videoViews) {
                if (view.getVideoInfo() != null && view.getVideoInfo().getUserId() == user.getUserId()) {
                    view.refreshUserAudioState(user);
                }
            }
        }
    };

    public void onReceiveLayoutData(LayoutPageInfo layoutPageInfo) {
        // This may be called on any thread; the page is built on the UI thread.
        meetingRoom.getActivity().runOnUiThread(() -> showPage(layoutPageInfo));
    }

    private void showPage(LayoutPageInfo info) {
        // Every view is detached and removed first, then the share is added, then windows are
        // bound by index. Example: 3 windows after 5 rebinds views 0 to 2 and leaves 3 and 4 off
        // the grid.
        pageInfo = info;
        for (VideoView view : videoViews) {
            view.detachVideoInfo();
            pageGrid.removeView(view);
        }
        showShare();
        List<VideoInfo> windows = info.getWindows();
        for (int i = 0; i < windows.size(); i++) {
            if (videoViews.size() <= i) {
                VideoView view = new VideoView(meetingRoom.getActivity());
                // This asks for the opposite of the window's current flag; the view changes only
                // when the resulting layout is published.
                view.setOnDoubleClickListener((videoView, videoInfo) -> layoutManager.setVideoFullScreen(
                        videoInfo.getUserId(), videoInfo.getMediaId(), !videoInfo.isFullScreen()));
                videoViews.add(view);
            }
            VideoView view = videoViews.get(i);
            view.attachVideoInfo(windows.get(i));
            pageGrid.addView(view);
        }
        // Rebinding moves the grid into the holder for the new page.
        adapter.notifyDataSetChanged();
        // Jumping without animation fires onPageSelected with the matching page, so no request is
        // sent.
        viewPager.setCurrentItem(info.getPage() - 1, false);
    }

    private void showShare() {
        // 全屏位置1是共享, 大于1是视频: 全屏的视频独占一页
        BaseShareBean shareBean = pageInfo.getFullScreenPos() > 1 ? null : pageInfo.getShareBean();
        if (contentView != null && shareBean == null) {
            pageGrid.removeView(contentView);
            contentView = null;
        }
        if (shareBean == null) {
            return;
        }
        if (contentView == null) {
            contentView = new ContentView(meetingRoom.getActivity());
            contentView.setOnDoubleClickListener((view, share) -> {
                if (share != null) {
                    layoutManager.setShareTabFullScreen(share.getId(), !share.isFullScreen());
                }
            });
            // Index 0 gives the share the first grid cell.
            pageGrid.addView(contentView, 0);
        }
        contentView.attachShareBean(shareBean);
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the grid is detached from its old holder before
            // being added.
            if (pageInfo != null && position == pageInfo.getPage() - 1) {
                if (pageGrid.getParent() != page) {
                    if (pageGrid.getParent() != null) {
                        ((ViewGroup) pageGrid.getParent()).removeView(pageGrid);
                    }
                    page.addView(pageGrid);
                }
            } else if (pageGrid.getParent() == page) {
                page.removeView(pageGrid);
            }
        }

        @Override
        public int getItemCount() {
            return pageInfo == null ? 0 : pageInfo.getPageCount();
        }
    }

    /**
     * 窗口按网格排列
     */
    private static class PageGrid extends ViewGroup {
        PageGrid(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        private int columns() {
            // Example: 5 children give 3 columns and 2 rows; 0 children still give 1 of each,
            // avoiding division by zero.
            return Math.max(1, (int) Math.ceil(Math.sqrt(getChildCount())));
        }

        private int rows() {
            return Math.max(1, (getChildCount() + columns() - 1) / columns());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Each child gets an exact cell size. Pixels left over from integer division stay
            // empty.
            int cellWidth = MeasureSpec.makeMeasureSpec(width / columns(), MeasureSpec.EXACTLY);
            int cellHeight = MeasureSpec.makeMeasureSpec(height / rows(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellWidth, cellHeight);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int columns = columns();
            int cellWidth = (r - l) / columns;
            int cellHeight = (b - t) / rows();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children are placed row by row. Example: child 4 with 3 columns lands in column
                // 1, row 1.
                int left = (i % columns) * cellWidth;
                int top = (i / columns) * cellHeight;
                child.layout(left, top, left + cellWidth, top + cellHeight);
            }
        }
    }
}
