/*
 * Holds one commodity mapped to and from JSON by fastjson, each JSON key equal to its field name,
 * with @Keep so shrinking keeps the class intact.
 */
package com.alrivik.feature.study.pay;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class Commodity {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "memberType")
    public String memberType;
    @JSONField(name = "expiredIdentity")
    public String expiredIdentity;
    @JSONField(name = "freeCount")
    public int freeCount;
}
