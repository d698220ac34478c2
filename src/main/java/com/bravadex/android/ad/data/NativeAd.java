/*
 * Base for ads that come from third-party ad SDKs. At construction, each instance gets a request
 * id from ThirdAdSdkUtils and a random unique id, and subclasses must supply release() and
 * getImagePath(). It also stores a landing-page URL, schema, background image URL, sub-title,
 * sub-button text and an untyped event-helper object for callers to set and read. The stats hooks
 * are empty and getSchemaCallback() returns null here, so any behaviour for them comes from
 * subclass overrides.
 */
package com.bravadex.android.ad.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.Callback;
import com.bravadex.android.ad.utils.ThirdAdSdkUtils;

import java.util.UUID;

/**
 * @Description: 联盟三方广告功能性实体类
 */
public abstract class NativeAd extends AbstractNativeAd {
    private String mBkImageUrl;
    private String schema;
    private String mLandingPageUrl;
    @Nullable
    private String mSubBnText;
    @Nullable
    private String mSubTitle;
    @Nullable
    private Object mAdEventHelper;

    public NativeAd(int adSourceKey, String slotId) {
        super(adSourceKey, slotId, ThirdAdSdkUtils.generateThirdAdRequestId());
        // The id is the prefix followed by the 36-character text of a random UUID, so two
        // instances practically never share an id.
        setAdUniqueId("NA/" + UUID.randomUUID().toString());
    }

    public abstract void release();

    @Nullable
    public Object getAdEventHelper() {
        return mAdEventHelper;
    }

    @Nullable
    public String getBkImageUrl() {
        return mBkImageUrl;
    }

    public String getLandingPageUrl() {
        return mLandingPageUrl;
    }

    public String getSchema() {
        return schema;
    }

    @Nullable
    public Callback getSchemaCallback() {
        return null;
    }

    @Nullable
    public String getSubBnText() {
        return mSubBnText;
    }

    @Nullable
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * 获取广告图片绝对路径
     */
    @Nullable
    public abstract String getImagePath(@NonNull final Context context);

    public void setAdEventHelper(@Nullable Object adEventHelper) {
        this.mAdEventHelper = adEventHelper;
    }

    public void setBkImageUrl(String mBkImageUrl) {
        this.mBkImageUrl = mBkImageUrl;
    }

    public void setLandingPageUrl(String mLandingPageUrl) {
        this.mLandingPageUrl = mLandingPageUrl;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void statsAdClick(@NonNull Runnable clickRunnable) {
    }

    public void statsAdShow() {
    }

    public void setSubBnText(@Nullable String subBnText) {
        this.mSubBnText = subBnText;
    }

    public void setSubTitle(@Nullable String subTitle) {
        this.mSubTitle = subTitle;
    }

    public void statsRenderFail() {
    }
}
