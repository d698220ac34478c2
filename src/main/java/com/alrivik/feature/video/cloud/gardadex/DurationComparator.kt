/*
 * Orders pairs by their first value only, so pairs with equal first values compare as equal.
 */
package com.alrivik.feature.video.cloud.gardadex

class DurationComparator : Comparator<Pair<Int, Int>> {
    override fun compare(o1: Pair<Int, Int>, o2: Pair<Int, Int>): Int {
        return o1.first.compareTo(o2.first)
    }
}
