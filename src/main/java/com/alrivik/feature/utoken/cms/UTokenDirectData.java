/*
 * Maps a config entry with a share_codes list of strings and one business_code string, which is
 * stored in the field businessCodes.
 */
package com.alrivik.feature.utoken.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class UTokenDirectData extends BaseCMSBizData {

    @JSONField(name = "share_codes")
    public List<String> shareCodes;

    @JSONField(name = "business_code")
    public String businessCodes;
}
