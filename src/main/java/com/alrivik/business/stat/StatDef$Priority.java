package com.alrivik.business.stat;

/**
 * getValue() gives the short code that sendStat() requires to be non-empty.
 */
public enum StatDef$Priority {
    FORCED("forced"),
    IMPORTANT("impot"),
    NORMAL("nbusi");

    private String mValue;

    StatDef$Priority(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
