/*
 * Holds the fields of a create-order request, which fastjson serializes under snake_case names
 * such as pay_amount and product_id, alongside the bizId, caller, entry and clientType inherited
 * from BasePaySDKOrderRequest. Each setter stores its value and returns self(), which this class
 * overrides to return itself typed as PaySDKCreateOrderRequest. That lets calls be chained, for
 * example new PaySDKCreateOrderRequest().setProductId(1).setQuantity(2).
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKCreateOrderRequest extends BasePaySDKOrderRequest<PaySDKCreateOrderRequest> {

    @JSONField(name = "scene")
    String scene;

    /**
     * The numeric fields are boxed Integers, so a field that is never set stays null rather than
     * 0, and fastjson's default settings leave it out of the JSON.
     */
    @JSONField(name = "discount_id")
    Integer discountId;

    @JSONField(name = "pay_amount")
    Integer payAmount;

    @JSONField(name = "quantity")
    Integer quantity;

    @JSONField(name = "pay_type")
    String payType;

    @JSONField(name = "product_id")
    Integer productId;

    @JSONField(name = "extra")
    String extra;

    public Integer getDiscountId() {
        return discountId;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getPayAmount() {
        return payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Returns this, typed as the subclass given as the base's type argument, so the fluent setters
     * keep the concrete type.
     */
    @Override
    PaySDKCreateOrderRequest self() {
        return this;
    }

    public PaySDKCreateOrderRequest setDiscountId(Integer discountId) {
        this.discountId = discountId;
        return self();
    }

    public PaySDKCreateOrderRequest setExtra(String extra) {
        this.extra = extra;
        return self();
    }

    public PaySDKCreateOrderRequest setPayAmount(Integer payAmount) {
        this.payAmount = payAmount;
        return self();
    }

    public PaySDKCreateOrderRequest setPayType(String payType) {
        this.payType = payType;
        return self();
    }

    public PaySDKCreateOrderRequest setProductId(Integer productId) {
        this.productId = productId;
        return self();
    }

    public PaySDKCreateOrderRequest setQuantity(Integer quantity) {
        this.quantity = quantity;
        return self();
    }

    public PaySDKCreateOrderRequest setScene(String scene) {
        this.scene = scene;
        return self();
    }

    /**
     * Builds a debug string that includes the inherited bizId, caller, entry and clientType. Unset
     * fields print as null.
     */
    @Override
    public String toString() {
        return "PaySDKCreateOrderRequest{" +
                "bizId='" + bizId + '\'' +
                ", scene='" + scene + '\'' +
                ", discountId=" + discountId +
                ", payAmount=" + payAmount +
                ", quantity=" + quantity +
                ", payType='" + payType + '\'' +
                ", productId=" + productId +
                ", extra='" + extra + '\'' +
                ", caller='" + caller + '\'' +
                ", entry='" + entry + '\'' +
                ", clientType='" + clientType + '\'' +
                '}';
    }
}
