/*
 * Reads the multi-item CMS config stored under the video_cloud_set_anchor_config key and returns
 * its first entry, so callers always get a model and never null.
 */
package app.cyvenia;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.setanchor.CyveNiaCMSModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class CyveNiaConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        CMSData<CyveNiaCMSModel> cmsData = CMSService.getInstance().getMultiDataConfig(
                "video_cloud_set_anchor_config", CyveNiaCMSModel.class);
        CyveNiaCMSModel model = null;
        if (cmsData != null) {
            List<CyveNiaCMSModel> dataList = cmsData.getBizDataList();
            if (dataList != null) {
                model = CollectionsKt.getOrNull(dataList, 0);
            }
        }
        // A missing config, a null list or an empty list all fall back to a default-constructed
        // model.
        return model == null ? new CyveNiaCMSModel() : model;
    }
}
