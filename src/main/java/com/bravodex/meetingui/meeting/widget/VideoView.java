/*
 * Shows one meeting participant's video in a bordered tile that stacks a SurfaceView, a camera-off
 * image, a loading overlay, a name label, a mic icon and an info label above a default icon.
 * attachVideoInfo builds that stack and registers the surface callback. When the surface is
 * created, a local stream gets a local render at once, while a remote stream goes through
 * startOrPauseVideo, which binds a remote render and starts receiving. The videoState, renderId
 * and isSurfaceCreated fields guard start, pause and stop so that repeated calls do nothing.
 * RenderNotify and MicEnergyMonitor feed loading and mic-level updates back onto the UI thread,
 * and detachVideoInfo undoes attachVideoInfo.
 */
package com.bravodex.meetingui.meeting.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseUser;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.interfaces.IMediaManager;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.MicEnergyMonitor;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A tile is created empty, holding only the default icon. It shows a stream only between
 * attachVideoInfo and detachVideoInfo, and most public methods return early while no VideoInfo is
 * attached.
 */
public class VideoView extends LayoutView implements View.OnClickListener, View.OnTouchListener, MicEnergyMonitor.AudioEnergyListener {
    private static final String TAG = "VideoView";

    protected ImageView imgMicrophone;
    protected TextView userInfoTv;

    private SurfaceView surfaceView;
    private View progressBackgroundView;
    private ProgressBar progressBar;
    private ImageView iconDefault;
    private FrameLayout.LayoutParams layoutParams;
    private TextView videoInfoTextView;
    private ImageView backgroundImageView;

    /**
     * Handle returned by addLocalRender or addRemoteRender. Zero means no render is bound, and
     * unBindRender and pauseOrResumeVideo both test that.
     */
    private long renderId;
    /**
     * One instance is reused across every bind of this view. It holds only a weak reference back
     * to the view.
     */
    private final RenderNotify renderNotify;

    /**
     * Set and cleared by the surface callback. startOrPauseVideo refuses to start or pause while
     * this is false.
     */
    private boolean isSurfaceCreated;
    private VideoInfo videoInfo;
    private VideoState videoState = VideoState.STATE_NONE;
    /**
     * Last requested overlay flag. setZOrderMediaOverlay returns early when it is unchanged, and
     * attachVideoInfo applies it to a new surface.
     */
    private boolean isMediaOverlay;
    private OnDoubleClickListener onDoubleClickListener;
    /**
     * Counts ACTION_UP events within the current double-tap window. singleTapRunnable resets it
     * after 300 ms.
     */
    private int tapCount;
    /**
     * Time of the first tap of a pair, compared against the second tap in onTouch.
     */
    private long lastClickTime;

    private Context context;

    /**
     * Only the default icon is added here. The other children are built now but added in
     * attachVideoInfo, so an unattached tile shows just the bordered background and icon.
     */
    public VideoView(Context context) {
        super(context);
        viewType = ViewType.VIDEO;
        this.context = context;
        createMicrophoneStateImageView();
        createUserInfoTextView();
        createProgressBar();
        createVideoInfoTextView();
        createDisableImageView();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, context.getResources().getColor(R.color.color_454D5C));
        gradientDrawable.setColor(context.getResources().getColor(R.color.color_262A36));
        // The one-pixel padding keeps children inside the one-pixel stroke of the background
        // border.
        setPadding(1, 1, 1, 1);
        setBackground(gradientDrawable);
        iconDefault = new ImageView(context);
        iconDefault.setImageResource(R.mipmap.ic_video_default);
        layoutParams = new FrameLayout.LayoutParams(Utils.dp2px(context, 40), Utils.dp2px(context, 40));
        layoutParams.gravity = Gravity.CENTER;
        // Index 0 keeps the default icon beneath every child added later.
        addView(iconDefault, 0, layoutParams);
        renderNotify = new RenderNotify();
        setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(singleTapRunnable);
        tapCount = 0;
    }

    /**
     * Render size captured in onLoadingCompleted. getDisplayMode compares its width and height
     * against the tile's shape.
     */
    private VideoParam videoParam = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoInfo != null && !videoInfo.isLocalUser()) {
            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();

            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
            int desireSize = size / 4;
            progressBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int w = progressBar.getMeasuredWidth();
            int h = progressBar.getMeasuredHeight();

            w = Math.min(w, desireSize);
            h = Math.min(h, desireSize);

            // A zero-sized spec gives zero here, and then the previous layout size is kept.
            if (w > 0 && h > 0) {
                lp.width = w;
                lp.height = h;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Bounds from the previous layout, so the z-order work below runs only when the bounds
     * actually move or resize.
     */
    private int lastLeft;
    private int lastTop;
    private int lastRight;
    private int lastBottom;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (lastLeft != left ||
                lastTop != top ||
                lastRight != right ||
                lastBottom != bottom) {
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;

            int viewWidth = right - left;
            // Layouts 32 pixels wide or narrower skip the z-order swap.
            if (viewWidth > 32) {
                setZOrderZoomSurfaceViewMediaOverlay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == surfaceView) {
            if (videoInfo == null) {
                return;
            }

            tapCount++;
            if (tapCount <= 1) {
                postDelayed(singleTapRunnable, 300);
            } else {
                removeCallbacks(singleTapRunnable);
                tapCount = 0;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (videoInfo == null) {
                    return false;
                }

                tapCount++;
                // First tap: record its time and close the window in 300 ms. Example: ups at 0 and
                // 250 ms give diff 250, which fires onDoubleClick. A second up at 350 ms arrives
                // after the runnable has reset tapCount, so it counts as a new first tap.
                if (tapCount <= 1) {
                    lastClickTime = System.currentTimeMillis();
                    postDelayed(singleTapRunnable, 300);
                } else {
                    removeCallbacks(singleTapRunnable);
                    tapCount = 0;
                    long now = System.currentTimeMillis();
                    long diff = now - lastClickTime;
                    if (diff <= 300) {
                        if (onDoubleClickListener != null) {
                            onDoubleClickListener.onDoubleClick(this, videoInfo);
                        }

                        return true;
                    }
                }
                return false;
        }

        return true;
    }

    /**
     * Closes the double-tap window by zeroing tapCount, so the next ACTION_UP starts a new pair.
     */
    private final Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;

            if (videoInfo == null) {
                return;
            }
        }
    };

    /**
     * Registered on the surface holder by createSurfaceView and removed in detachVideoInfo. It
     * ties the render's lifetime to the surface's lifetime.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Set before anything else because startOrPauseVideo checks it and would otherwise
            // ignore the start request.
            isSurfaceCreated = true;
            if (videoInfo == null) {
                return;
            }

            // Local video needs no receive step. The render is added straight onto the new surface
            // with the local display mode, and the tile is marked started.
            if (videoInfo.isLocalUser()) {
                IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
                renderId = mediaManager.addLocalRender(videoInfo.getMediaId(), surfaceView, renderNotify);
                mediaManager.setLocalRenderDisplayMode(videoInfo.getMediaId(), renderId, getDisplayMode());
                setProgressViewVisibility(View.INVISIBLE);
                videoState = VideoState.STATE_START;
            } else {
                startOrPauseVideo(true);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // A size change can flip the orientation comparison in getDisplayMode, so the mode is
            // recomputed.
            setDisplayMode(getDisplayMode());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d(TAG, "surfaceDestroyed");
            // Must run before the flag is cleared. For remote video, startOrPauseVideo(false)
            // returns early once isSurfaceCreated is false, so the pause would be skipped.
            stopRender();

            isSurfaceCreated = false;
        }
    };

    @Override
    public void pauseTransfer() {
        // Both transfer hooks route through pauseOrResumeVideo, which treats local and remote
        // video differently.
        pauseOrResumeVideo(true);
    }

    @Override
    public void resumeTransfer() {
        pauseOrResumeVideo(false);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Replaces the user on the attached VideoInfo and relabels the tile. It expects a VideoInfo to
     * be attached.
     */
    public void refreshUserInfo(BaseUser refreshUser) {
        if (refreshUser == null) {
            return;
        }
        videoInfo.setVideoUser(refreshUser);
        updateUserInfoTvName(refreshUser);
    }

    public void refreshUserAudioState(BaseUser user) {
        if (user == null) {
            return;
        }

        // The old user is removed under this tile's micType before the swap, so the monitor stops
        // tracking the replaced user object. Then the new one is added, and updateUserInfoTvImg
        // may remove it again if the user is muted or waiting.
        MicEnergyMonitor.getInstance().removeAudioSource(videoInfo.getVideoUser(), micType);
        videoInfo.setVideoUser(user);
        MicEnergyMonitor.getInstance().addAudioSource(videoInfo.getVideoUser(), micType);
        updateUserInfoTvImg(user);
    }

    /**
     * Only tiles marked as data views take part in the zoom-surface z-order swap.
     */
    private boolean isDataView = false;

    public void setIsDataView(boolean isDataView) {
        this.isDataView = isDataView;
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (this.isMediaOverlay == isMediaOverlay) {
            return;
        }

        this.isMediaOverlay = isMediaOverlay;

        if (videoInfo == null || surfaceView == null) {
            return;
        }

        removeView(surfaceView);

        removeView(iconDefault);

        surfaceView.setZOrderMediaOverlay(isMediaOverlay);

        float elevation = isMediaOverlay ? 1.0f : -1.0f;

        setZ(elevation);

        // Adding the surface at 0 and then the icon at 0 leaves the icon at index 0 and the
        // surface at index 1, above it.
        addView(surfaceView, 0);

        addView(iconDefault, 0, layoutParams);
    }

    public boolean getIsMediaOverlay() {
        return isMediaOverlay;
    }

    public boolean getIsZoomSurfaceView() {
        // Returns false whenever no stream is attached, whatever the surface's type.
        if (videoInfo == null || surfaceView == null) {
            return false;
        }

        return surfaceView instanceof ZoomSurfaceView;
    }

    public void setZOrderZoomSurfaceViewMediaOverlay() {
        // For data views, a ZoomSurfaceView is put behind with overlay false and Z -1, and a plain
        // SurfaceView is put in front with overlay true and Z +1. The swap always runs for a zoom
        // view, but for a plain view only when it is not already an overlay, so repeated layouts
        // do not re-add it.
        if (videoInfo == null || surfaceView == null) {
            return;
        }

        if (!isDataView) {
            return;
        }

        boolean isMediaOverlayTemp = !(surfaceView instanceof ZoomSurfaceView);

        if (surfaceView instanceof ZoomSurfaceView || !isMediaOverlay) {
            isMediaOverlay = isMediaOverlayTemp;

            removeView(surfaceView);

            removeView(iconDefault);

            surfaceView.setZOrderMediaOverlay(isMediaOverlayTemp);

            float elevation = isMediaOverlayTemp ? 1.0f : -1.0f;

            setZ(elevation);

            addView(surfaceView, 0);

            addView(iconDefault, 0, layoutParams);
        }
    }

    public void attachVideoInfo(VideoInfo videoInfo) {
        // A null argument is ignored. The view must be detached before a second attach, because
        // addView throws for a child that already has a parent.
        if (videoInfo == null) {
            return;
        }

        this.videoInfo = videoInfo;
        // Key unique to this view instance, so the monitor can tell apart two tiles that show the
        // same user.
        micType = new StringBuffer("VideoScreenView").append(hashCode()).toString();
        MicEnergyMonitor.getInstance().addAudioEnergyListener(this, micType);
        // Reset because the callback registered below sets it only once the surface exists.
        isSurfaceCreated = false;

        updateUserInfoTvName(this.videoInfo.getVideoUser());
        updateUserInfoTvImg(this.videoInfo.getVideoUser());

        createSurfaceView();
        surfaceView.setZOrderOnTop(isMediaOverlay);
        surfaceView.setZOrderMediaOverlay(isMediaOverlay);
        if (surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }

        if (backgroundImageView.getVisibility() != View.GONE) {
            backgroundImageView.setVisibility(View.GONE);
        }
        // The add order sets the stacking: surface at the bottom, then the camera-off image, the
        // black loading backdrop, the spinner, and the labels and mic icon on top.
        addView(surfaceView);
        addView(backgroundImageView);
        addView(progressBackgroundView);
        addView(progressBar);
        addView(userInfoTv);
        addView(imgMicrophone);
        addView(videoInfoTextView);

        updateUI(this.videoInfo.isReceiveVideo());

        // Switches the icon to its attached variant. detachVideoInfo restores the other one.
        iconDefault.setImageResource(R.mipmap.img_video_default);
    }

    public void detachVideoInfo() {
        // The order matters. stopRender pauses or stops the stream, unBindRender releases the
        // render and zeroes renderId, and a remote stream is then told to stop receiving.
        // videoInfo is cleared only after these steps, because each of them reads it.
        if (videoInfo == null) {
            return;
        }

        stopRender();

        unBindRender();

        if (!videoInfo.isLocalUser()) {
            MeetingModule.getInstance().getMediaManager().stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
        }

        removeView(surfaceView);
        surfaceView.getHolder().removeCallback(surfaceCallback);
        removeView(backgroundImageView);
        removeView(progressBackgroundView);
        removeView(progressBar);
        removeView(imgMicrophone);
        removeView(userInfoTv);
        removeView(videoInfoTextView);

        // Restores the unattached icon that the constructor set.
        iconDefault.setImageResource(R.mipmap.ic_video_default);

        videoInfo = null;
        isSurfaceCreated = false;
        videoState = VideoState.STATE_NONE;

        // Unregistered last, so energy updates that arrive during teardown find videoInfo null and
        // are ignored.
        MicEnergyMonitor.getInstance().removeAudioEnergyListener(this, micType);
    }

    public void pauseOrResumeVideo(boolean isPause) {
        // For local video, renderId doubles as a started marker: a pause needs a bound render and
        // a resume needs none. Only the surface's visibility is changed, and hiding or showing the
        // surface drives the surface callback that removes or re-adds the local render.
        if (videoInfo == null) {
            return;
        }

        if (videoInfo.isLocalUser()) {
            if (isPause && renderId == 0) {
                return;
            }

            if (!isPause && renderId != 0) {
                return;
            }

            if (videoInfo.isReceiveVideo()) {
                Utils.updateVisibility(surfaceView, isPause ? View.GONE : View.VISIBLE);
            } else {
                Utils.updateVisibility(surfaceView, View.GONE);
            }
        } else {
            Log.w(TAG, "pauseOrResumeVideo pause = " + isPause);
            // Remote video goes through the state machine with the flag inverted, so true here
            // means stop.
            startOrPauseVideo(!isPause);
        }
    }

    public void setDisplayMode(int mode) {
        // Sends the mode to the local or remote render API using the current renderId. It does
        // nothing while no stream is attached.
        if (videoInfo == null) {
            return;
        }

        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        if (videoInfo.isLocalUser()) {
            mediaManager.setLocalRenderDisplayMode(videoInfo.getMediaId(), renderId, mode);
        } else {
            mediaManager.setRemoteRenderDisplayMode(renderId, mode);
        }
    }

    public void receiveVideo(boolean receive) {
        // Records the receive flag and updates visibility only. It does not start or stop the
        // stream itself.
        if (videoInfo == null) {
            return;
        }

        videoInfo.setReceiveVideo(receive);
        updateUI(receive);
    }

    private boolean enableCamera = true;

    /**
     * Applies to local video only. It swaps the surface with the full-size camera-off image,
     * keeping both in layout as INVISIBLE rather than GONE.
     */
    public void enableVideo(boolean enable) {
        if (videoInfo == null || !videoInfo.isLocalUser()) {
            return;
        }

        this.enableCamera = enable;
        surfaceView.setVisibility(enable ? VISIBLE : INVISIBLE);
        backgroundImageView.setVisibility(this.enableCamera ? View.INVISIBLE : View.VISIBLE);
    }

    private void createUserInfoTextView() {
        userInfoTv = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.leftMargin = Utils.dp2px(context, 5);
        layoutParams.topMargin = Utils.dp2px(context, 3.7f);
        userInfoTv.setLayoutParams(layoutParams);
        userInfoTv.setBackgroundResource(R.drawable.username_bg_2);
        userInfoTv.setTextColor(Color.WHITE);
        userInfoTv.setSingleLine();
        // Long names are cut in the middle at about 15 ems, so both ends of the name stay
        // readable.
        userInfoTv.setMaxEms(15);
        userInfoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // The 16 dp left padding leaves room for the mic icon, which is added after the label and
        // drawn over it. The right padding is 15 raw pixels, not dp.
        userInfoTv.setPadding(Utils.dp2px(context,16),0,15,0);
        userInfoTv.setGravity(Gravity.CENTER);
        userInfoTv.setTextSize(14);
    }

    private void createMicrophoneStateImageView() {
        imgMicrophone = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.leftMargin = Utils.dp2px(context, 7);
        layoutParams.topMargin = Utils.dp2px(context, 7);
        imgMicrophone.setLayoutParams(layoutParams);
        // Starts with the closed-mic icon until updateUserInfoTvImg sees the user's state.
        imgMicrophone.setImageResource(R.mipmap.meeting_video_mic_b_closed);
        imgMicrophone.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void createProgressBar() {
        // An opaque black full-size backdrop plus a centered spinner. setProgressViewVisibility
        // always toggles them together, and both start hidden.
        progressBackgroundView = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBackgroundView.setLayoutParams(layoutParams);
        progressBackgroundView.setBackgroundColor(0xFF000000);
        progressBar = new ProgressBar(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_loading);
        progressBar.setIndeterminateDrawable(drawable);

        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);

        setProgressViewVisibility(View.INVISIBLE);
    }

    private void createVideoInfoTextView() {
        videoInfoTextView = new TextView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The bottom margin is 20 raw pixels, not dp.
        layoutParams.bottomMargin = 20;
        videoInfoTextView.setLayoutParams(layoutParams);

        videoInfoTextView.setTextColor(0xFF1B69CE);
        videoInfoTextView.setSingleLine();
    }

    private void createDisableImageView() {
        backgroundImageView = new ImageView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundImageView.setLayoutParams(layoutParams);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImageView.setImageResource(R.mipmap.disable_camera);
        // Hidden until enableVideo(false) shows it in place of the local surface.
        backgroundImageView.setVisibility(GONE);
    }

    private void createSurfaceView() {
        // The surface is created once and reused across attaches. Removing the callback before
        // adding it keeps repeated attaches from registering it twice.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            surfaceView.setVisibility(VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(layoutParams);
        }

        SurfaceHolder holder = surfaceView.getHolder();

        holder.removeCallback(surfaceCallback);

        holder.addCallback(surfaceCallback);
    }

    private void updateUserInfoTvName(BaseUser user) {
        String name;
        // Users with more than one video channel get a 1-based channel number appended. Example:
        // channel count 2 and media id 0 give "nickname 1". It reads videoInfo, so it needs an
        // attached stream.
        if (user.getRoomUserInfo().vclmgr.getChannelCount() > 1) {
            int number = videoInfo.getMediaId() + 1;
            name = user.getNickName() + " " + number;
        } else {
            name = user.getNickName();
        }
        userInfoTv.setText(name);
    }

    private static final String MIPMAP = "mipmap";
    private static final String MIPMAP_NAME = "meeting_video_mic_b_open";
    /**
     * Per-instance key used with MicEnergyMonitor, set in attachVideoInfo.
     */
    private String micType;

    private void updateUserInfoTvImg(BaseUser user) {
        // A muted or waiting user is removed from the monitor so no energy updates arrive for
        // them, and gets a fixed icon. A speaking user is registered and gets a level icon looked
        // up by name at runtime. Example: sound energy 47 gives 47 / 5 = 9, so the resource
        // "meeting_video_mic_b_open9" is used.
        Drawable drawable;
        if (user.isSpeechNone()) {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                MicEnergyMonitor.getInstance().removeAudioSource(videoInfo.getVideoUser(), micType);
            }
            drawable = ContextCompat.getDrawable(context, R.mipmap.meeting_video_mic_b_closed);
        } else if (user.isSpeechWait()) {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                MicEnergyMonitor.getInstance().removeAudioSource(videoInfo.getVideoUser(), micType);
            }
            drawable = ContextCompat.getDrawable(context, R.mipmap.meeting_video_mic_b_applying);
        } else {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                MicEnergyMonitor.getInstance().addAudioSource(videoInfo.getVideoUser(), micType);
            }
            int logoResId = getResources().getIdentifier(MIPMAP_NAME + getMicStateLogo(user.getSoundEnergy()),
                    MIPMAP, getContext().getPackageName());
            drawable = ContextCompat.getDrawable(context, logoResId);
        }
        if (drawable != null) {
            imgMicrophone.setImageDrawable(drawable);
        }
    }

    public static int getMicStateLogo(int weight) {
        // Maps sound energy to a level from 0 to 18 by dividing by 5 and clamping. Example: 120
        // gives 24, which is clamped to 18, and -7 gives -1, which is clamped to 0.
        int logo = weight / 5;
        logo = logo < 0 ? 0 : logo;
        logo = logo > 18 ? 18 : logo;
        return logo;
    }

    private void bindRender() {
        // Local renders are added and removed only by the surface callback, so this only logs for
        // them. A remote render is added onto the surface but kept hidden until onLoadingCompleted
        // shows it, with the loading overlay covering the tile meanwhile.
        Log.d(TAG, "bindRender " + videoInfo.getVideoUser().getNickName());
        if (videoInfo.isLocalUser()) {
            Log.i(TAG, "you should add local render when surface created and remove on surface destroyed");
        } else {
            setProgressViewVisibility(View.VISIBLE);
            // Attached before the render is added so that early notifications can reach this view.
            renderNotify.attachToView(this);
            IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
            renderId = mediaManager.addRemoteRender(videoInfo.getUserId(), videoInfo.getMediaId(), surfaceView, renderNotify);
            VideoRenderManager.getInstance().show(renderId, false);
            mediaManager.setRemoteRenderDisplayMode(renderId, getDisplayMode());
        }
    }

    private void unBindRender() {
        // Does nothing when no render is bound. Zeroing renderId afterwards lets later pause,
        // resume and unbind calls see that state.
        if (renderId <= 0) {
            return;
        }

        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        if (videoInfo.isLocalUser()) {
            mediaManager.removeLocalRender(videoInfo.getMediaId(), renderId);
        } else {
            // Detached first, so notifications that arrive late for the removed render are
            // dropped.
            renderNotify.detachToView();
            mediaManager.removeRemoteRender(renderId);
        }
        renderId = 0;
    }

    private void startOrPauseVideo(boolean start) {
        // Remote-only state machine that callers reach only with a VideoInfo attached. Start acts
        // only from NONE or PAUSE, and pause acts only from START. Both need a created surface.
        String name = videoInfo.getVideoUser().getNickName();
        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        if (start) {
            if (videoState == VideoState.STATE_START) {
                Log.i(TAG, "Video already start : name = " + name);
                return;
            }

            if (surfaceView == null || !isSurfaceCreated) {
                Log.i(TAG, "Video already start : name = " + name);
                return;
            }

            mediaManager.setRemoteRenderWnd(renderId, surfaceView, renderNotify);

            if (videoState == VideoState.STATE_NONE) {
                Log.i(TAG, "Start video when it is not started : name = " + name);
                // The first start binds a new render and begins receiving into it.
                bindRender();
                setProgressViewVisibility(View.VISIBLE);
                mediaManager.startReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId(), renderId);
            } else {
                Log.i(TAG, "Start video when it is paused : name = " + name);
                // With hardware decoding, a pause fully stops and unbinds, so a resume must rebind
                // and restart receiving. With software decoding, the stream and render were only
                // paused and are resumed in place.
                if (ConfigChannel.getInstance().isHardwareDecode()) {
                    Log.i(TAG, "Start video when it is paused : HardwareDecode");
                    bindRender();
                    mediaManager.startReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId(), renderId);
                } else {
                    setProgressViewVisibility(View.VISIBLE);
                    mediaManager.pauseOrResumeReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId(), false);
                    mediaManager.pauseRender(renderId, false);
                }
            }
            videoState = VideoState.STATE_START;
        } else {
            // Pausing from NONE or PAUSE is ignored, so stopRender and repeated pauses are
            // harmless.
            if (videoState == VideoState.STATE_PAUSE || videoState == VideoState.STATE_NONE) {
                Log.i(TAG, " Video is paused or has not started : name = " + name + ", state = " + videoState.name());
                return;
            }

            if (surfaceView == null || !isSurfaceCreated) {
                Log.i(TAG, "Video already pause : name = " + name);
                return;
            }

            Log.i(TAG, "pause user video : name = " + name);
            if (ConfigChannel.getInstance().isHardwareDecode()) {
                Log.i(TAG, "pause user video : HardwareDecode");
                mediaManager.stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
                unBindRender();
            } else {
                mediaManager.pauseOrResumeReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId(), true);
                mediaManager.pauseRender(renderId, true);
            }
            videoState = VideoState.STATE_PAUSE;
        }
    }

    private void onLoadingCompleted(long userId, long renderId) {
        // Both the user id and the render id must match, so a notification for an earlier render
        // is ignored. The notification type is not examined.
        Log.d(TAG, "onLoadingCompleted  ");
        if (videoInfo != null
                && userId == videoInfo.getUserId()
                && renderId == this.renderId) {
            Log.i(TAG, "hide loading : name = " + videoInfo.getVideoUser().getNickName()
                    + ", renderId = " + renderId);

            // Captures the stream's size, then recomputes the mode with it and reveals the render
            // that bindRender kept hidden.
            videoParam = VideoRenderManager.getInstance().getRenderState(this.renderId);
            this.setDisplayMode(getDisplayMode());

            VideoRenderManager.getInstance().show(this.renderId, true);

            setProgressViewVisibility(View.INVISIBLE);
        }
    }

    public boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocalUser();
    }

    private int getDisplayMode() {
        // Local video always uses mode 2. Remote video uses mode 3 until the stream's size is
        // known, and whenever the tile fills its parent in either dimension. Otherwise it uses 2
        // when the video and the tile share an orientation and 3 when they differ. Example:
        // 1280x720 video in a 300x200 tile inside a 1000x800 parent gives 2, and in a 200x300 tile
        // gives 3.
        if (isLocalVideo()) {
            return 2;
        }

        if (videoParam != null) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                int parentWidth = viewGroup.getWidth();
                int parentHeight = viewGroup.getHeight();

                if (parentWidth != 0 && parentHeight != 0) {
                    if (getWidth() >= parentWidth || getHeight() >= parentHeight) {
                        // 视频View不小于父窗口时使用模式3
                        return 3;
                    }
                }
            }

            // A square tile counts as portrait in the comparisons below.
            boolean isHorizontal = videoParam.width > videoParam.heigth;

            if (isHorizontal) {
                if (getWidth() > getHeight()) {
                    return 2;
                } else {
                    return 3;
                }
            } else {
                if (getWidth() > getHeight()) {
                    return 3;
                } else {
                    return 2;
                }
            }
        }
        return 3;
    }

    private void setProgressViewVisibility(int visibility) {
        // Backdrop and spinner change together, so the spinner is never shown without its black
        // backdrop.
        Utils.updateVisibility(progressBackgroundView, visibility);

        Utils.updateVisibility(progressBar, visibility);
    }

    private void updateUI(boolean isReceive) {
        // When not receiving, the surface is hidden and the loading overlay removed, so no spinner
        // waits for a stream that is not coming. When receiving, the overlay is left to the
        // render-binding code.
        int flag = isReceive ? View.VISIBLE : View.INVISIBLE;
        surfaceView.setVisibility(flag);
        userInfoTv.setVisibility(View.VISIBLE);
        videoInfoTextView.setVisibility(View.VISIBLE);

        if (!isReceive) {
            progressBackgroundView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void stopRender() {
        // For local video, removes the render, calls stopReceiveVideo for the local media id and
        // marks the tile paused. A later surfaceCreated re-adds the render, and unBindRender finds
        // renderId zero. For remote video, it pauses through the state machine and shows the black
        // loading overlay while no frames arrive.
        if (videoInfo == null) {
            Log.d(TAG, "stopRender but videoInfo is null!");
            return;
        }

        if (videoInfo.isLocalUser()) {
            IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
            mediaManager.removeLocalRender(videoInfo.getMediaId(), renderId);
            mediaManager.stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
            renderId = 0;
            videoState = VideoState.STATE_PAUSE;
        } else {
            startOrPauseVideo(false);
            setProgressViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAudioEnergyChanged(List<BaseUser> list) {
        for (BaseUser user : list) {
            if (videoInfo != null && videoInfo.getVideoUser() != null) {
                if (context instanceof Activity) {
                    if (user.getUserId() == videoInfo.getVideoUser().getUserId()) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUserInfoTvImg(user);
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * Static, with only a weak reference to the view, so the render layer holding this callback
     * does not keep a discarded tile alive.
     */
    private static class RenderNotify implements VideoRenderNotify {
        private WeakReference<VideoView> weakReference;

        /**
         * Replaces any view that was attached before.
         */
        void attachToView(VideoView videoView) {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
            weakReference = new WeakReference<>(videoView);
        }

        /**
         * After this call every notification is dropped until the next attach.
         */
        void detachToView() {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
        }

        @Override
        public void onVideoRenderNotify(int type, long userId, long nRenderId) {
            // Calls through directly on the main thread. Otherwise it posts through the view, and
            // the reference is checked again on the UI thread because it may have been detached in
            // between.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onVideoRenderInUiThread(userId, nRenderId);
            } else {
                if(weakReference == null){
                    return;
                }
                VideoView videoView = weakReference.get();
                if(videoView == null){
                    return;
                }
                videoView.post(() -> onVideoRenderInUiThread(userId, nRenderId));
            }
        }

        void onVideoRenderInUiThread(long userId, long nRenderId) {
            if (weakReference == null) {
                return;
            }
            VideoView videoView = weakReference.get();
            if (videoView == null) {
                return;
            }

            videoView.onLoadingCompleted(userId, nRenderId);
        }
    }

    /**
     * NONE means never started or detached, START means receiving, and PAUSE means paused or
     * stopped. startOrPauseVideo and stopRender move the tile between these states.
     */
    public enum VideoState {
        STATE_NONE,
        STATE_START,
        STATE_PAUSE,
    }

    /**
     * Fired from onTouch when two taps land within 300 ms, with this tile and its attached info.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(VideoView videoView, VideoInfo videoInfo);
    }
}
