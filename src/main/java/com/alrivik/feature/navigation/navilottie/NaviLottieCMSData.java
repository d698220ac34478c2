/*
 * One navigation Lottie entry from the CMS config, filled by fastjson through the JSONField names;
 * the mid comes from BaseCMSBizData.
 */
package com.alrivik.feature.navigation.navilottie;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class NaviLottieCMSData extends BaseCMSBizData {

    public static final int STYLE_ICON = 0;

    @JSONField(name = "match_url")
    public String matchUrl;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "loopTimes")
    public int playTimes;
    @JSONField(name = "replace_name")
    public String replaceName;
    @JSONField(name = "show_rule")
    public int showRule = 1;
    public int style = STYLE_ICON;
    @JSONField(name = "biz_id")
    public String matchBizId;
}
