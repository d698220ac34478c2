package com.alrivik.feature.exp.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * Top-level experiment config; only the first record of the CMS list is used by
 * ExpPelreToManager.
 */
@Keep
public class ExpCmsData extends BaseCMSBizData {

    // 业务开关，默认为false
    @JSONField(name = "exp_switch")
    public boolean expSwitch;


    @JSONField(name = "exp_biz_data")
    public List<ExpBizData> expBizData;

}
