package com.alrivik.feature.video.player.resolution;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * AI分辨率 lottie 动画配置
 */
public class AIResolutionLottieCMSData extends BaseCMSBizData {

    /**
     * The JSON keys "icon" and "file_url" must match the CMS payload, so renaming these fields is
     * safe but changing the annotation names is not.
     */
    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "file_url")
    public String fileUrl;

}
