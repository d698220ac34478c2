/*
 * Integer codes naming where a playback request came from, kept as compile-time constants. Callers
 * inline the values, so changing one means recompiling its users.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object BFrom {
    const val FROM_CLOUD                = 100001
    const val FROM_CACHE                = 100002
    const val FROM_SHELL                = 100003
    const val FROM_ONLINE_PLAY          = 100009
    const val FROM_EPISODES             = 100014
    /**
     * Unlike its neighbours, this value has seven digits.
     */
    const val FROM_LIVE                 = 1000015  // 实况
    const val FROM_ANTHOLOGY             = 100017  // 选集来源

    /**
     * All codes in this object are distinct, so a new code must not reuse any value listed here.
     */
    const val FROM_WEB_CORE             = 100000
    const val FROM_LITTER_WIN           = 100004
    const val FROM_SEARCH               = 100005
    const val FROM_WEB_SWITCH_QUALITY   = 100006
    const val FROM_FLUTTER              = 100007
    const val FROM_CACHE_P2P_DOWNLOADING = 100008
    const val FROM_THIRD                = 100010
    const val FROM_JSAPI_LOCAL_FILE     = 100011

    const val FROM_SNIFF                = 100012
    const val FROM_FLOATING             = 100013
    // 高考
    const val FROM_GAOKAO              = 100016
    /**
     * The only negative code, set apart from the positive range.
     */
    const val FROM_UNKNOWN              = -2
}
