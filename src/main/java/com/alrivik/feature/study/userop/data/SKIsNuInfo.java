/*
 * fastjson reads the top-level "data" value as a boolean into isNu.
 */
package com.alrivik.feature.study.userop.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SKIsNuInfo {
    @JSONField(name = "data")
    public boolean isNu;
}
