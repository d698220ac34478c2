package com.alrivik.base.weex.component.picker;

/**
 * Groups the nested types that callers name as CustomDatePicker.*.
 */
public final class CustomDatePicker {

    /**
     * 枚举要操作的字段（时间的小时还是还是分钟）
     */
    public enum SCROLL_TYPE {

        /**
         * HOUR carries value 1 and MINUTE carries value 2.
         */
        HOUR(1),
        MINUTE(2);

        public int value;

        SCROLL_TYPE(int value) {
            this.value = value;
        }


    }
}
