/*
 * Jump settings that fastjson fills from CMS data. handleJumpConfig opens jumpUrl when it is set,
 * and otherwise calls jsFunction with jsParams read as a JSON object string.
 */
package com.alrivik.feature.study.result.webbg;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class BaseJumpConfigData extends BaseCMSBizData {
    @JSONField(name = "jsFunction")
    public String jsFunction;
    @JSONField(name = "jsParams")
    public String jsParams;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
}
