package com.belnotec.adversdk.strategy.impl.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Common part of the business objects a strategy data item carries: the id ("mid") of the configuration entry.
 */
public class BaseStrategyBizData {

    @JSONField(name = "mid")
    public String mid;

    public String getMid() {
        return mid;
    }
}
