/*
 * Maps the blocking config entry: a businessCodes list of objects, each holding one businessCode
 * string that isBlocked compares against.
 */
package com.alrivik.feature.utoken.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class UTokenBlockingData extends BaseCMSBizData {
    @Keep
    public static class BusinessCode {
        @JSONField(name = "businessCode")
        public String businessCode;
    }

    @JSONField(name = "businessCodes")
    public List<BusinessCode> businessCodes;
}
