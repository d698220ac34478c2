/*
 * CMS business data that carries a single file URL, read from the JSON key fileUrl.
 */
package com.alrivik.feature.webwindow.nezha.service.fennetor;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class FenneTorFileData extends BaseCMSBizData {

    @JSONField(name = "fileUrl")
    public String fileUrl;
}
