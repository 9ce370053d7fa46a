package com.comix.meeting.modules;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.comix.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Stand-in for the meeting SDK's media manager, on the engine's renders. A remote render that
 * starts receiving reports its first frame through its VideoRenderNotify on the main thread.
 */
public class MediaManager implements IMediaManager {
    private final VideoRenderManager renders = VideoRenderManager.getInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public long addLocalRender(byte mediaId, SurfaceView surfaceView, VideoRenderNotify notify) {
        long id = renders.add(0, mediaId, surfaceView, notify);
        renders.get(id).receiving = true;
        return id;
    }

    @Override
    public void removeLocalRender(byte mediaId, long renderId) {
        renders.remove(renderId);
    }

    @Override
    public void setLocalRenderDisplayMode(byte mediaId, long renderId, int mode) {
        setRemoteRenderDisplayMode(renderId, mode);
    }

    @Override
    public long addRemoteRender(long userId, byte mediaId, SurfaceView surfaceView, VideoRenderNotify notify) {
        return renders.add(userId, mediaId, surfaceView, notify);
    }

    @Override
    public void removeRemoteRender(long renderId) {
        renders.remove(renderId);
    }

    @Override
    public void setRemoteRenderWnd(long renderId, SurfaceView surfaceView, VideoRenderNotify notify) {
        VideoRenderManager.Render render = renders.get(renderId);
        if (render != null) {
            render.surface = surfaceView;
            render.notify = notify;
        }
    }

    @Override
    public void setRemoteRenderDisplayMode(long renderId, int mode) {
        VideoRenderManager.Render render = renders.get(renderId);
        if (render != null) {
            render.displayMode = mode;
        }
    }

    @Override
    public void startReceiveVideo(long userId, byte mediaId, long renderId) {
        VideoRenderManager.Render render = renders.get(renderId);
        if (render == null || render.userId != userId) {
            return;
        }
        render.receiving = true;
        render.paused = false;
        VideoRenderNotify notify = render.notify;
        if (notify != null) {
            mainHandler.post(() -> notify.onVideoRenderNotify(0, userId, renderId));
        }
    }

    @Override
    public void stopReceiveVideo(long userId, byte mediaId) {
        pauseOrResumeReceiveVideo(userId, mediaId, true);
    }

    @Override
    public void pauseOrResumeReceiveVideo(long userId, byte mediaId, boolean pause) {
        for (long id : renders.ids()) {
            VideoRenderManager.Render render = renders.get(id);
            if (render != null && render.userId == userId && render.mediaId == mediaId) {
                render.receiving = !pause;
            }
        }
    }

    @Override
    public void pauseRender(long renderId, boolean pause) {
        VideoRenderManager.Render render = renders.get(renderId);
        if (render != null) {
            render.paused = pause;
        }
    }
}
