package com.alrivik.feature.integration.calveren;

/**
 * Names of the home page's integrate card: why a card was closed, why its task counts as consumed and
 * where its data came from. Each value carries the text the card's stats report.
 */
public class CalveRenConfig {

    public enum CloseType {
        DESTROY("destroy"),
        FATIGUE_LIMIT("fatigue_limit"),
        LOGOUT("logout"),
        SETTING_CLOSE("setting_close"),
        DISAPPEAR_BY_CLICK_CARD("disappear_by_click_card"),
        CARD_CLOSE_CLICK("card_close_click"),
        DEBUG_CLOSE("debug_close"),
        CMS_DATA_EMPTY("cms_data_empty"),
        OTHER_POP_VIEW("other_pop_view");

        private final String desc;

        CloseType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Whether closing the card this way uses up its task (CalveRenController then finishes it): the
         * user clicked or closed it, the debug close, or its fatigue limit was reached.
         */
        public boolean shouldConsume() {
            return this == FATIGUE_LIMIT || this == DISAPPEAR_BY_CLICK_CARD || this == CARD_CLOSE_CLICK
                    || this == DEBUG_CLOSE;
        }
    }

    public enum ConsumeType {
        CMS_DYNAMIC_CONFIG_CONSUME("cms_dynamic_config"),
        COUNT_OVER_CONSUME("count_over"),
        DAY_OVER_CONSUME("day_over"),
        DEBUG_CONSUME("debug"),
        HIGH_PRIORITY_COVER_CONSUME("high_priority_cover"),
        QUARK_AIRSHIP_DISPLAY("airship_display"),
        TIME_OVER_CONSUME("time_over"),
        USER_CLICK_CONSUME("user_click"),
        USER_CLOSE_CONSUME("user_close");

        private final String desc;

        ConsumeType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    public enum DataSourceType {
        BU_WANG("buwang"),
        CMS("cms"),
        CACHE("cache");

        private final String desc;

        DataSourceType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
