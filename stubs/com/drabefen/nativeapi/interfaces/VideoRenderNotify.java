package com.drabefen.nativeapi.interfaces;

/** Stand-in for the native engine's render callback: a render reports its first frame. */
public interface VideoRenderNotify {
    void onVideoRenderNotify(int type, long userId, long renderId);
}
