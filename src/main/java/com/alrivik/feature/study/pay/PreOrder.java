/*
 * Carries a pre-order result as public fields that fastjson maps by JSON keys equal to the field
 * names. The threaded pre-order callbacks receive it wrapped in PayResponse<PreOrder>.
 */
package com.alrivik.feature.study.pay;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class PreOrder {
    @JSONField(name = "tradeId")
    public String tradeId;
    @JSONField(name = "bizOrderId")
    public String bizOrderId;
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "created")
    public boolean created;
    @JSONField(name = "free")
    public boolean free;
    @JSONField(name = "thirdPayInfo")
    public String thirdPayInfo;
    @JSONField(name = "commodityExt")
    public String commodityExt;
}
