/*
 * Per-task counters that fastjson reads and writes under the annotated keys: total and per-day
 * show and click counts as ints, with two day strings kept beside the daily counts.
 */
package com.alrivik.feature.homepage.operation;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class HomeOperationCommonFatigueData {

    @JSONField(name = "task_id")
    public String taskId;

    @JSONField(name = "show_times")
    public int showTimes;

    @JSONField(name = "click_times")
    public int clickTimes;

    @JSONField(name = "show_times_day")
    public int showTimesDay;

    @JSONField(name = "click_times_day")
    public int clickTimesDay;

    @JSONField(name = "show_day")
    public String showDay;

    @JSONField(name = "click_day")
    public String clickDay;
}
