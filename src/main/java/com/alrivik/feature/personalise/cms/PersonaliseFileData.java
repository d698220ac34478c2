package com.alrivik.feature.personalise.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS业务对象: a personalise resource file (doodle pack or font), by its path inside the CMS pack.
 */
@Keep
public class PersonaliseFileData extends BaseCMSBizData {
    public String fileUrl;
}
