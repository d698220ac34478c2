/*
 * Kotlin Function0 that returns the first VideoPreviewCmsModel of the CMS multi-data config
 * "cloud_video_preview_cms_config". If the config, its list or its first item is missing, it
 * returns a newly built default model instead.
 */
package app.zenvadex;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.videopreview.VideoPreviewCmsModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class VideoPreviewConfigLoader implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        VideoPreviewCmsModel videoPreviewCmsModel;
        CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cloud_video_preview_cms_config", VideoPreviewCmsModel.class);
        if (cmsData != null) {
            List bizDataList = cmsData.getBizDataList();
            if (bizDataList != null) {
                // firstOrNull gives null for an empty list, which falls through to the default, so
                // invoke never returns null.
                videoPreviewCmsModel = (VideoPreviewCmsModel) CollectionsKt.firstOrNull(bizDataList);
                if (videoPreviewCmsModel != null) {
                    return videoPreviewCmsModel;
                }
            }
        }
        videoPreviewCmsModel = new VideoPreviewCmsModel();
        return videoPreviewCmsModel;
    }
}
