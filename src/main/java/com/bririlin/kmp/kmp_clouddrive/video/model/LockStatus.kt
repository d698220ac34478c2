/*
 * Two-state lock flag, either LOCKED or UNLOCK, nothing else.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class LockStatus{
    LOCKED,
    UNLOCK
}
