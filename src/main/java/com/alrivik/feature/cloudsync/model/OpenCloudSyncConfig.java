/*
 * Data holder whose type and rejectCount integers are bound from identically named JSON keys.
 */
package com.alrivik.feature.cloudsync.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class OpenCloudSyncConfig extends BaseCMSBizData {
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "rejectCount")
    public int rejectCount;
}
