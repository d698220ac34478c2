/*
 * Serializable processing details; every field is nullable and defaults to null when missing.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Process
 * description: 处理详情
 */
@Serializable
data class Process(
    val features: List<String>? = null,
    val size: String? = null,
    val clarity: String? = null,
    val query: String? = null,
    val scene: String? = null
){
    /**
     * Empty, but allows companion extension functions.
     */
    companion object
}
