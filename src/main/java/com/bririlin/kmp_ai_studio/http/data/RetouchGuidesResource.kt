/*
 * Kotlinx-serialization models for a retouch guides payload: an optional Info header and Area
 * sections whose banners reuse Info.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class RetouchGuidesResource(
    val info: Info? = null,
    val areas: List<Area> = emptyList(),
) {
    /**
     * With every field defaulted, a missing key decodes to an empty value instead of failing.
     */
    @Serializable
    data class Info(
        val code: String = "",
        val title: String = "",
        val cover: String = "",
        val link: String = "",
    )

    @Serializable
    data class Area(
        val id: Int = 0,
        val title: String = "",
        val banners: List<Info> = emptyList(),
    )
}
