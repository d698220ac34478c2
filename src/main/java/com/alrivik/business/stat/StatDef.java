package com.alrivik.business.stat;

/**
 * Groups the nested types that callers name as StatDef.*.
 */
public final class StatDef {

    /**
     * getValue() gives the short code that sendStat() requires to be non-empty.
     */
    public enum Priority {
        FORCED("forced"),
        IMPORTANT("impot"),
        NORMAL("nbusi");

        private String mValue;

        Priority(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
