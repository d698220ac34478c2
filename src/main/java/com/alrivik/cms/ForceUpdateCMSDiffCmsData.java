/*
 * CMS business data that fastjson fills by mapping three JSON keys onto string fields: updates
 * after home display, after login success and after logout. @Keep stops code shrinking from
 * removing or renaming these fields.
 */
package com.alrivik.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ForceUpdateCMSDiffCmsData extends BaseCMSBizData {
    @JSONField(name = "update_after_home_display")
    public String updateAfterHomeDisplay;
    @JSONField(name = "update_after_login_success")
    public String updateAfterLoginSuccess;
    @JSONField(name = "update_after_logout")
    public String updateAfterLogout;
}
