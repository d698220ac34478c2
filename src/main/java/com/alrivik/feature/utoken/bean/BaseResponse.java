package com.alrivik.feature.utoken.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The result code ("OK" on success) and message every token service response carries; fastjson
 * fills them from "code" and "msg".
 */
@Keep
public class BaseResponse {

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "msg")
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
