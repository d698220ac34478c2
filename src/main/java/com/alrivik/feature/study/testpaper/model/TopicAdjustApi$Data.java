package com.alrivik.feature.study.testpaper.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Kept so the field names survive shrinking and fastjson can bind them.
 */
@Keep
public class TopicAdjustApi$Data implements Serializable {

    /**
     * Either list is null when the key is absent from the response.
     */
    @JSONField(name = "croppedImages")
    public List<String> croppedImages;

    @JSONField(name = "mergedImages")
    public List<String> mergedImages;
}
