package com.drabefen.manager.model;

/** Stand-in for the maker's app library: whether the platform (FSP) configuration is in force. */
public class ConfigChannelModel {
    private static final ConfigChannelModel INSTANCE = new ConfigChannelModel();
    private boolean fspConfigState;

    public static ConfigChannelModel getInstance() {
        return INSTANCE;
    }

    public boolean getFspConfigState() {
        return fspConfigState;
    }

    public void setFspConfigState(boolean fspConfigState) {
        this.fspConfigState = fspConfigState;
    }
}
