/*
 * A single business type code, held as a plain non-const value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object BType {
    val CLOUD_DRIVE: Int = 3
}
