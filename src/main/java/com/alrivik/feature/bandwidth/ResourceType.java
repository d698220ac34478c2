/*
 * Maps resource type names, in any letter case, to enum constants that each carry a value string,
 * with OTHERS as the fallback.
 */
package com.alrivik.feature.bandwidth;

import androidx.annotation.Keep;

import java.util.Locale;

@Keep
public enum ResourceType {
    /**
     * UCache
     */
    UCACHE("UCache"),
    QIGSAW(""),
    PARS("Pars"),
    LIB("Lib"),
    /**
     * 兜底其他类型
     */
    OTHERS("Others");

    /**
     * For UCACHE, PARS, LIB and OTHERS, lowercasing this value gives a name that map turns back
     * into the same constant.
     */
    private String mValue;

    ResourceType(String value) {
        this.mValue = value;
    }

    public static ResourceType map(String value) throws IllegalArgumentException {
        ResourceType result;
        // Locale.ROOT keeps lowercasing independent of device locale, so Splits and QIGSAW both
        // give QIGSAW and any unknown name gives OTHERS; a null value throws NullPointerException
        // here.
        switch (value.toLowerCase(Locale.ROOT)) {
            case "qigsaw":
            case "splits":
                result = QIGSAW;
                break;
            case "ucache":
                result = UCACHE;
                break;
            case "pars":
                result = PARS;
                break;
            case "lib":
                result = LIB;
                break;
            case "others":
            default:
                result = OTHERS;
                break;
        }
        return result;
    }

    public String getValue() {
        return mValue;
    }
}
