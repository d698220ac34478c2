package com.alrivik.base.weex.component.picker;

/**
 * 枚举要操作的字段（时间的小时还是还是分钟）
 */
public enum CustomDatePicker$SCROLL_TYPE {

    /**
     * HOUR carries value 1 and MINUTE carries value 2.
     */
    HOUR(1),
    MINUTE(2);

    public int value;

    CustomDatePicker$SCROLL_TYPE(int value) {
        this.value = value;
    }


}
