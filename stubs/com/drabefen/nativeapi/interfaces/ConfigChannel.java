package com.drabefen.nativeapi.interfaces;

/** Stand-in for the native engine's configuration: whether video is decoded in hardware. */
public class ConfigChannel {
    private static final ConfigChannel INSTANCE = new ConfigChannel();
    private boolean hardwareDecode;

    public static ConfigChannel getInstance() {
        return INSTANCE;
    }

    public boolean isHardwareDecode() {
        return hardwareDecode;
    }
}
