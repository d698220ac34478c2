/*
 * Holds the ad config endpoint's reply; each field is tagged with @JsonName under its own name,
 * and result stays a raw string.
 */
package com.belnotec.adversdk.config.net.bean;

import com.belnotec.adversdk.util.json.JsonName;

/**
 * 广告配置接口返回的bean
 */
public class AdConfigResponse {

    @JsonName("code")
    public int code;

    @JsonName("msg")
    public String msg;

    @JsonName("result")
    public String result;

    /**
     * Prints all three fields, with msg and result in single quotes.
     */
    @Override
    public String toString() {
        return "AdConfigResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
