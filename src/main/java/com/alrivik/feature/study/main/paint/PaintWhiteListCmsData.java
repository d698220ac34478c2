/*
 * CMS payload holding a device model and brand, read from the JSON keys "model" and "brand".
 */
package com.alrivik.feature.study.main.paint;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class PaintWhiteListCmsData extends BaseCMSBizData {
    @JSONField(name = "model")
    public String model;
    @JSONField(name = "brand")
    public String brand;
}
