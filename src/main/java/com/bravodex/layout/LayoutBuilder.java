/*
 * Assembles one FMCLayoutProto.Layout message for the renderer. The constructor sets the version
 * and a default block on the main screen with ALL delivery. It also sets a style carrying the
 * layout code and force-follow flag. Chained setters then add render attributes, positions and
 * views keyed by position. pageInfo places user videos and, outside the automatic video layout,
 * the active share at position 1. build attaches the render to the block and the block to the
 * layout.
 */
package com.bravodex.layout;

import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.VideoInfo;
import com.google.protobuf.BoolValue;
import com.google.protobuf.Int32Value;
import com.google.protobuf.StringValue;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.android.LayoutTypeUtils;

import java.util.List;

public class LayoutBuilder {
    private final FMCLayoutProto.Layout.Builder layoutBuilder;
    private final FMCLayoutProto.LayoutRender.Builder renderBuilder;
    private final FMCLayoutProto.LayoutBlock.Builder blockBuilder;
    /**
     * pageInfo and activeShareBean read this to decide whether position 1 is kept for a share.
     */
    private LayoutType layoutType;

    public LayoutBuilder(LayoutType layoutType, boolean forceFollow) {
        this.layoutType = layoutType;
        layoutBuilder = FMCLayoutProto.Layout.newBuilder();
        // Fixed protocol version string sent with every layout.
        layoutBuilder.getVerBuilder().setValue("01.02");
        blockBuilder = FMCLayoutProto.LayoutBlock.newBuilder();
        blockBuilder.setScreenId(Int32Value.newBuilder().setValue(LayoutAnnotation.MAIN_SCREEN_ID).build());
        blockBuilder.setDelivery(StringValue.newBuilder().setValue(LayoutAnnotation.Delivery.ALL.getDelivery()));
        // The style code comes from layoutType.getLayout(), and forceFollow is stored exactly as
        // passed.
        blockBuilder.setStyle(FMCLayoutProto.LayoutStyle.newBuilder().setCode(StringValue.newBuilder().setValue(layoutType.getLayout()).build()).setForceFollow(BoolValue.newBuilder().setValue(forceFollow).build()).build());
        renderBuilder = FMCLayoutProto.LayoutRender.newBuilder();

    }

    public LayoutBuilder delivery(LayoutAnnotation.Delivery delivery) {
        blockBuilder.setDelivery(StringValue.newBuilder().setValue(delivery.getDelivery()));
        return this;
    }

    /**
     * Replaces the main screen id set in the constructor.
     */
    public LayoutBuilder screenId(int screenId) {
        blockBuilder.setScreenId(Int32Value.newBuilder().setValue(screenId).build());

        return this;
    }

    public LayoutBuilder videoCount(int count) {
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.VIDEO_COUNT.getKey(), String.valueOf(count));
        return this;
    }

    /**
     * Current is written before total, so pages(5, 3) stores "3/5". A later call replaces the
     * attribute.
     */
    public LayoutBuilder pages(int total, int cur) {
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey(), cur + "/" + total);
        return this;
    }

    public LayoutBuilder shareCount(int count) {
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.SHARE_COUNT.getKey(), String.valueOf(count));
        return this;
    }

    public LayoutBuilder fullScreenPos(int pos) {
        renderBuilder.setFullScreenPos(Int32Value.newBuilder().setValue(pos).build());
        return this;
    }

    public LayoutBuilder focusPos(int pos) {
        renderBuilder.setFocusPos(Int32Value.newBuilder().setValue(pos));
        return this;
    }

    /**
     * Each video gets a view at the next position, named Video when receiving and Avatar
     * otherwise, carrying its media id. Example: a non-auto layout with a share and three videos
     * puts the videos at 2, 3 and 4 and the share at 1. When LayoutTypeUtils.isVideoAuto is true,
     * the same call puts the videos at 1, 2 and 3 and adds no share view.
     */
    public LayoutBuilder pageInfo(List<VideoInfo> infos, BaseShareBean shareBean) {
        // outside the automatic video layout, position 1 is reserved for the active share
        int videoStartPos = 1;
        if (!LayoutTypeUtils.isVideoAuto(layoutType)) {
            videoStartPos = shareBean != null ? 2 : 1;
        }

        int pos = videoStartPos;
        for (VideoInfo info : infos) {
            FMCLayoutProto.LayoutView.Builder viewBuilder = FMCLayoutProto.LayoutView.newBuilder();
            viewBuilder.setPos(Int32Value.newBuilder().setValue(pos).build());
            viewBuilder.setUserId(StringValue.newBuilder().setValue(String.valueOf(info.getUserId())));
            if (info.isReceiveVideo()) {
                viewBuilder.setName(StringValue.newBuilder().setValue(LayoutAnnotation.LayoutViewName.VIDEO.getName()).build());
            } else {
                viewBuilder.setName(StringValue.newBuilder().setValue(LayoutAnnotation.LayoutViewName.Avatar.getName()).build());
            }
            viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.MEDIA_ID.getKey(), String.valueOf(info.getMediaId()));
            // Views are keyed by position, so a later view at the same position replaces an
            // earlier one, including views from a previous pageInfo call.
            renderBuilder.putViews(pos, viewBuilder.build());
            pos++;
        }

        // The share view is written after the videos. In a non-auto layout with no share, videos
        // start at 1 and this step writes nothing.
        activeShareBean(shareBean);

        return this;
    }

    /**
     * Each call adds another block to the same layoutBuilder. Calling build twice yields a layout
     * with two blocks, the second built from the render state accumulated so far.
     */
    public FMCLayoutProto.Layout build() {
        blockBuilder.setRender(renderBuilder.build());

        layoutBuilder.addBlocks(blockBuilder.build());
        FMCLayoutProto.Layout layout = layoutBuilder.build();
        printLayout(layout);
        return layout;
    }

    /**
     * Writes a view at position 1 only for a non-null share outside the auto layout. The share
     * type picks the view name and the data key. VOTE gets no data, and any type not listed keeps
     * the name None with no data.
     */
    private LayoutBuilder activeShareBean(BaseShareBean shareBean) {
        if (shareBean != null && !LayoutTypeUtils.isVideoAuto(layoutType)) {
            FMCLayoutProto.LayoutView.Builder viewBuilder = FMCLayoutProto.LayoutView.newBuilder();
            viewBuilder.setPos(Int32Value.newBuilder().setValue(1).build());
            viewBuilder.setUserId(StringValue.newBuilder().setValue(String.valueOf(shareBean.getUserId())));
            LayoutAnnotation.LayoutViewName viewName = LayoutAnnotation.LayoutViewName.NONE;
            switch (shareBean.getType()) {
                case DATA_TYPE_APPSHARE:
                    viewName = LayoutAnnotation.LayoutViewName.APP_SHARE;
                    viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.MEDIA_ID.getKey(), String.valueOf(shareBean.getId()));
                    break;

                case DATA_TYPE_WB:
                    viewName = LayoutAnnotation.LayoutViewName.WHITEBOARD;
                    viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.WB_ID.getKey(), String.valueOf(shareBean.getId()));
                    break;

                case DATA_TYPE_MEDIASHARE:
                    viewName = LayoutAnnotation.LayoutViewName.MEDIA_SHARE;
                    viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.MEDIA_ID.getKey(), String.valueOf(shareBean.getId()));
                    break;

                case DATA_TYPE_VOTE:
                    viewName = LayoutAnnotation.LayoutViewName.VOTE;
                    break;
            }
            viewBuilder.setName(StringValue.newBuilder().setValue(viewName.getName()).build());

            renderBuilder.putViews(1, viewBuilder.build());
        }

        return this;
    }

    private void printLayout(FMCLayoutProto.Layout layout) {
    }
}
