/*
 * Static factories that build the Alipay or WeChat PayInfo subclass. They turn any constructor
 * exception, such as PayInfo's RuntimeException on empty or non-JSON pay_info, into a logged error
 * and a null return.
 */
package com.uc.browser.paysdk;

import alipaymodel.AlipayInfo;
import app.pay.wechat.WechatPayInfo;

import pay.sdk.PayLogger;

public class PayInfoBuilder {

    public static AlipayInfo buildAlipayInfo(
        String payInfo, PayInfo.PAY_TYPE payType, long price,
        String bussinessId, String traceId, String token, String entry) {
        try {
            return new AlipayInfo(payInfo, payType, price, bussinessId, traceId, token, entry);
        } catch (Exception e) {
            PayLogger.logPayError(null, "PayInfoBuilder", "buildAlipayInfo", e);
        }
        // Callers must check for null, which is the only sign that building failed.
        return null;
    }

    public static WechatPayInfo buildWechatPayInfo(
        String payInfo, PayInfo.PAY_TYPE payType, long price,
        String bussinessId, String traceId, String token, String entry) {
        try {
            return new WechatPayInfo(payInfo, payType, price, bussinessId, traceId, token, entry);
        } catch (Exception e) {
            PayLogger.logPayError(null, "PayInfoBuilder", "buildWechatPayInfo", e);
        }
        return null;
    }

}
