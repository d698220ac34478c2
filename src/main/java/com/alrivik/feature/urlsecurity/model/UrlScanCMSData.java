package com.alrivik.feature.urlsecurity.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS业务对象: a scan verdict configured for one host; the numbers arrive as text and are parsed by
 * the reader (see UrlScanInfo for their meaning).
 */
@Keep
public class UrlScanCMSData extends BaseCMSBizData {
    public String host;
    public String scanResult;
    public String scanSubResult;
    public String displayType;
    public String sendOdps;

    @Override
    public String toString() {
        return "UrlScanCMSData{host=" + host + ", scanResult=" + scanResult + ", scanSubResult=" + scanSubResult
                + ", displayType=" + displayType + ", sendOdps=" + sendOdps + "}";
    }
}
