/*
 * Holds an outpainting request made of a target shape, the original image shape, a center point
 * and a rotation angle, with the task type fixed to outpainting and reused as the product. The
 * same serialized form backs both asJsonObject and the trace record, and both go through
 * ServiceLazyHolder.primaryStore, while processImage delegates to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import serial.PairAsStringSerializer
import app.config2.ServiceLazyHolder

/**
 * The two Int shapes go through PairRevIntAsStringSerializer, while the Float center uses
 * PairAsStringSerializer without that wrapper.
 */
@Serializable
class Outpainting(
    @Serializable(with = PairRevIntAsStringSerializer::class)
    @SerialName("outpainting_shape")
    val shape: Pair<Int, Int>?,
    @Serializable(with = PairRevIntAsStringSerializer::class)
    @SerialName("outpainting_ori_image_shape")
    val imageShape: Pair<Int, Int>?,
    @Serializable(with = PairAsStringSerializer::class)
    @SerialName("outpainting_central_point_location")
    val center: Pair<Float, Float>?,
    @SerialName("outpainting_rotation_angle")
    val angle: Int,
) : Algorithm<AlgorithmEditResult> {
    @SerialName("task_type")
    override val taskType: String = "outpainting"
    override val product: String = taskType

    override fun asJsonObject() =
        ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject

    fun serialize(): String = ServiceLazyHolder.primaryStore.encodeToString(serializer(), this)
    override fun itraceRecord(): String = serialize()

    override suspend fun processImage(
        image: Algorithm.InputImage?,
        context: Algorithm.Context
    ): AlgorithmEditResult? = processImageImpl(image, context)
}
