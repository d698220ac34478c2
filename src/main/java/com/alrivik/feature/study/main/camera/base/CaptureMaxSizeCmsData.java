/*
 * Config payload read by fastjson, mapping "max_width" and "max_height" to ints; absent keys leave
 * 0.
 */
package com.alrivik.feature.study.main.camera.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CaptureMaxSizeCmsData extends BaseCMSBizData {

    @JSONField(name = "max_width")
    public int maxWidth;

    @JSONField(name = "max_height")
    public int maxHeight;
}
