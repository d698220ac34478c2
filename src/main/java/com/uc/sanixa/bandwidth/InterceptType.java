/*
 * Lists the two intercept outcomes, each with the int code that getValue returns.
 */
package com.uc.sanixa.bandwidth;

public enum InterceptType {
    INTERCEPT(0), // 命中
    PENDING(1); // 暂缓处理

    private int mValue;

    InterceptType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
