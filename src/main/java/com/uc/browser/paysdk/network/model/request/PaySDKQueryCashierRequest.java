/*
 * Carries the data for querying the cashier: bizId, tradeId and token go into the JSON as biz_id,
 * trade_id and token, and entry and caller are held back with serialize = false. Its fields match
 * PaySDKConfirmTradeRequest except that biz_id takes the place of pay_type.
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKQueryCashierRequest {
    /**
     * 业务ID
     */
    @JSONField(name = "biz_id")
    String bizId;

    @JSONField(name = "trade_id")
    String tradeId;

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

    public String getBizId() {
        return bizId;
    }

    public String getCaller() {
        return caller;
    }

    public String getEntry() {
        return entry;
    }

    public String getToken() {
        return token;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * As in PaySDKConfirmTradeRequest, entry is printed under the label method, and null fields
     * appear as the text null.
     */
    @Override
    public String toString() {
        return "PaySDKQueryCashierRequest{" +
               "bizId='" + bizId + '\'' +
               ", tradeId='" + tradeId + '\'' +
               ", token='" + token + '\'' +
               ", method='" + entry + '\'' +
               ", caller='" + caller + '\'' +
               '}';
    }
}
