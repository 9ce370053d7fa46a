package com.drabefen.nativeapi.adaptor;

/** Stand-in for the native engine's video channel of a user. */
public class VideoChannel {
    public byte id;

    public VideoChannel(byte id) {
        this.id = id;
    }
}
