/*
 * Keeps renders in a map under ids counted up from 1, every method synchronized on the singleton;
 * each render reports a fixed 640 by 360 size, and unknown ids give null or no change.
 */
package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.VideoParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's renders, kept by id: the surface, the callback, whether it is
 * shown, paused or receiving, and the stream size.
 */
public class VideoRenderManager {
    private static final VideoRenderManager INSTANCE = new VideoRenderManager();
    private final Map<Long, Render> renders = new HashMap<>();
    private long nextId = 1;

    public static class Render {
        public final long userId;
        public final byte mediaId;
        public SurfaceView surface;
        public VideoRenderNotify notify;
        public boolean shown = true;
        public boolean paused;
        public boolean receiving;
        public int displayMode;
        public final VideoParam param = new VideoParam();

        Render(long userId, byte mediaId) {
            this.userId = userId;
            this.mediaId = mediaId;
            param.width = 640;
            param.heigth = 360;
        }
    }

    public static VideoRenderManager getInstance() {
        return INSTANCE;
    }

    public synchronized long add(long userId, byte mediaId, SurfaceView surface, VideoRenderNotify notify) {
        Render render = new Render(userId, mediaId);
        render.surface = surface;
        render.notify = notify;
        long id = nextId++;
        renders.put(id, render);
        return id;
    }

    public synchronized Render get(long renderId) {
        return renders.get(renderId);
    }

    public synchronized java.util.List<Long> ids() {
        return new java.util.ArrayList<>(renders.keySet());
    }

    public synchronized void remove(long renderId) {
        renders.remove(renderId);
    }

    public synchronized void show(long renderId, boolean show) {
        Render render = renders.get(renderId);
        if (render != null) {
            render.shown = show;
        }
    }

    public synchronized VideoParam getRenderState(long renderId) {
        Render render = renders.get(renderId);
        return render == null ? null : render.param;
    }
}
