package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 节点的一项强度参数（调节值以百分比保存，例如 0.5 保存为 50）
 */
@Serializable
data class EffectIntensityData(
    /**
     * 参数key
     */
    @SerialName("key")
    val key: String = "",

    /**
     * 当前调节值（百分比）
     */
    @SerialName("intensity")
    var value: Float = 0f,

    /**
     * 最大调节值（百分比）
     */
    @SerialName("max")
    var max: Float = 100f,

    /**
     * 最小调节值（百分比）
     */
    @SerialName("min")
    var min: Float = 0f,

    /**
     * 调节步长
     */
    @SerialName("step")
    val step: Float = 1f,

    /**
     * 默认调节值
     */
    @SerialName("default")
    val defaultValue: Float = 0f,

    /**
     * 参数名称
     */
    @SerialName("name")
    val title: String = ""
) {

    /**
     * 当前调节值（0..1 比例）
     */
    @Transient
    var currentValue: Float = value / 100.0f

    /**
     * 最小调节值（比例）
     */
    @Transient
    var minValue: Float = min / 100.0f

    /**
     * 最大调节值（比例）
     */
    @Transient
    var maxValue: Float = max / 100.0f

    /**
     * 调节进度（比例）；写入时同步百分比值
     */
    var intensity: Float
        get() = currentValue
        set(progress) {
            currentValue = progress
            value = progress * 100.0f
        }

    /**
     * 由百分比值重新计算比例值
     */
    fun normalize() {
        currentValue = value / 100.0f
        minValue = min / 100.0f
        maxValue = max / 100.0f
    }

    /**
     * 复制一个内容相同的新实例（NodeWrapper.deepCopy 以此名调用）
     */
    fun b(): EffectIntensityData = copy()

    /**
     * 重新计算调节值（NodeWrapper.recycleIntensities 以此名调用）
     */
    fun h() = normalize()
}
