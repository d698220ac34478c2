/*
 * Fastjson-mapped config holding the branch switch, the request interval and the request URL.
 * @Keep stops shrinking from renaming it, and @JSONField binds each field to its JSON key.
 */
package com.alrivik.feature.compass.branch.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class BranchCMSData extends BaseCMSBizData {
    @JSONField(name = "branch_switch")
    public int branch_switch;
    @JSONField(name = "req_interval")
    public long req_interval;
    @JSONField(name = "req_url")
    public String req_url;
}
