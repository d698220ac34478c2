/*
 * Maps promotion settings delivered as CMS business data onto public fields through fastjson's
 * JSONField names. A key absent from the data leaves its field at the Java default: null for
 * strings and 0 for numbers.
 */
package com.alrivik.feature.lowactivity.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class PromoteActivityCmsData extends BaseCMSBizData {

    @JSONField(name = "function_switch")
    public String functionSwitch;

    @JSONField(name = "cloud_function_switch")
    public String cloudFunctionSwitch;

    @JSONField(name = "module_name")
    public String moduleName;

    @JSONField(name = "module_rec_score")
    public double moduleRecScore;

    @JSONField(name = "rec_pre_switch")
    public String recPreSwitch;

    @JSONField(name = "dialog_space")
    public int dialogSpace;

    @JSONField(name = "check_space")
    public int checkSpace;

    @JSONField(name = "boot_to_rec_pre_space")
    public int bootToRecPreSpace;

    @JSONField(name = "rec_pre_time")
    public int recPreTime;
}
