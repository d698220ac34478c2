/*
 * Names the ad strategy kinds by the string codes used in strategy data, and maps a code back to
 * its constant.
 */
package com.belnotec.adversdk.strategy;

import android.text.TextUtils;

/**
 * 广告策略类型
 */
public enum StrategyType {
    /**
     * 默认策略
     */
    DEFAULT("-1"),

    /**
     * PD 对比
     */
    PD_COMPETE("0"),

    /**
     * 混合竞价
     */
    MIX_COMPETE("1");

    private String mValue;

    StrategyType(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Matches with TextUtils.equals, so a null code is compared without throwing; any code other
     * than "-1", "0" or "1", including null, falls back to DEFAULT.
     */
    public static StrategyType getTypeByValue(String value) {
        for (StrategyType type : values()) {
            if (TextUtils.equals(type.getValue(), value)) {
                return type;
            }
        }

        return DEFAULT;
    }
}
