/*
 * Supplies the first entry of the webvideo_buffer_new_tips_config CMS multi-data config, packaged
 * as a Kotlin Function0.
 */
package app.video.buffer;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.cloudcms.buffer.BufferNewTipsData;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class BufferNewTipsLoader implements Function0<BufferNewTipsData> {

    @Override
    public final BufferNewTipsData invoke() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("webvideo_buffer_new_tips_config", BufferNewTipsData.class);
        List<BufferNewTipsData> bizDataList = multiDataConfig != null ? multiDataConfig.getBizDataList() : null;
        // A missing config, a null list or an empty list each yield null; firstOrNull covers the
        // empty case.
        return bizDataList != null ? (BufferNewTipsData) CollectionsKt.firstOrNull(bizDataList) : null;
    }

}
