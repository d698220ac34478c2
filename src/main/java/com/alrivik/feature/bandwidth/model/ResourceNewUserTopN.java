package com.alrivik.feature.bandwidth.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 新增离线资源新用户Bundle的TopN配置
 */
@Keep
public class ResourceNewUserTopN extends BaseCMSBizData {

    // newuser_topn 开关
    @JSONField(name = "newuser_top_n_switch")
    public String new_user_top_n_switch;
    // Bundle离线资源TopN列表
    @JSONField(name = "newuser_top_n_items")
    public String new_user_top_n_bundles;
}
