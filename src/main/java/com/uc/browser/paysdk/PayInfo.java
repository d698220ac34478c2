/*
 * Holds one payment request. It keeps the constructor's fixed fields, the pay_info JSON parsed
 * into params, and a random id made per instance, plus a mutable Alipay-installed flag and order
 * id. The constructor throws RuntimeException on empty or non-JSON pay_info, so construction never
 * succeeds with such input. toString is the form used when a PayInfo is logged.
 */
package com.uc.browser.paysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import pay.sdk.PayLogger;

public abstract class PayInfo {

    /**
     * value() returns the explicit code 1 to 6, which in this order equals ordinal()+1. Reordering
     * the constants would change ordinal() but not value().
     */
    public enum PAY_TYPE {
        ALIPAY_PAY(1),//普通支付宝支付
        ALIPAY_PAY_SIGN(2),//支付宝签约支付
        WECHAT_PAY(3),//普通微信支付
        WECHAT_PAY_SIGN(4),//微信签约支付
        WECHAT_PURE_SIGN(5),//微信纯签约
        ALIPAY_PAY_PURE_SIGN(6)//支付宝纯签约
        ;

        private int mValue;
        PAY_TYPE(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    private String payInfoUUID;

    /**
     * Parsed form of the pay_info string; it is protected, so subclasses can read it directly.
     */
    protected JSONObject params;

    private long price;

    private String bussinessId;

    private String traceId;

    private String token;

    private String entry;

    private PAY_TYPE payType;

    private boolean alipayInstalled;

    private String orderId;

    public PayInfo(String payInfo, PAY_TYPE payType, long price, String bussinessId,
        String traceId, String token, String entry) {
        this.price = price;
        this.bussinessId = bussinessId;
        this.traceId = traceId;
        this.token = token;
        this.entry = entry;

        // A new random UUID per instance, so two PayInfo objects built from the same pay_info
        // still get different ids.
        payInfoUUID = UUID.randomUUID().toString();
        this.payType = payType;

        // Null and "" both count as empty here and throw instead of leaving params null.
        if (TextUtils.isEmpty(payInfo)) {
            PaySDKLogger.logError("PayInfo", "[pay_info is empty]");
            throw new RuntimeException("pay_info is empty");
        }

        try {
            params = JSON.parseObject(payInfo);
        } catch (JSONException e) {
            // The JSONException is logged through PayLogger, then replaced by a RuntimeException
            // that carries only a message.
            PayLogger.logPayError(null, "PayInfo", "PayInfo", e);
            throw new RuntimeException("pay_info is not json string");
        }
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public String getEntry() {
        return entry;
    }

    public String getPayInfoUUID() {
        return payInfoUUID;
    }

    public PAY_TYPE getPayType() {
        return payType;
    }

    public long getPrice() {
        return price;
    }

    public String getToken() {
        return token;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isAlipayInstalled() {
        return alipayInstalled;
    }

    /**
     * Set by AbsPayService.startPay from AlipayUtils.isAlipayInstalled; it stays false until then.
     */
    public void setAlipayInstalled(boolean alipayInstalled) {
        this.alipayInstalled = alipayInstalled;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Masks the token, so anything that logs this string does not log the token.
     */
    @Override
    public String toString() {
        // Only a non-empty token is replaced with ***; a null or empty token prints as it is, so
        // null gives mToken='null'. The parsed params are printed in full, and mUseBrowserLanding
        // is always false.
        return "PayInfo{" +
            "mPayInfoUUID='" + payInfoUUID + '\'' +
            ", mPayInfo=" + params +
            ", mPrice=" + price +
            ", mBussinessId='" + bussinessId + '\'' +
            ", mTraceId='" + traceId + '\'' +
            ", mToken='" + (TextUtils.isEmpty(token) ? token : "***") + '\'' +
            ", mEntry='" + entry + '\'' +
            ", mPayType=" + payType +
            ", mAlipayInstalled=" + alipayInstalled +
            ", mOrderId='" + orderId + '\'' +
            ", mUseBrowserLanding=" + false +
            '\'' + '}';
    }
}
