/*
 * Supplies the first CmsScVideoConfigData entry of the CMS multi-data config
 * "cms_web_sc_video_config". It returns null when the config or its list is missing, or when the
 * list is empty.
 */
package app.video2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.web.CmsScVideoConfigData;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class VideoConfigSupplier implements Function0<CmsScVideoConfigData> {

    @Override
    public final CmsScVideoConfigData invoke() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_web_sc_video_config", CmsScVideoConfigData.class);
        if (multiDataConfig != null) {
            List bizDataList = multiDataConfig.getBizDataList();
            if (bizDataList != null) {
                // firstOrNull returns null for an empty list.
                return (CmsScVideoConfigData) CollectionsKt.firstOrNull(bizDataList);
            }
            return null;
        }
        return null;
    }
}
