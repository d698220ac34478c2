package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Update options of a cms response: the order of resource codes, the summary info, the trace id,
 * the next check time (seconds) and the poll interval.
 */
public class Option {
    @JSONField(name = "sort")
    public List<String> sort;

    @JSONField(name = "sum_info")
    public String sumInfo;

    @JSONField(name = "trace_id")
    public String trace_id;

    @JSONField(name = "next_update")
    public long nextUpdate;

    @JSONField(name = "poll_interval")
    public int pollInterval;
}
