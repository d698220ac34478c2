package com.alrivik.feature.webwindow.readmodel.model.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS业务对象: where the read mode script is downloaded from.
 */
@Keep
public class ReadModelCmsJsData extends BaseCMSBizData {
    public String fileUrl;
}
