/*
 * Maps a remotely delivered config entry, read as JSON through the named fields, into the text and
 * business lists used when building share links. The static helpers fetch the current config on
 * every call and report whether a business name appears in the image or PDF share list.
 */
package com.alrivik.feature.study.shareexport.sharelink;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import app.cms6.CmsQueryBuilder;

import java.util.List;

/**
 * 生成分享链接所需的配置
 *
 */
public class ShareLinkConfig extends BaseCMSBizData {

    /**
     * Query bound to one config key; each lookup below reads its data afresh.
     */
    private static final CmsQueryBuilder<ShareLinkConfig> sConfig = new CmsQueryBuilder<>("camera_share_link_config", ShareLinkConfig.class);

    @JSONField(name = "encrypt_text")
    public String mEncryptText;

    @JSONField(name = "labels")
    public String mLabels;

    @JSONField(name = "text")
    public String mText;

    @JSONField(name = "image_share_biz")
    public String mImageShareBiz;

    @JSONField(name = "pdf_share_biz")
    public String mPdfShareBiz;

    /**
     * Only the first entry of the list is used; returns null when there is no data or the list is
     * empty.
     */
    public static ShareLinkConfig getShareLinkConfig() {
        CMSData<ShareLinkConfig> cmsData = sConfig.getCmsData();
        if (cmsData != null) {
            List<ShareLinkConfig> bizDataList = cmsData.getBizDataList();
            if ((bizDataList != null) && (!bizDataList.isEmpty())) {
                return bizDataList.get(0);
            }
        }
        return null;
    }

    public String getEncryptText() {
        return mEncryptText;
    }

    public String getImageShareBiz() {
        return mImageShareBiz;
    }

    public String getLabels() {
        return mLabels;
    }

    public String getPdfShareBiz() {
        return mPdfShareBiz;
    }

    public String getText() {
        return mText;
    }

    public static boolean isEnableImageShare(String biz){
        boolean result = false;
        ShareLinkConfig config = ShareLinkConfig.getShareLinkConfig();
        if (config != null && !TextUtils.isEmpty(config.getImageShareBiz())) {
            // Matching is by substring of the raw string, not by list item: with "scan,edit", both
            // "scan" and "can" give true. No config, or a null or empty field, gives false.
            result = config.getImageShareBiz().contains(biz);
        }
        return result;
    }

    public static boolean isEnablePdfShare(String biz){
        boolean result = false;
        ShareLinkConfig config = ShareLinkConfig.getShareLinkConfig();
        if (config != null && !TextUtils.isEmpty(config.getPdfShareBiz())) {
            // Same substring rule as the image check, applied to the PDF list.
            result = config.getPdfShareBiz().contains(biz);
        }
        return result;
    }

    public void setEncryptText(String encryptText) {
        mEncryptText = encryptText;
    }

    public void setImageShareBiz(String imageShareBiz) {
        mImageShareBiz = imageShareBiz;
    }

    public void setLabels(String labels) {
        mLabels = labels;
    }

    public void setPdfShareBiz(String pdfShareBiz) {
        mPdfShareBiz = pdfShareBiz;
    }

    public void setText(String text) {
        mText = text;
    }
}
