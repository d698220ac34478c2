package com.belnotec.adversdk.strategy.impl.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Ad strategy response: code/msg, the result per scene (each an {@link AlnoLixResponseResultItem}) and the
 * update options.
 */
public class AlnoLixResponse {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "result")
    public JSONObject result;

    @JSONField(name = "option")
    public Option option;

    public static class Option {
        @JSONField(name = "sum_info")
        public String sumInfo;
    }
}
