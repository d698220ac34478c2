package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * cms 接口返回: code/msg, the result of each resource code and the update options.
 */
public class CMSResponse {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "result")
    public Map<String, CMSResponseResultItem> result;

    @JSONField(name = "option")
    public Option option;
}
