/*
 * Fastjson maps the JSON keys plugin_enable, reload_enable and reload_task onto three string
 * fields of one CMS entry, read as flags by comparing with "1".
 */
package com.alrivik.feature.webwindow.emptyscreen.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
class EmptyScreenCmsData extends BaseCMSBizData {

    @JSONField(name = "plugin_enable")
    public String pluginEnable;

    @JSONField(name = "reload_enable")
    public String reloadEnable;

    @JSONField(name = "reload_task")
    public String reloadTask;

}
