/*
 * Maps a CMS sales config, parsed by fastjson, into nested text blocks for account states.
 * Non-members have blocks for first purchase, failed renewal and expiry, and SVIP members have
 * blocks for expiring soon and monthly upgrade. Each block is a CommonData with a title, subtitle
 * and label. Its static factories build default blocks, some holding %s format placeholders.
 */
package com.alrivik.feature.video.cloudcms.sold;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SoldConfigData extends BaseCMSBizData {

    @JSONField(name = "accountStatus")
    public AccountStatus accountStatus;

    /**
     * The JSON key showBuyEntry fills the field showEntry; the annotation name decides the
     * mapping, not the field name.
     */
    @JSONField(name = "showBuyEntry")
    public String showEntry;

    /**
     * Stored as the raw string from the config; this class does no numeric parsing.
     */
    @JSONField(name = "beforeExpDay")
    public String beforeExpDay;

    @Override
    public String toString() {
        return "SoldConfigData{" +
                "accountStatus=" + accountStatus +
                ", showEntry='" + showEntry + '\'' +
                ", beforeExpDay='" + beforeExpDay + '\'' +
                '}';
    }

    @Keep
    public static class AccountStatus {

        @JSONField(name = "normal")
        public Normal normal;

        @JSONField(name = "svip")
        public SVip sVip;

        @Override
        public String toString() {
            return "AccountStatus{" +
                    "normal=" + normal +
                    ", sVip=" + sVip +
                    '}';
        }
    }

    @Keep
    public static class Normal {

        @JSONField(name = "firstSold")
        public CommonData firstSold;

        @JSONField(name = "renewalFailed")
        public CommonData renewalFailed;

        @JSONField(name = "expired")
        public CommonData expired;

        @Override
        public String toString() {
            return "Normal{" +
                    "firstSold=" + firstSold +
                    ", renewalFailed=" + renewalFailed +
                    ", expired=" + expired +
                    '}';
        }
    }

    @Keep
    public static class SVip {

        @JSONField(name = "expiringSoon")
        public CommonData expiringSoon;

        @JSONField(name = "monthOnce")
        public CommonData monthOnce;

        @Override
        public String toString() {
            return "SVip{" +
                    "expiringSoon=" + expiringSoon +
                    ", monthOnce=" + monthOnce +
                    '}';
        }
    }

    @Keep
    public static class CommonData {

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "subtitle")
        public String subtitle;

        @JSONField(name = "label")
        public String label;

        /**
         * No-argument constructor for the parser, which sets the fields afterwards.
         */
        public CommonData() {
        }

        public CommonData(String title, String subtitle, String label) {
            this.title = title;
            this.subtitle = subtitle;
            this.label = label;
        }

        @Override
        public String toString() {
            return "CommonData{" +
                    "title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }

        public static CommonData createExpiringSoon() {
            // Subtitle and label each hold one %s; e.g. formatting the label with 5 gives 立减¥5.
            return new CommonData("SVIP即将过期，立即续费", "有效期至：%s", "立减¥%s");
        }

        public static CommonData createMonthOnce() {
            // Subtitle and label are null, so this block carries only a title.
            return new CommonData("升级连续包月", null, null);
        }


        public static CommonData createDefaultExpired() {
            return new CommonData("SVIP已过期，立即续费", null, "立减¥%s");
        }

        public static CommonData createDefaultRenewalFailed() {
            // Contains no placeholders and no subtitle or label.
            return new CommonData("SVIP续费失败，重新购买", null, null);
        }

        public static CommonData createDefaultFirstSold() {
            // Title and label each hold one %s that a caller must fill separately.
            return new CommonData("¥%s开通SVIP", null, "新人包月立减¥%s");
        }


    }
}
