/*
 * fastjson model of per-slot rule state: two times, a list of show records and a list of price
 * records, each stored under a short JSON key.
 */
package com.elravo.sdk.ruleengine.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SlotRuleData {

    @JSONField(name = "l_m_t")
    public long lastModifyTime;

    @JSONField(name = "l_r_t")
    public long lastRunTime;

    @JSONField(name = "f_i_l")
    public List<ShowRecord> frequencyItems;

    @JSONField(name = "s_i_l")
    public List<PriceRecord> sessionItems;

    public static class PriceRecord {
        @JSONField(name = "s_t")
        public long sessionTime;
        @JSONField(name = "e")
        public double error;
    }

    public static class ShowRecord {
        @JSONField(name = "r_t")
        public long requestTime;
        @JSONField(name = "s_i")
        public String sessionId;
        @JSONField(name = "f")
        public boolean filled;
    }
    
}
