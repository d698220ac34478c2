/*
 * CMS payload that wraps the list of signature rules under the JSON key url_configs. The manager
 * reads only the first such entry.
 */
package com.alrivik.feature.webwindow.nezha.service.security.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SignatureConfigCMSData extends BaseCMSBizData {

    @JSONField(name = "url_configs")
    public List<SignatureConfig> configList;
}
