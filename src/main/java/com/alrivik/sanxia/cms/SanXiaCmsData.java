/*
 * CMS payload that fastjson fills from three keys: the traffic scheduling switch, a maximum
 * schedule duration and a priority-durations string that stays unparsed here.
 */
package com.alrivik.sanxia.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class SanXiaCmsData extends BaseCMSBizData {

    //流量调度开关
    @JSONField(name = "nt_switch")
    public boolean nt_switch;

    @JSONField(name = "max_schedule_duration")
    public long max_schedule_duration;

    @JSONField(name = "priority_durations")
    public String priority_durations;

}
