/*
 * Holds EventBus event classes. BaseDto carries only an int type, which subscribers compare
 * against.
 */
package com.drabefen.fastmeetingcloud;

/**
 * EventBus events
 */
public class EventDto {
    public static class BaseDto {
        private final int type;

        public BaseDto(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
