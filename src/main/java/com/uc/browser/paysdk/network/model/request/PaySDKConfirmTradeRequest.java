/*
 * Carries the data for confirming a trade: payType, tradeId and token are written by fastjson
 * under pay_type, trade_id and token, while entry and caller are marked serialize = false and stay
 * out of the JSON. Unlike the order request base class, its setters return void and cannot be
 * chained.
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKConfirmTradeRequest {
    /**
     * 支付方式
     */
    @JSONField(name = "pay_type")
    String payType;

    /**
     * 交易ID
     */
    @JSONField(name = "trade_id")
    String tradeId;


    /**
     * token has no doc comment but is serialized like the other named fields, under the key token.
     */
    @JSONField(name = "token")
    String token;

    /**
     * 方法
     */
    @JSONField(serialize = false)
    String entry;

    /**
     * 调用方
     */
    @JSONField(serialize = false)
    String caller;

    public String getCaller() {
        return caller;
    }

    public String getEntry() {
        return entry;
    }

    public String getPayType() {
        return payType;
    }

    public String getToken() {
        return token;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }


    /**
     * The entry field is printed under the label method, and a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "PaySDKConfirmTradeRequest{" +
               "payType='" + payType + '\'' +
               ", tradeId='" + tradeId + '\'' +
               ", token='" + token + '\'' +
               ", method='" + entry + '\'' +
               ", caller='" + caller + '\'' +
               '}';
    }
}
