/*
 * fastjson binds a reply's "code" and a "data" object that holds flags, a count, the reward just
 * obtained and a list of per-day entries. CurrentWelfare, a coin and vip pair, serves both as the
 * obtained reward and as each day's reward.
 */
package com.alrivik.feature.study.userop.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SKWelFareInfo {
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "data")
    public Data data;

    public static class Data {
        @JSONField(name = "cached")
        public boolean cached;
        @JSONField(name = "contNum")
        public int contNum;
        /**
         * Read from the "currObtainWelfare" key, not "welfare"; only SignWelfare's own field reads
         * the plain "welfare" key.
         */
        @JSONField(name = "currObtainWelfare")
        public CurrentWelfare welfare;
        @JSONField(name = "isFirst")
        public boolean isFirst;
        @JSONField(name = "isNu")
        public boolean isNu;
        /**
         * Reads the "signBreak" key; the Java name adds an is prefix that the JSON key lacks.
         */
        @JSONField(name = "signBreak")
        public boolean isSignBreak;
        @JSONField(name = "signWelfare")
        public List<SignWelfare> signWelfare;
        @JSONField(name = "welfareChanged")
        public boolean welfareChanged;
    }

    public static class CurrentWelfare {
        @JSONField(name = "coin")
        public int coin;
        @JSONField(name = "vip")
        public int vip;
    }

    public static class SignWelfare {
        @JSONField(name = "day")
        public int day;
        @JSONField(name = "signed")
        public boolean signed;
        @JSONField(name = "welfare")
        public CurrentWelfare welfare;
    }
}
