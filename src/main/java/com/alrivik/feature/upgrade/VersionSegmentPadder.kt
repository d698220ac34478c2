package com.alrivik.feature.upgrade

import callback.BooleanCallback

/**
 * Turns one numeric version segment (from VersionStringMapper) into a fixed three-digit string, so
 * that joined segments compare as strings in version order: 10.0.0 becomes "010000000".
 */
class VersionSegmentPadder : BooleanCallback {
    override fun invoke(segment: Any?): String {
        val value = (segment as? Number)?.toInt() ?: 0
        return String.format(java.util.Locale.US, "%03d", value)
    }
}
