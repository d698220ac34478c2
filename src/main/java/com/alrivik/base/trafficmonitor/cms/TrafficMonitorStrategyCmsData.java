/*
 * Holds the traffic-monitor strategy settings that fastjson fills from CMS data: a list of
 * strategies, each with timing, tag, repeat, history and report-limit settings, plus its own list
 * of report conditions giving a threshold, repeat delta, network type and priority. The Keep
 * annotations stop code shrinking from removing these classes and fields, so the JSON-name mapping
 * on each field still works.
 */
package com.alrivik.base.trafficmonitor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class TrafficMonitorStrategyCmsData extends BaseCMSBizData {

    /**
     * Fastjson leaves this null when the key is missing, so check it before iterating.
     */
    @JSONField(name = "strategyList")
    public List<Strategy> strategyList;

    @Keep
    public static class Strategy {
        // 策略执行周期
        @JSONField(name = "interval")
        public int interval;
        // 延迟执行
        @JSONField(name = "delay")
        public int delay;
        @JSONField(name = "tag")
        public String tag;
        @JSONField(name = "conditionType")
        public int conditionType;
        @JSONField(name = "repeat")
        public boolean repeat;
        // 策略历史记录时长
        @JSONField(name = "historyMs")
        public int historyMs;
        // 策略最大上报次数
        @JSONField(name = "maxReportTime")
        public int maxReportTime;
        // 策略上报条件
        @JSONField(name = "conditionList")
        public List<ReportCondition> conditionList;
    }

    @Keep
    public static class ReportCondition {
        @JSONField(name = "threshold")
        public int threshold;
        @JSONField(name = "repeatDelta")
        public int repeatDelta;
        @JSONField(name = "networkType")
        public int networkType;
        @JSONField(name = "reportPriority")
        public int reportPriority;
    }

}
