package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 关联账号 cms 实体
 */
@Keep
public class BindingConfigCmsData extends BaseCMSBizData {

    /**
     * 外网页面的业务类型
     */
    @JSONField(name = "webBusiness")
    public String webBusiness;

    /**
     * 图片链接地址
     */
    @JSONField(name = "icon")
    public String icon;

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String title;

    /**
     * 副标题
     */
    @JSONField(name = "subtitle")
    public String subtitle;

    /**
     * 用户协议
     */
    @JSONField(name = "business_agreement_list")
    public List<BusinessAgreement> businessAgreementList;

    /**
     * 用户协议实体
     */
    @Keep
    public static class BusinessAgreement {

        /**
         * 用户协议文案
         */
        @JSONField(name = "agreement_text")
        public String text;

        /**
         * 用户协议跳转地址
         */
        @JSONField(name = "agreement_link")
        public String link;
    }
}
