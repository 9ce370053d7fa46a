package com.drabefen.nativeapi.adaptor;

/**
 * Stand-in for the native engine's room window state: the room layout (layoutMode), the split area
 * holding the video windows (userData: split style), the tab area holding the shares (userData:
 * position of the active tab) and the full-screen block.
 */
public class RoomWndState {
    public int layoutMode;
    public AreaData splitArea = new AreaData();
    public AreaData tabArea = new AreaData();
    public DataBlock fullDataBlock = new DataBlock();

    public static class AreaData {
        public long userData;
        public DataBlock[] dataBlockList;
    }

    public static class DataBlock {
        public byte pos;
        public long dataID;
        public long userData;
        public int dataType;
    }

    public enum SplitStyle {
        SPLIT_STYLE_AUTO(0),
        SPLIT_STYLE_1(1),
        SPLIT_STYLE_4(4),
        SPLIT_STYLE_6(6);

        private final int value;

        SplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The style with this value; an unknown value reads as SPLIT_STYLE_AUTO. */
        public static SplitStyle setValue(int value) {
            for (SplitStyle style : values()) {
                if (style.value == value) {
                    return style;
                }
            }
            return SPLIT_STYLE_AUTO;
        }
    }

    public enum DataType {
        DATA_TYPE_WB(1),
        DATA_TYPE_APPSHARE(2),
        DATA_TYPE_MEDIASHARE(3),
        DATA_TYPE_VOTE(4),
        DATA_TYPE_VIDEO(6);

        private final int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
