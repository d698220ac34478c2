/*
 * Holds the host entries from the config's white_list array, which QualityDetectWhiteList matches
 * page hosts against.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class QualityDetectConfigCmsData extends BaseCMSBizData {
    @JSONField(name = "white_list")
    public List<String> whiteList;
}
