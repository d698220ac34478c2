/*
 * Names the kind of load requested: the initial one, or one before or after.
 */
package com.bririlin.kmp.kmp_clouddrive.video

enum class Load {
    LOAD_INIT,
    LOAD_BEFORE,
    LOAD_AFTER,
}
