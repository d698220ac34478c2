/*
 * fastjson binds "data" into MemberCoupon, whose Java field names differ from the JSON keys they
 * read.
 */
package com.alrivik.feature.study.userop.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SKRetainInfo {
    @JSONField(name = "data")
    public MemberCoupon data;

    public static class MemberCoupon {
        @JSONField(name = "distributeProductId")
        public String productId;
        @JSONField(name = "couponTypeNew")
        public String couponType;
    }
}
