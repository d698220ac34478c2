package com.bririlin.warmer;

/**
 * Four constants with no fields; their ordinals follow declaration order.
 */
enum WarmerUtils$ZeroSides {
    NONE,
    LEFT,
    RIGHT,
    BOTH
}
