/*
 * Membership tier names held as plain string constants rather than an enum.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object MemberType {
    val NORMAL = "NORMAL"
    val VIP = "VIP"
    /**
     * The property name differs from its string value here, as with SVIP_PLUS.
     */
    val SVIP = "SUPER_VIP"
    val UNKNOWN = "UNKNOWN"
    val EXP_VIP = "EXP_VIP"
    val EXP_SVIP = "EXP_SVIP"
    val SVIP_PLUS = "Z_VIP"
}
