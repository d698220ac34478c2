/*
 * Function0 that reads the CMS config cms_web_video_ai_resolution_tip and returns its first
 * AIResolutionTipCmsData entry. When the config, its list or that entry is missing, it returns a
 * new default instance instead, so the result is never null. For a non-blank tip image name, it
 * also sets tipImagePath to the config's save path joined to that name with the platform file
 * separator.
 */
package ai.resolution.tip;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.player.resolution.AIResolutionTipCmsData;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class TipDataLoader implements Function0 {
    @Override
    public final Object invoke() {
        CMSService cmsService = CMSService.getInstance();
        CMSMultiData config = cmsService.getMultiDataConfig("cms_web_video_ai_resolution_tip", AIResolutionTipCmsData.class);
        AIResolutionTipCmsData tipData = null;
        if (config != null) {
            List bizList = config.getBizDataList();
            if (bizList != null) {
                tipData = (AIResolutionTipCmsData) CollectionsKt.firstOrNull(bizList);
            }
        }
        if (tipData == null) {
            tipData = new AIResolutionTipCmsData();
        }
        String tipImage = tipData.getTipImage();
        if (!(tipImage == null || StringsKt.isBlank(tipImage))) {
            tipData.setTipImagePath(config.getTorleNiaSavePath() + File.separator + tipData.getTipImage());
        }
        return tipData;
    }
}
