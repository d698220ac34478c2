/*
 * Holds a filter's intensity, min and max as serialized, and derives three non-serialized values,
 * each divided by 100, that can be changed at run time. The normalized values are computed from
 * the serialized ones when an instance is created. deepCopy carries over any changed normalized
 * values, while recalculate resets them from the serialized ones. For example, an intensity of 50
 * gives a normalizedIntensity of 0.5.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class EffectIntensity(
    /**
     * 滤镜key
     */
    @SerialName("key")
    val key: String = "",

    /**
     * 滤镜当前默认调节值
     */
    @SerialName("intensity")
    private val originIntensity: Float = 0.5f,

    /**
     * 滤镜最小调节值
     */
    @SerialName("min")
    private val originMin: Float = 0.0f,

    /**
     * 滤镜最大调节值
     */
    @SerialName("max")
    private val originMax: Float = 1.0f,

    /**
     * 滤镜名称
     */
    @SerialName("name")
    val name: String? = null
) {

    /**
     * 当前默认强度值
     */
    @Transient
    var normalizedIntensity: Float = originIntensity / 100.0f

    /**
     * 最大默认强度值
     */
    @Transient
    var normalizedMax: Float = originMax / 100.0f

    /**
     * 最小默认强度值
     */
    @Transient
    var normalizedMin: Float = originMin / 100.0f

    /**
     * 复制一个内容相同的新实例
     */
    fun deepCopy(): EffectIntensity =
        EffectIntensity(key, originIntensity, originMin, originMax, name).also {
            // Copying these after construction keeps any values changed since creation, since the
            // constructor alone would recompute them from the serialized fields.
            it.normalizedIntensity = normalizedIntensity
            it.normalizedMax = normalizedMax
            it.normalizedMin = normalizedMin
        }

    /**
     * 重新计算调节值
     */
    fun recalculate() {
        // Discards run-time changes: an originMax of 80 sets normalizedMax back to 0.8.
        normalizedIntensity = originIntensity / 100.0f
        normalizedMax = originMax / 100.0f
        normalizedMin = originMin / 100.0f
    }
}
