/*
 * CMS business record holding five text fields that fastjson fills from the same-named JSON keys;
 * every value arrives as a String, so numbers or times come in as text.
 */
package com.alrivik.feature.usercenter.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class HomeUserCenterBannerCmsData extends BaseCMSBizData {

    @JSONField(name = "tip_str")
    public String tip_str;

    @JSONField(name = "tip_num")
    public String tip_num;

    @JSONField(name = "tip_rule")
    public String tip_rule;

    @JSONField(name = "tip_time")
    public String tip_time;

    @JSONField(name = "tip_scene")
    public String tip_scene;

}
