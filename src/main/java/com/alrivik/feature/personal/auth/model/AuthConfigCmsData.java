/*
 * Holds the CMS configuration for an authorization screen. fastjson fills the public fields from
 * the keys named in the annotations, and each BusinessAgreement pairs an agreement's display text
 * with its link.
 */
package com.alrivik.feature.personal.auth.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AuthConfigCmsData extends BaseCMSBizData {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "subtitle")
    public String subtitle;

    @JSONField(name = "business_agreement_list")
    public List<BusinessAgreement> businessAgreementList;

    /**
     * Unlike the snake_case keys above, this key is read in camelCase exactly as written.
     */
    @JSONField(name = "webBusiness")
    public String webBusiness;

    @Keep
    public static class BusinessAgreement {

        @JSONField(name = "agreement_text")
        public String text;

        @JSONField(name = "agreement_link")
        public String link;

    }

}
