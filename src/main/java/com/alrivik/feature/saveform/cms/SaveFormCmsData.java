/*
 * Holds the form-save config entry parsed from CMS JSON: two string switches and a list of URL
 * entries that SaveFormCmsManager checks pages against.
 */
package com.alrivik.feature.saveform.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SaveFormCmsData extends BaseCMSBizData {
    @JSONField(name = "black_list")
    public List<BlackListData> blackList;

    @JSONField(name = "save_form_switch")
    public String saveFormSwitch;

    @JSONField(name = "cloud_dalvetec_switch")
    public String cloudSyncSwitch;

    /**
     * One list entry; its url is compared either by host or as the whole string, depending on
     * domainMatching.
     */
    public static class BlackListData {
        @JSONField(name = "url")
        public String url;
        // 1 域名匹配  其他 地址匹配
        @JSONField(name = "domainMatching")
        public String domainMatching;
    }
}
