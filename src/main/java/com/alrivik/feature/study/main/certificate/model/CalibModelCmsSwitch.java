/*
 * Maps each entry of a multi-item CMS config to display name, function and upload key fields by
 * their fastjson names, and loads the list for the calibration switch resource.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

public class CalibModelCmsSwitch
extends BaseCMSBizData {
    public static final String CMS_RES_CODE = "cms_selfie_calib_switch";
    @JSONField(name="display_name")
    public String displayName;
    @JSONField(name="function")
    public String function;
    @JSONField(name="upload_key")
    public String uploadKey;

    public static List<CalibModelCmsSwitch> getList() {
        // The literal passed here is the same value as CMS_RES_CODE.
        CMSData config = CMSService.getInstance().getMultiDataConfig("cms_selfie_calib_switch", CalibModelCmsSwitch.class);
        // Returns null when the service has no config for that resource code, so callers must
        // check for null.
        if (config != null) {
            return config.getBizDataList();
        }
        return null;
    }
}
