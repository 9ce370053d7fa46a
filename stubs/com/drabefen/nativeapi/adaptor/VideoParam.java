package com.drabefen.nativeapi.adaptor;

/** Stand-in for the native engine's stream size of a render ("heigth" as the engine spells it). */
public class VideoParam {
    public int width;
    public int heigth;
}
