/*
 * CMS business data parsed by fastjson, with each public field bound to the JSON key named in its
 * JSONField annotation; @Keep stops shrinking from renaming them.
 */
package com.alrivik.business.stat.lorverex.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ChannelPrefixWhiteList extends BaseCMSBizData {

    @JSONField(name = "channel_prefix_white_list")
    public String chPrefixWhiteList;
    @JSONField(name = "collect_fully_switch")
    public boolean isCollectFullyOn;
    @JSONField(name = "report_type")
    public String reportType;

}
