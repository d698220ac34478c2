/*
 * Holds start and end hour values that fastjson fills from the CMS payload keys start_hour and
 * end_hour.
 */
package com.alrivik.feature.answer.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsAnswerTime extends BaseCMSBizData {
    @JSONField(name = "start_hour")
    public long start_hour;
    @JSONField(name = "end_hour")
    public long end_hour;
}
