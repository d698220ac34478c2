package com.bririlin.warmer;

/**
 * Groups the nested types that callers name as WarmerUtils.*.
 */
public final class WarmerUtils {

    /**
     * Four constants with no fields; their ordinals follow declaration order.
     */
    enum ZeroSides {
        NONE,
        LEFT,
        RIGHT,
        BOTH
    }
}
