/*
 * Serializable metadata whose total is read from the _total key and stays null when absent.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponseMetaData(
    @SerialName("_total")
    val total: Int? = null
)
