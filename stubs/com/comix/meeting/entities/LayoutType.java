package com.comix.meeting.entities;

/** Stand-in for the meeting SDK's room layout: standard (share and videos) or cultivate (videos). */
public enum LayoutType {
    STANDARD_LAYOUT(1),
    CULTIVATE_LAYOUT(2);

    private final int value;

    LayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
