package com.norveza.controller.ad.huichuan.view.natives;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.utils.AdUtils;
import com.norveza.controller.ad.huichuan.view.feed.HCAdImage;

import app.callback7.ResultCallback;
import gm.AdInteractionListener;

/**
 * Plain stand-in for the HC ad SDK's native ad: it holds one HCAd and reads its fields. Rendering
 * the ad view belongs to the SDK, which this build does not include, so addNativeView adds nothing.
 */
public class NativeAdWrapper {

    private final HCAd ad;

    private AdInteractionListener listener;

    private ResultCallback resultCallback;

    public NativeAdWrapper(HCAd ad) {
        this.ad = ad;
    }

    public HCAd getAd() {
        return ad;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void addNativeView(boolean canClick, ViewGroup container) {
    }

    public String getAdId() {
        return ad == null ? null : ad.ad_id;
    }

    public String getTitle() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.title;
    }

    public String getSubTitle() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.subTitleText;
    }

    public float getCodePrice() {
        return AdUtils.getBidPrice(ad);
    }

    public String getButtonText() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.btn_attached_label;
    }

    public String getSubButtonText() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.subBnText;
    }

    public String getImageUrl() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.img_1;
    }

    /**
     * The first image with its size; null when the ad has none.
     */
    public HCAdImage getImageInfo() {
        if (ad == null || ad.ad_content == null || TextUtils.isEmpty(ad.ad_content.img_1)) {
            return null;
        }
        HCAdImage image = new HCAdImage();
        image.setImageUrl(ad.ad_content.img_1);
        image.setImageType(ad.ad_content.img_1_type);
        image.setWidth(parseInt(ad.ad_content.img_1_width));
        image.setHeight(parseInt(ad.ad_content.img_1_height));
        return image;
    }

    public String getAction() {
        return ad == null || ad.ad_action == null ? "" : ad.ad_action.action;
    }

    public String getDownloadUrl() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.download_url;
    }

    public String getTargetUrl() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.origin_url;
    }

    public String getScheme() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.scheme;
    }

    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
