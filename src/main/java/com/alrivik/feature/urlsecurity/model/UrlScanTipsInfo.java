package com.alrivik.feature.urlsecurity.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS业务对象: the tip shown in the URL security dialog, its title and the link it opens.
 */
@Keep
public class UrlScanTipsInfo extends BaseCMSBizData {
    public String title;
    public String jumpLink;
}
