/*
 * Function0 that returns the first CyveNiaCMSModel in the CMS config
 * "video_cloud_set_anchor_config". It returns a newly constructed default model when the config,
 * its list or the first element is missing, so callers never receive null.
 */
package video.config;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.setanchor.CyveNiaCMSModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class CyveNiaConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("video_cloud_set_anchor_config", CyveNiaCMSModel.class);
        if (multiDataConfig != null) {
            List bizDataList = multiDataConfig.getBizDataList();
            if (bizDataList != null) {
                // getOrNull returns null for an empty list instead of throwing, so an empty list
                // falls through to the default.
                CyveNiaCMSModel cmsModel = (CyveNiaCMSModel) CollectionsKt.getOrNull(bizDataList, 0);
                if (cmsModel != null) {
                    return cmsModel;
                }
            }
        }
        return new CyveNiaCMSModel();
    }
}
