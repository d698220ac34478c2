package com.alrivik.feature.account.phone;

import org.json.JSONObject;

/**
 * <p>用于一键登录信息的封装类，其中提供了phoneNumber，vendor，protocolName，protocolUrl等属性的获取
 * <p>其中vendor表示供应商，协议名称则是一个服务协议
 */
public class PhoneAuthInfo {

    private String phoneNumber;
    private String vendor;
    private String protocolName;
    private String protocolUrl;

    /**
     * Null JSON gives null. Missing keys become empty strings through optString, so callers cannot
     * tell an absent field from an empty one.
     */
    public static PhoneAuthInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PhoneAuthInfo info = new PhoneAuthInfo();
        info.phoneNumber = json.optString("phone_number");
        info.vendor = json.optString("vendor");
        info.protocolName = json.optString("protocol_name");
        info.protocolUrl = json.optString("protocol_url");
        return info;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    /** The operator's agreement page (the login dialogs' name for the protocol URL). */
    public String getAgreementUrl() {
        return getProtocolUrl();
    }

    /** The operator's agreement title (the login dialogs' name for the protocol name). */
    public String getAgreementName() {
        return getProtocolName();
    }
}
