/*
 * Static helpers that read one layout block message and turn its parts into plain values. The
 * style supplies the layout type and the force-follow flag. The render's attribute map supplies
 * the page pair and numeric attributes, plus an optional full-screen position. The render's views
 * map, keyed by view position starting at 1, supplies the share bean and the list of video
 * windows. These results match the argument types of the LayoutPageInfo constructor. The class
 * keeps no state; only createVideoInfo reaches outside the message, through the meeting module's
 * user model.
 */
package com.bravodex.layout;

import android.text.TextUtils;

import com.comix.meeting.MeetingModule;
import com.comix.meeting.entities.BaseShareBean;
import com.comix.meeting.entities.VideoInfo;
import com.comix.meeting.interfaces.IShareModel;
import com.comix.meeting.interfaces.IUserModel;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * attention: 本工具类中的入参没有做校验！！！
 */
public class LayoutPkgUtils {

    /**
     * 获取布局类型
     *
     * @param layoutBlock 布局包体
     * @return 布局{@link LayoutType}
     */
    public static LayoutType getLayoutType(FMCLayoutProto.LayoutBlock layoutBlock) {
        // The style's code string is mapped to a LayoutType by LayoutType.of, so this method adds
        // no mapping of its own.
        FMCLayoutProto.LayoutStyle layoutStyle = layoutBlock.getStyle();
        String layoutBlockCode = layoutStyle.getCode().getValue();
        return LayoutType.of(layoutBlockCode);
    }

    /**
     * 是否强制同步
     *
     * @param blockPkg 包体
     * @return true表示强制同步
     */
    public static boolean isForceFollow(FMCLayoutProto.LayoutBlock blockPkg) {
        FMCLayoutProto.LayoutStyle layoutStyle = blockPkg.getStyle();
        boolean forceFollow = false;
        // The presence check means a block without the field reads as false rather than taking a
        // default from the message.
        if (layoutStyle.hasForceFollow()) {
            forceFollow = layoutStyle.getForceFollow().getValue();
        }
        return forceFollow;
    }

    /**
     * 获取第几页/总页数的值
     *
     * @param layoutBlock 布局包体
     * @return 下标为0的是第几页，下标为1的是总页数
     */
    public static int[] getPage(FMCLayoutProto.LayoutBlock layoutBlock) {
        FMCLayoutProto.LayoutRender layoutRender = layoutBlock.getRender();
        Map<String, String> attributes = layoutRender.getAttributesMap();
        String pageArr = attributes.get(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey());
        int[] pInfo = new int[2];
        // The attribute must be present and must hold two integers split by a slash, for example
        // "3/7", which gives [3, 7]. A missing value, a missing slash or a non-numeric part
        // throws.
        String[] arr = pageArr.split("/");
        pInfo[0] = Integer.parseInt(arr[0]);
        pInfo[1] = Integer.parseInt(arr[1]);
        return pInfo;
    }

    /**
     * 获取属性的int值
     *
     * @param layoutBlock 布局包体
     * @param attr        属性标识
     * @return 属性的int值，如果为空或不是纯数字，返回0
     */
    public static int getRenderNumAttr(FMCLayoutProto.LayoutBlock layoutBlock, LayoutAnnotation.LayoutRenderAttr attr) {
        FMCLayoutProto.LayoutRender layoutRender = layoutBlock.getRender();
        Map<String, String> attributes = layoutRender.getAttributesMap();
        String value = attributes.get(attr.getKey());
        // A null or empty value gives 0. So do values such as "-2" or "1.5", which fail
        // isDigitsOnly. "12" gives 12, while a digit string beyond int range makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * 获取窗口在布局的名字
     *
     * @param layoutView 窗口
     * @return 窗口在布局的名字
     */
    public static String getLayoutViewName(FMCLayoutProto.LayoutView layoutView) {
        return layoutView.getName().getValue();
    }

    /**
     * 获取用户ID
     *
     * @param layoutView 窗口
     * @return 用户ID，没有用户ID时返回-1
     */
    public static long getLayoutViewUserId(FMCLayoutProto.LayoutView layoutView){
        // The user id is carried as a string and parsed as a long, so a non-numeric value throws.
        // When the id is absent, the method logs an error and returns -1.
        if (layoutView.hasUserId()) {
            String userId = layoutView.getUserId().getValue();
            return Long.parseLong(userId);
        }

        Logger.error("LayoutManager", "没有用户ID!");
        return -1L;
    }

    /**
     * 获取窗口数据信息
     *
     * @param layoutView 窗口
     * @param data       元素
     * @return 返回元素的值
     */
    public static String getLayoutViewData(FMCLayoutProto.LayoutView layoutView, LayoutAnnotation.LayoutViewData data){
        Map<String, String> datasMap = layoutView.getDatasMap();
        // Map.get returns null when the view has no entry for this key.
        return datasMap.get(data.getKey());
    }

    /**
     * 解析出layoutBlock中对应的Share Bean
     *
     * @param shareModel 分享模块
     * @param layoutBlock 布局包体
     * @return {@link BaseShareBean}
     */
    public static BaseShareBean getShareBean(IShareModel shareModel, FMCLayoutProto.LayoutBlock layoutBlock) {
        Map<Integer, FMCLayoutProto.LayoutView> viewsMap = layoutBlock.getRender().getViewsMap();
        if (viewsMap.isEmpty()) {
            return null;
        }

        // 固定取第一个窗口
        FMCLayoutProto.LayoutView layoutView = viewsMap.get(1);
        if (layoutView == null) {
            return null;
        }

        BaseShareBean shareBean = null;
        String layoutViewName = LayoutPkgUtils.getLayoutViewName(layoutView);
        // Whiteboard, app share, media share and vote names each return the share model's current
        // active bean, not anything built from the block. Any other name, such as a video view,
        // leaves the result null.
        if (LayoutAnnotation.LayoutViewName.WHITEBOARD.getName().equals(layoutViewName)) {
            shareBean = shareModel.getActiveShareBean();
        } else if (LayoutAnnotation.LayoutViewName.APP_SHARE.getName().equals(layoutViewName)) {
            shareBean = shareModel.getActiveShareBean();
        } else if (LayoutAnnotation.LayoutViewName.MEDIA_SHARE.getName().equals(layoutViewName)) {
            shareBean = shareModel.getActiveShareBean();
        } else if (LayoutAnnotation.LayoutViewName.VOTE.getName().equals(layoutViewName)) {
            shareBean = shareModel.getActiveShareBean();
        }
        return shareBean;
    }

    public static List<VideoInfo> getVideoInfo(FMCLayoutProto.LayoutBlock layoutBlock) {
        Map<Integer, FMCLayoutProto.LayoutView> viewsMap = layoutBlock.getRender().getViewsMap();
        List<VideoInfo> videoInfos = new ArrayList<>(viewsMap.size());
        // Keys are looked up from 1 up to the map size in order, so the list follows view
        // positions. Views that createVideoInfo rejects, such as a share view at position 1, are
        // dropped, so the list can be shorter than the map.
        for (int i = 1; i <= viewsMap.size(); ++i) {
           FMCLayoutProto.LayoutView layoutView = viewsMap.get(i);
           VideoInfo videoInfo = LayoutPkgUtils.createVideoInfo(layoutView);
           if (videoInfo != null) {
               videoInfos.add(videoInfo);
           }
       }
       return videoInfos;
    }

    public static int getFullScreenPos(FMCLayoutProto.LayoutBlock layoutBlock) {
        FMCLayoutProto.LayoutRender layoutRender = layoutBlock.getRender();
        // Without the optional field the position is 0.
        if (layoutRender.hasFullScreenPos()) {
            return layoutRender.getFullScreenPos().getValue();
        }

        return 0;
    }

    private static VideoInfo createVideoInfo(FMCLayoutProto.LayoutView layoutView) {
        // The user model is looked up by the "USER_MODEL" key on every call.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");

        VideoInfo videoInfo = null;
        boolean isVideo = LayoutPkgUtils.getLayoutViewName(layoutView)
                .equals(LayoutAnnotation.LayoutViewName.VIDEO.getName());
        // A video view needs a user that the user model knows. Its media id is parsed as a byte
        // from the MEDIA_ID data, so a missing value or one outside -128..127 throws.
        if (isVideo) {
            long userId = LayoutPkgUtils.getLayoutViewUserId(layoutView);
            if (userModel.getUser(userId) != null) {
                videoInfo = new VideoInfo();
                videoInfo.setUser(userModel.getUser(userId));
                byte mediaId = Byte.parseByte(getLayoutViewData(layoutView,
                        LayoutAnnotation.LayoutViewData.MEDIA_ID));
                videoInfo.setMediaId(mediaId);
                videoInfo.setReceiveVideo(true);
            }
        } else if (LayoutPkgUtils.getLayoutViewName(layoutView)
                .equals(LayoutAnnotation.LayoutViewName.Avatar.getName())) {
            // An avatar view makes a window for a known user, with media id 0 and no video
            // reception.
            long userId = LayoutPkgUtils.getLayoutViewUserId(layoutView);
            if (userModel.getUser(userId) != null) {
                videoInfo = new VideoInfo();
                videoInfo.setUser(userModel.getUser(userId));
                videoInfo.setMediaId((byte) 0);
                videoInfo.setReceiveVideo(false);
            }
        }

        // Null is returned for users the model does not know and for any view name other than
        // video or avatar.
        return videoInfo;
    }
}
