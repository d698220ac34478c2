package com.alrivik.feature.study.testpaper.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.selsara.model.CommonResponse;

/**
 * Kept so fastjson can bind the nested data object after shrinking.
 */
@Keep
public class TopicAdjustApi$Response extends CommonResponse {
    @JSONField(name = "data")
    public TopicAdjustApi$Data data;
}
