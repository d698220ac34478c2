/*
 * One top banner slide. Fastjson fills the JSON-keyed public fields. The private source type,
 * image path, Lottie path and parsed LottieComposition carry no key and are read and written
 * through the accessors. Consumers read the deeplink, background colour and hardware flag through
 * getters.
 */
package com.meltabex.homepage.model.topbanner;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.airbnb.lottie.LottieComposition;
import com.alibaba.fastjson.annotation.JSONField;
import com.meltabex.homepage.model.navi.SourceType;

@Keep
public class SKTopBannerItem {

    @JSONField(name = "lottie")
    public String lottie;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "deeplink")
    public String deeplink;

    @JSONField(name = "bg_color")
    public String bg_color;

    @JSONField(name = "hardware_acc")
    public String hardware_acc;

    @JSONField(name = "banner_id")
    public String banner_id;

    /**
     * Stays SourceType.PATH until setSourceType replaces it.
     */
    private SourceType mSourceType = SourceType.PATH;

    private String mImagePath;

    private String mLottiePath;

    /**
     * Null until setLottieComposition is called.
     */
    private LottieComposition mLottieComposition;

    public String getBannerId() {
        return banner_id;
    }

    public void setLottieComposition(LottieComposition composition) {
        mLottieComposition = composition;
    }

    public LottieComposition getLottieComposition() {
        return mLottieComposition;
    }

    public void setLottiePath(String path) {
        mLottiePath = path;
    }

    public String getLottiePath() {
        return mLottiePath;
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setSourceType(SourceType type) {
        mSourceType = type;
    }

    public SourceType getSourceType() {
        return mSourceType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getBgColor() {
        return bg_color;
    }

    public boolean isHardwareAcc() {
        // Only the exact string "1" enables it; null, "0" or "true" all give false.
        return TextUtils.equals(hardware_acc, "1");
    }
}
