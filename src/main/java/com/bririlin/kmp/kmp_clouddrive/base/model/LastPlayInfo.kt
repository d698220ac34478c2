/*
 * Serializable holder for one nullable time value, null when the key is absent.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model

import kotlinx.serialization.Serializable

@Serializable
data class LastPlayInfo(
    val time : Long?=null,
)
