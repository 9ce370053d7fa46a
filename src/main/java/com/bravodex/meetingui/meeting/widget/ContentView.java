/*
 * Shows the meeting's current share inside a LayoutView, or a centered placeholder text when there
 * is nothing to show. attachShareBean maps the share's type and direction to a container class,
 * builds it by reflection and adds the container's data and state views as children. While the
 * view is attached, a share-model listener sends whiteboard, media, VNC and vote events to the
 * live container, and onNoSharing tears that container down. dataContainer and activeBean are
 * shared by all these paths. When a double-click listener is set, touches are filtered to detect
 * double taps, and pauseTransfer/resumeTransfer pass the hidden state to the container.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.MediaShareBean;
import com.comix.meeting.entities.VncShareBean;
import com.comix.meeting.entities.WhiteBoard;
import com.comix.meeting.interfaces.IShareModel;
import com.comix.meeting.listeners.ShareModelListener;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.AMediaReceptionContainer;
import com.bravodex.meetingui.widget.IDataContainer;
import com.bravodex.meetingui.widget.VMediaReceptionContainer;
import com.bravodex.meetingui.widget.VncReceptionContainer;
import com.bravodex.meetingui.widget.VncSendContainer;
import com.bravodex.meetingui.widget.VoteContainer;
import com.bravodex.meetingui.widget.WhiteBoardContainer;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;

/**
 * Description：自定义组合View——ContentView
 */

public class ContentView extends LayoutView {

    private static final String TAG = "ContentView";
    /**
     * Looked up once in the constructor; used here only to add and remove shareModelListener.
     */
    private IShareModel shareModel;
    /**
     * Container for the share on screen; null before the first successful attach and after
     * onNoSharing.
     */
    private IDataContainer dataContainer;
    /**
     * Share whose container is live; attachShareBean compares ids with it to skip rebuilding, and
     * it is null until a container is fully populated.
     */
    private BaseShareBean activeBean;

    /**
     * Built once and re-added each time there is no share to show.
     */
    private TextView emptyView;

    private OnDoubleClickListener onDoubleClickListener;
    /**
     * Time in ms of the last ACTION_UP seen while a double-click listener is set; it starts at 0,
     * so the first tap always falls outside the 300 ms window.
     */
    private long lastClickTime;

    /**
     * Every callback acts on whatever dataContainer holds when the event arrives.
     */
    private final ShareModelListener shareModelListener = new ShareModelListener() {

        @Override
        public void onShareTabChanged(int event, BaseShareBean shareInfo) {
            Log.d(TAG, "onShareTabChanged:" + event);
        }

        @Override
        public void onNoSharing() {
            Log.d(TAG, "onNoSharing");
            // The container is released and both fields are cleared, so the next attachShareBean
            // builds a fresh container, even for a share with the same id.
            activeBean = null;
            if (dataContainer != null) {
                dataContainer.release();
            }
            dataContainer = null;
            removeAllViews();
            addView(emptyView);
        }

        @Override
        public void onWhiteBoardChanged(WhiteBoard whiteBoard) {
            Log.d(TAG, "onWhiteBoardChanged");

            // The instanceof check drops the event when the live container is of another kind, for
            // example a vote container during a whiteboard update.
            if ((dataContainer != null) && (dataContainer instanceof WhiteBoardContainer)) {
                Log.d(TAG, "更新白板数据View");
                dataContainer.updateDataView(whiteBoard);
            }
        }

        @Override
        public void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int stateType) {
            Log.d(TAG, "onWhiteBoardStateChanged");

            if ((dataContainer != null) && (dataContainer instanceof WhiteBoardContainer)) {
                dataContainer.updateStateView(whiteBoard);
            }
        }

        @Override
        public void onMediaShareReceivingStatusChanged(BaseShareBean shareBean, int status) {
            Log.d(TAG, "onMediaShareReceivingStatusChanged");

            if ((dataContainer != null) && (dataContainer instanceof VMediaReceptionContainer)) {
                dataContainer.updateStateView(shareBean);
            }

        }

        @Override
        public void onVncReceivingStateChanged(BaseShareBean shareBean, int status) {
            Log.d(TAG, "onVncReceivingStateChanged");

            if ((dataContainer != null) && (dataContainer instanceof VncReceptionContainer)) {
                dataContainer.updateStateView(shareBean);
            }
        }

        // Send-state changes are only logged; VncSendContainer gets no update from this listener.
        @Override
        public void onVncSendStateChanged(BaseShareBean shareBean, int status) {
            Log.d(TAG, "onVncSendStateChanged");
        }

        @Override
        public void onVoteChanged(int type, BaseShareBean shareBean) {
            Log.d(TAG, "onVoteChanged");
            // Unlike the other callbacks, a vote change reaches any live container, not only a
            // VoteContainer.
            if (dataContainer != null) {
                dataContainer.updateStateView(shareBean);
            }
        }
    };

    public ContentView(@NonNull Context context) {
        super(context);

        viewType = ViewType.CONTENT;
        // Same color that changeDataContainer restores for data views other than ZoomSurfaceView.
        setBackgroundColor(Color.parseColor("#e9ebee"));

        emptyView = createEmptyView(context);

        shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 添加共享事件监听器; posted like the removal on detach, so it follows that removal
        post(() -> shareModel.addListener(shareModelListener));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        post(() -> {
            Log.d(TAG, "remove share model Listener");
            shareModel.removeListener(shareModelListener);
        });
    }

    /**
     * With a listener set, a DOWN within 300 ms of the last UP is not passed to children, and the
     * next UP fires onDoubleClick and is also consumed. Example: UP at t=1000, DOWN at 1200 (gap
     * 200) is swallowed, UP at 1250 (gap 250) fires the callback. A DOWN at 1400 after an UP at
     * 1000 (gap 400) is dispatched. DOWN always returns true, so this view keeps the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (onDoubleClickListener == null) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastClickTime > 300) {
                super.dispatchTouchEvent(ev);
            }
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            long clickTime = System.currentTimeMillis();
            if ((clickTime - lastClickTime <= 300) && (onDoubleClickListener != null)) {
                onDoubleClickListener.onDoubleClick(this, activeBean);
                // Moving the mark to the double tap's UP means a quick third tap fires the
                // callback again.
                lastClickTime = clickTime;
                return true;
            }

            // A single tap's UP records its time and then goes to children normally.
            lastClickTime = clickTime;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void pauseTransfer() {
        Log.d(TAG, "pauseTransfer");

        if (dataContainer != null) {
            // true marks the container as hidden; resumeTransfer passes false.
            dataContainer.onHiddenChanged(true);
        }
    }

    @Override
    public void resumeTransfer() {
        Log.d(TAG, "resumeTransfer");

        if (dataContainer != null) {
            dataContainer.onHiddenChanged(false);
        }
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        onDoubleClickListener = listener;
    }

    // 改变content view内容
    public void attachShareBean(@Nullable final BaseShareBean shareBean) {
        //共享为空
        if (shareBean == null) {
            // Removing first avoids addView throwing because the placeholder already has this
            // parent; the current container is not released, so its views stay under the
            // placeholder.
            removeView(emptyView);
            addView(emptyView);
            return;
        }

        removeView(emptyView);

        Log.d(TAG, "attach share tab " + shareBean.getType() + " id=" + shareBean.getId());

        // Matching on id alone keeps the current container, even if other fields of the new bean
        // differ.
        if ((activeBean != null) && (activeBean.getId() == shareBean.getId())) {
            Log.d(TAG, "同一个共享内容，不用更新");
            return;
        }

        // 更新content view内容
        changeDataContainer(shareBean);
    }

    public BaseShareBean getActiveBean() {
        return activeBean;
    }

    private TextView createEmptyView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        TextView view = new TextView(context);
        view.setLayoutParams(params);
        view.setTextColor(Color.GRAY);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,
                R.mipmap.meetingui_share_background), null, null);
        view.setText(R.string.meetingui_no_data_share);
        return view;
    }


    /**
     * The new container is built before the old one is touched. If no container fits, only the
     * placeholder is added, while any previous container, its views and activeBean stay as they
     * were.
     */
    private void changeDataContainer(BaseShareBean shareBean) {

        IDataContainer container = getDataContainer(shareBean);

        if (container == null) {
            addView(emptyView);
            return;
        }

        // The old views are removed and the old container released before the swap; activeBean
        // stays null until the new container has been updated.
        if (dataContainer != null) {
            removeAllViews();
            dataContainer.release();
            dataContainer = null;
            activeBean = null;
        }

        dataContainer = container;
        dataContainer.setShareBean(shareBean);

        // Here the layout is normally empty, either after removeAllViews above or because
        // attachShareBean already removed the placeholder.
        if (getChildCount() == 0) {
            View dataView = dataContainer.getDataView();
            View stateView = dataContainer.getStateView();
            // Black behind a ZoomSurfaceView data view, the constructor's color otherwise.
            setBackgroundColor(dataView instanceof ZoomSurfaceView ? Color.BLACK : Color.parseColor("#e9ebee"));

            // Either view may be null and is skipped; the data view is added before the state
            // view.
            if (dataView != null) {
                addView(dataView);
            }

            if (stateView != null) {
                addView(stateView);
            }
        }

        // Both views are refreshed from the bean before activeBean is set, so a later attach with
        // the same id is skipped.
        dataContainer.updateDataView(shareBean);
        dataContainer.updateStateView(shareBean);
        activeBean = shareBean;
    }

    /**
     * Returns null when no class matches or when construction or init throws; the exception is
     * printed and swallowed. getConstructor finds only public constructors, so each container
     * class needs a public no-argument one.
     */
    private IDataContainer getDataContainer(BaseShareBean shareBean) {

        Class<? extends IDataContainer> clazz = getContainerClass(shareBean);

        if (clazz == null) {
            return null;
        }

        IDataContainer dataContainer = null;

        try {
            dataContainer = clazz.getConstructor().newInstance();
            dataContainer.init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataContainer;
    }

    /**
     * Whiteboard maps to WhiteBoardContainer, app share to the VNC receive or send container,
     * received media to the video or audio container depending on hasVideo, and vote to
     * VoteContainer. Any other type, and media that is not received, gives null.
     */
    private Class<? extends IDataContainer> getContainerClass(BaseShareBean shareBean) {

        DataType type = shareBean.getType();

        Class<? extends IDataContainer> clazz = null;

        if (type == DataType.DATA_TYPE_WB) {
            clazz = WhiteBoardContainer.class;
        } else if (type == DataType.DATA_TYPE_APPSHARE) {
            // The cast requires app-share beans to be VncShareBean, otherwise it throws
            // ClassCastException; the media branch likewise requires MediaShareBean.
            VncShareBean vncShareBean = (VncShareBean) shareBean;
            boolean isReceive = vncShareBean.isReceive();
            if (isReceive) {
                clazz = VncReceptionContainer.class;
            } else {
                clazz = VncSendContainer.class;
            }

        } else if (type == DataType.DATA_TYPE_MEDIASHARE) {
            //多媒体共享
            MediaShareBean mediaShareBean = (MediaShareBean) shareBean;
            boolean isReceive = mediaShareBean.isReceive();
            if (isReceive) {
                if (mediaShareBean.hasVideo()) {
                    clazz = VMediaReceptionContainer.class;
                } else {
                    clazz = AMediaReceptionContainer.class;
                }
            }
        } else if (type == DataType.DATA_TYPE_VOTE) {
            clazz = VoteContainer.class;
        }

        return clazz;
    }

    public interface OnDoubleClickListener {
        /**
         * shareBean is activeBean at the time of the tap, null when nothing is shown.
         */
        void onDoubleClick(ContentView contentView, BaseShareBean shareBean);
    }
}
