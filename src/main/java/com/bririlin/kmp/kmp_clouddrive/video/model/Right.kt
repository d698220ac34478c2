/*
 * Holds string identifiers for the playback rights a user may hold.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object Right {
    const val NORMAL = "normal"
    const val RAW_COUPON = "raw_coupon"
    const val SVIP = "svip"

    /**
     * The stored string is z_vip, so match on the value.
     */
    const val SVIP_PLUS = "z_vip"
    const val TRIAL = "trial"
    const val FREE_LIMIT = "free_limit"
}
