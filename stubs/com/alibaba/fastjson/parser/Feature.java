// Stand-in for the maker's fastjson library (kept off registries by the project rules): parser switches as a bit mask.
package com.alibaba.fastjson.parser;

public enum Feature {
    /** Decimal numbers become BigDecimal (else Double). */
    UseBigDecimal;

    private final int mask;

    Feature() {
        mask = 1 << ordinal();
    }

    public final int getMask() {
        return mask;
    }

    public static boolean isEnabled(int features, Feature feature) {
        return (features & feature.mask) != 0;
    }
}
