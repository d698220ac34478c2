/*
 * Describes a CMS config item for a doodle holder, mapped from JSON by fastjson. It nests holder
 * layout, show and prefetch details, and adds fields that are not mapped from JSON.
 */
package com.alrivik.business.promotion.doodle.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class FenleVioData extends BaseCMSBizData {

    public enum HolderType {
        IMAGE,
        LOTTIE
    }

    /**
     * These two flags are boxed Booleans, so a missing key leaves null, which callers can tell
     * apart from an explicit false.
     */
    @JSONField(name = "wallpaper_user")
    public Boolean wallpaperUser;

    @JSONField(name = "wallpaper_doodle")
    public Boolean wallpaperDoodle;

    @JSONField(name = "holder_info")
    public HolderInfo holderInfo;

    @JSONField(name = "url")
    public String url;

    /**
     * dataId and holderType have no JSON mapping, and nothing in this class sets them.
     */
    public String dataId;

    public HolderType holderType;

    public String getDataId() {
        return dataId;
    }

    public HolderInfo getHolderInfo() {
        return holderInfo;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getWallpaperDoodle() {
        return wallpaperDoodle;
    }

    public Boolean getWallpaperUser() {
        return wallpaperUser;
    }

    /**
     * Holder layout read from the holder_info object: the file to load, width-height and width
     * ratios, tap target, pixel mode and bottom inset.
     */
    public class HolderInfo {
        @JSONField(name = "file_url")
        public String fileUrl;
        @JSONField(name = "wh_ratio")
        public float whRatio;
        @JSONField(name = "width_ratio")
        public float widthRatio;
        @JSONField(name = "target_url")
        public String targetUrl;
        @JSONField(name = "use_pixel")
        public boolean usePixel;
        @JSONField(name = "inset_bottom")
        public int insetBottom;

        public String getFileUrl() {
            return fileUrl;
        }

        public int getInsetBottom() {
            return insetBottom;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public boolean getUsePixel() {
            return usePixel;
        }

        public float getWhRatio() {
            return whRatio;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        /**
         * These three paths have no JSON mapping and stay null unless set from outside this class.
         */
        public String mImagePath;
        public String mLottiePath;
        public String mLottieNightPath;
    }

    @JSONField(name = "prefetch_info")
    public PrefetchInfo mPrefetchInfo;

    @JSONField(name = "series")
    public String series;

    /**
     * Both fields are primitives, so a missing key reads as 0 and false.
     */
    @Keep
    public static class ShowInfo {
        @JSONField(name = "click_num")
        public int mClickNum;
        @JSONField(name = "recover_type")
        public boolean mTomorrowRecover;
    }

    @Keep
    public static class PrefetchInfo {
        @JSONField(name = "bundle_name")
        public String mBundleName;
        @JSONField(name = "enable_prefetch")
        public boolean mEnablePrefetch;
        @JSONField(name = "enable_deep_prefetch")
        public boolean mEnableDeepPrefetch;
    }

    @JSONField(name = "show_info")
    public ShowInfo mShowInfo;

    /**
     * Kept as the raw JSON string, without parsing.
     */
    @JSONField(name = "longpress_takeover")
    public String longpress_takeover;
}
