/*
 * Holds sniff-dialog title texts delivered as CMS data, with fastjson mapping each JSON key to a
 * field through JSONField. There is one TitleContent per membership tier: svip, normal, svip_plus
 * and svip_plus_guide. Each TitleContent has one title for when a video was found and one for when
 * none was. The static factories supply built-in texts for each tier. The svip_plus_enable flag
 * arrives as a string and is read through isSVipPlusEnable.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SniffDialogTitleCmsData extends BaseCMSBizData {

    /**
     * Pair of titles for one tier: hasVideoTitle is for results that include a video, and
     * nonVideoTitle is for the rest.
     */
    @Keep
    public static class TitleContent {
        @JSONField(name = "has_video_title")
        public String hasVideoTitle;
        @JSONField(name = "non_video_title")
        public String nonVideoTitle;

        /**
         * The no-argument constructor lets fastjson create an instance before it fills the
         * annotated fields.
         */
        public TitleContent() {
        }

        public TitleContent(String hasVideoTitle, String nonVideoTitle) {
            this.hasVideoTitle = hasVideoTitle;
            this.nonVideoTitle = nonVideoTitle;
        }

        /**
         * Each factory returns a fresh instance, so a caller may change the returned titles
         * without affecting later calls.
         */
        public static TitleContent createDefaultSVipTitle() {
            TitleContent content = new TitleContent();
            content.hasVideoTitle = "尊贵的SVIP会员，您可畅享流畅播特权";
            content.nonVideoTitle = "尊贵的SVIP会员，您可畅享存网盘特权";
            return content;
        }

        public static TitleContent createDefaultNormalTitle() {
            TitleContent content = new TitleContent();
            content.hasVideoTitle = "开通会员畅享流畅播特权";
            content.nonVideoTitle = "开通会员畅享存网盘特权";
            return content;
        }

        public static TitleContent createDefaultSVipPlusTitle() {
            TitleContent content = new TitleContent();
            content.hasVideoTitle = "尊贵的SVIP+会员，您可畅享极速专线播特权";
            content.nonVideoTitle = "尊贵的SVIP+会员，您可畅享存网盘特权";
            return content;
        }

        public static TitleContent createDefaultSVipPlusGuideTitle() {
            TitleContent content = new TitleContent();
            content.hasVideoTitle = "开通SVIP+会员畅享极速专线播特权";
            content.nonVideoTitle = "开通会SVIP+会员畅享存网盘特权";
            return content;
        }

        @Override
        @NonNull
        public String toString() {
            return "TitleContent{" +
                    "hasVideoTitle='" + hasVideoTitle + '\'' +
                    ", nonVideoTitle='" + nonVideoTitle + '\'' +
                    '}';
        }
    }

    @JSONField(name = "svip")
    public TitleContent sVipContent;

    @JSONField(name = "normal")
    public TitleContent normalContent;

    /**
     * Kept as a string exactly as it arrives in the JSON instead of being parsed into a boolean.
     */
    @JSONField(name = "svip_plus_enable")
    public String svipPlusEnable;

    @JSONField(name = "svip_plus")
    public TitleContent svipPlusContent;

    @JSONField(name = "svip_plus_guide")
    public TitleContent svipPlusGuideContent;

    /**
     * True only for the exact string "1". A null value, "true" or " 1" all give false.
     */
    public boolean isSVipPlusEnable() {
        return TextUtils.equals(svipPlusEnable, "1");
    }

    @Override
    @NonNull
    public String toString() {
        return "SniffDialogTitleCmsData{" +
                "sVipContent=" + sVipContent +
                ", normalContent=" + normalContent +
                '}';
    }
}
