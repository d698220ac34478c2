/*
 * Carries the script field, a file name that QualityDetectScriptCms resolves inside the config's
 * save directory.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
class QualityDetectJsCmsData extends BaseCMSBizData {
    @JSONField(name = "script")
    public String script;
}
