/*
 * Holds the order_id and token of an order-query request for fastjson, on top of the inherited
 * base fields. Its setters return this through self(), so calls can be chained.
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKQueryOrderRequest extends BasePaySDKOrderRequest<PaySDKQueryOrderRequest> {

    @JSONField(name = "order_id")
    String orderId;

    @JSONField(name = "token")
    String token;

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    @Override
    PaySDKQueryOrderRequest self() {
        return this;
    }

    public PaySDKQueryOrderRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return self();
    }

    public PaySDKQueryOrderRequest setToken(String token) {
        this.token = token;
        return self();
    }

    /**
     * The inherited entry field is printed under the label method here.
     */
    @Override
    public String toString() {
        return "PaySDKQueryOrderRequest{" +
                "bizId='" + bizId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", token='" + token + '\'' +
                ", method='" + entry + '\'' +
                ", caller='" + caller + '\'' +
                ", clientType='" + clientType + '\'' +
                '}';
    }
}
