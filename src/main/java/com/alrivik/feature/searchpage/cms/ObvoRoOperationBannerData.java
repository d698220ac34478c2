/*
 * Fastjson model for the CMS operation banner list. Each BannerItem carries a card id, separate
 * day and night background icons, and two text lines, each an OperationData title with its
 * deeplink.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ObvoRoOperationBannerData extends BaseCMSBizData {

    @JSONField(name = "operation_banner_list")
    public List<BannerItem> bannerItems;

    @Keep
    public static class BannerItem {
        @JSONField(name = "card_id")
        public String cardId;
        /**
         * Mapped from night_icon, while its day counterpart dayBgIcon comes from day_icon.
         */
        @JSONField(name = "night_icon")
        public String nightBgIcon;
        @JSONField(name = "day_icon")
        public String dayBgIcon;
        @JSONField(name = "line_one_config")
        public OperationData lineOneConfig;
        @JSONField(name = "line_second_config")
        public OperationData lineSecondConfig;
    }

    @Keep
    public static class OperationData {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "deeplink")
        public String deeplink;
    }
}
