package com.drabefen.nativeapi.interfaces;

/** Stand-in for the native engine's conference data: audio playback state and capture start. */
public class ConfDataContainer {
    private static final ConfDataContainer INSTANCE = new ConfDataContainer();
    private boolean audioPlay = true;

    public static ConfDataContainer getInstance() {
        return INSTANCE;
    }

    public synchronized void setAudioPlayState(boolean play) {
        audioPlay = play;
    }

    public synchronized boolean getAudioPlayState() {
        return audioPlay;
    }

    public void startAudioCapture() {
        AudioDevice.getInstance().startCapture();
    }
}
