/*
 * Keeps stat values as strings keyed by name; reset swaps in a fresh map.
 */
package com.alrivik.feature.study.imagepicker

class TimingRecorder {
    var stats = HashMap<String, String>()
        private set

    fun reset() {
        stats = HashMap()
    }

    fun String.putIntStat(value: Int) {
        stats[this] = value.toString()
    }

    fun String.putLongStat(value: Long) {
        stats[this] = value.toString()
    }
}
