/*
 * Holds the CMS-delivered settings for entity migration: an enable flag, a request interval, and
 * text and agreement links for a main and a sub dialog. Fastjson binds each field by the name in
 * its annotation, and Keep stops shrinking from removing the classes or fields that binding needs.
 */
package com.alrivik.feature.entitymigration.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class EntityMigrationConfigCmsData extends BaseCMSBizData {

    /**
     * Agreement URLs come paired with keywords, each keyword presumably marking the text in
     * content that links to its URL.
     */
    @Keep
    public static class MainDialogBean {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "softwareAgreementUrl")
        public String softwareAgreementUrl;

        @JSONField(name = "privacyAgreementUrl")
        public String privacyAgreementUrl;

        @JSONField(name = "softwareAgreementKeyWord")
        public String softwareAgreementKeyWord;

        @JSONField(name = "privacyAgreementKeyWord")
        public String privacyAgreementKeyWord;
    }

    @Keep
    public static class SubDialogBean {

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "keyWord")
        public String keyWord;

    }

    /**
     * A missing key leaves the Java default: false here and 0 for requestInterval.
     */
    @JSONField(name = "enableMigration")
    public boolean enableMigration;

    @JSONField(name = "requestInterval")
    public int requestInterval;

    @JSONField(name = "mainDialog")
    public MainDialogBean mainDialog;

    @JSONField(name = "subDialog")
    public SubDialogBean subDialog;


}
