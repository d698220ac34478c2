/*
 * Maps the string code of an event source to its enum constant. getTypeByValue scans every
 * constant and returns UNKNOWN when no code matches, which includes a null input.
 */
package com.uc.application.pelvedor.cep.event.source;

import android.text.TextUtils;

/**
 * desc: 事件类型
 */
public enum EventSourceType {
    UNKNOWN("unknown"), UT("ut"), SYSTEM_EVENT("system_event");
    private String mValue;

    EventSourceType(String value) {
        mValue = value;
    }

    public static EventSourceType getTypeByValue(String value) {
        for (EventSourceType t : values()) {
            if (TextUtils.equals(t.getValue(), value)) {
                return t;
            }
        }
        return UNKNOWN;
    }

    public String getValue() {
        return mValue;
    }
}
