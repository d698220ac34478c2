/*
 * CMS bubble operation config: a boolean enable flag, a list of match_biz strings and an int time
 * gap, all parsed by fastjson from the keys shown.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class CMSBubbleOperConfData extends BaseCMSBizData {

    @JSONField(name = "enable")
    public boolean enable;

    @JSONField(name = "match_biz")
    public List<String> matchBizs;

    @JSONField(name = "time_gap")
    public int timeGap;

}
