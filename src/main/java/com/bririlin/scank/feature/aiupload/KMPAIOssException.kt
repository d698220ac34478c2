/*
 * Exception that carries a numeric code alongside the message it passes to Exception.
 */
package com.bririlin.scank.feature.aiupload

class KMPAIOssException(
    val code: Int,
    message: String
) : Exception(message)
