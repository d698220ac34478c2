/*
 * Config record that fastjson fills from snake_case keys, holding an enable flag, title, subtitle
 * and delay for two sniff-bar prompts, authorize and collect.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SniffBarCmsData extends BaseCMSBizData {
    /**
     * Enable flags are strings, not booleans, so their accepted values are decided by the code
     * that reads them.
     */
    @JSONField(name = "authorize_func_enable")
    public String authorizeFuncEnable;
    @JSONField(name = "authorize_title")
    public String authorizeTitle;
    @JSONField(name = "authorize_subtitle")
    public String authorizeSubtitle;
    /**
     * A key missing from the JSON leaves this int at 0.
     */
    @JSONField(name = "authorize_delay_time")
    public int authorizeDelayTime;
    @JSONField(name = "collect_func_enable")
    public String collectFuncEnable;
    @JSONField(name = "collect_title")
    public String collectTitle;
    @JSONField(name = "collect_subtitle")
    public String collectSubtitle;
    @JSONField(name = "collect_delay_time")
    public int collectDelayTime;
}
