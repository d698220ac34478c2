/*
 * Holds string identifiers for resolution tiers and special sources such as Dolby Vision, AI,
 * local and raw; compare against these constants rather than literals.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object ResolutionName {
    const val K2 = "2k"
    const val K4 = "4k"
    const val AI = "ai"
    const val DOLBY_VISION = "dolby_vision"
    const val HIGH = "high"
    const val LOW = "low"
    const val NORMAL = "normal"
    const val SUPER = "super"
    const val ULTRA_LOW = "ultra_low"
    const val UNKNOWN = "unknown"
    const val LOCAL = "local"
    const val RAW = "raw"
}
