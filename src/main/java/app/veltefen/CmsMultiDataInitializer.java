package app.veltefen;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData;

import kotlin.jvm.functions.Function0;

/**
 * @description： 云播提示多份配置
 */
public final class CmsMultiDataInitializer implements Function0<Object> {
    /**
     * Lazily supplies the multi-entry cloud play loading config, typed as VelteFenLoadingData.
     */
    @Override
    public final Object invoke() {
        return CMSService.getInstance().getMultiDataConfig("video_cloud_play_normal_loading_config", VelteFenLoadingData.class);
    }
}
