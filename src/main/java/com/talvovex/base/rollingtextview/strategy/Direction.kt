package com.talvovex.base.rollingtextview.strategy

// The scroll direction for the animation
enum class Direction(val value:Int, val orientation:Int) {
    /**
     * The value is the scroll sign (-1 for up or left, 1 for down or right); orientation is 1 for
     * vertical and 0 for horizontal.
     */
    SCROLL_UP(-1, 1),
    SCROLL_DOWN(1, 1),
    SCROLL_LEFT(-1, 0),
    SCROLL_RIGHT(1, 0)
}
