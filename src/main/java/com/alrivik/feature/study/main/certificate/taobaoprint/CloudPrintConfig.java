/*
 * Cloud print is enabled only when the CMS parameter cms_idcard_show_cloud_print is exactly "1".
 * When the parameter is unset, the default "0" keeps it off.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.uc.sdk.cms.CMSService;

public class CloudPrintConfig {
    public static boolean isCloudPrintEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_idcard_show_cloud_print", "0"));
    }
}
