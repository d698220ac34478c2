/*
 * Keep-annotated value pair holding a tool tag's text and background color ints.
 */
package com.alrivik.feature.searchpage.aitool

import androidx.annotation.Keep

@Keep
data class AiToolTagColor(
    val textColor: Int,
    val backgroundColor: Int,
)
