package com.drabefen.nativeapi.interfaces;

/** Stand-in for the native engine's audio device: keeps whether the microphone captures. */
public class AudioDevice {
    private static final AudioDevice INSTANCE = new AudioDevice();
    private boolean capturing;

    public static AudioDevice getInstance() {
        return INSTANCE;
    }

    public synchronized void startCapture() {
        capturing = true;
    }

    public synchronized void stopCapture() {
        capturing = false;
    }

    public synchronized boolean isCapturing() {
        return capturing;
    }
}
