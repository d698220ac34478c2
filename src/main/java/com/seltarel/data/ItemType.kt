package com.seltarel.data

/**
 * Card types of the planet note feed; value is the number a FeedCardView reports as its type.
 * VOTE keeps the feed adapter's vote view type (2).
 */
enum class ItemType(val value: Int) {
    VOTE(2),
    SINGLE_LINE(3)
}
