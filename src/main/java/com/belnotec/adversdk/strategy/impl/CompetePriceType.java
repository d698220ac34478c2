/*
 * Names the bidding kinds by the string codes found in an entry's adSdkType field, and maps a code
 * back to its constant.
 */
package com.belnotec.adversdk.strategy.impl;

import android.text.TextUtils;

/**
 * 竞价类型
 */
public enum CompetePriceType {

    /**
     * 未知类型，兼容
     */
    UNKNOWN("unknown"),

    /**
     * PD竞价
     */
    PD_PRICE("sdk_pd"),

    /**
     * RTB竞价
     */
    RTB_PRICE("sdk_rtb");

    private String mValue;

    CompetePriceType(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Matches with TextUtils.equals, so null is handled; any code other than "sdk_pd" or "sdk_rtb"
     * yields UNKNOWN, which the candidate builders treat as a reason to skip the entry in mixed
     * mode.
     */
    public static CompetePriceType getTypeByValue(String value) {
        for (CompetePriceType type : values()) {
            if (TextUtils.equals(type.getValue(), value)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
