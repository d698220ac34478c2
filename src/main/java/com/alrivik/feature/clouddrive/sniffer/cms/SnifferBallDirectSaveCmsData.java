/*
 * Config that fastjson fills with a list of action entries, each pairing a type string, such as
 * sniff_detect or normal, with the click behavior used for it.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SnifferBallDirectSaveCmsData extends BaseCMSBizData {
    @JSONField(name = "action_config")
    public List<ActionConfig> actionConfigs;

    @Keep
    public static class ActionConfig {
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "click_behavior")
        public String clickBehavior;
    }
}
