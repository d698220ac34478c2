/*
 * Holds the order-request fields shared by pay SDK requests, with setters that return the concrete
 * subclass through self() so calls can be chained. Only bizId reaches fastjson output, as biz_id;
 * caller, entry and clientType are marked serialize = false and are left out of the JSON.
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public abstract  class BasePaySDKOrderRequest<T extends BasePaySDKOrderRequest> {
    /**
     * 调用方
     */
    @JSONField(serialize = false)
    String caller;

    /**
     * 入口
     */
    @JSONField(serialize = false)
    String entry;

    /**
     * 客户端类型
     */
    @JSONField(serialize = false)
    String clientType;

    /**
     * 业务ID
     */
    @JSONField(name = "biz_id")
    String bizId;


    public String getBizId() {
        return bizId;
    }

    public String getCaller() {
        return caller;
    }

    public String getClientType() {
        return clientType;
    }

    public String getEntry() {
        return entry;
    }

    public T setBizId(String bizId) {
        this.bizId = bizId;
        return self();
    }

    public T setCaller(String caller) {
        this.caller = caller;
        return self();
    }

    public T setClientType(String clientType) {
        this.clientType = clientType;
        return self();
    }

    public T setEntry(String entry) {
        this.entry = entry;
        return self();
    }

    /**
     * Each subclass returns this as its own type, so a chain such as setBizId(...).setCaller(...)
     * keeps the subclass type.
     */
    abstract T self();
}
