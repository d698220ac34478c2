package com.belnotec.adversdk.config.constant;

/**
 * Groups the nested types that callers name as SplashAdConstant.*.
 */
public final class SplashAdConstant {

    /**
     * 开屏广告的交互方式的key及value
     */
    public enum InteractionStyle {

        /**
         * 默认交互
         */
        DEFAULT("interaction_default", "0"),

        /**
         * 摇动交互
         */
        SHAKE("interaction_shack", "1"),

        /**
         * 纵向滑动解锁式交互开屏
         */
        SLIDE_UNLOCK_VERTICAL("interaction_slide_vertical", "2"),

        /**
         * 横向滑动解锁式交互开屏
         */
        SLIDE_UNLOCK_HORIZONTAL("interaction_slide_horizontal", "3");

        /**
         * key names the style; value is its numeric code as a string, from "0" for DEFAULT up to "3"
         * for horizontal slide.
         */
        public String key;

        public String value;


        InteractionStyle(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }
}
