package com.alrivik.feature.study.testpaper.model;

/**
 * getValue is the string sent as the request "mode" field.
 */
public enum TopicAdjustApi$Mode {
    loose("loose"),  // 宽松
    tight("tight"),  // 紧密
    ;
    private final String mValue;

    TopicAdjustApi$Mode(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
