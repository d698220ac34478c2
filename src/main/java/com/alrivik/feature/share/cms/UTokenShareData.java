/*
 * Maps a CMS config entry for UToken sharing by fastjson field names: an enable flag, share and
 * business codes, a clipboard prefix and an integer validity period. @Keep preserves these names
 * through shrinking.
 */
package com.alrivik.feature.share.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class UTokenShareData extends BaseCMSBizData {
    @JSONField(name = "enable")
    public boolean enable;

    @JSONField(name = "shareCode")
    public String shareCode;

    @JSONField(name = "clipboardPrefix")
    public String clipboardPrefix;

    @JSONField(name = "businessCode")
    public String businessCode;

    @JSONField(name = "validityPeriod")
    public int validityPeriod;
}
