/*
 * Describes a lossless resize request as a serializable algorithm. It holds either a preset
 * Resolution or an explicit target pair. It encodes itself through ServiceLazyHolder.primaryStore
 * as a JsonObject and as a string, and hands image processing to processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import app.config2.ServiceLazyHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import serial.PairAsStringSerializer

@Serializable
data class Resize private constructor(
  val resolution: Resolution?,
  @SerialName("target_resolution") @Serializable(PairAsStringSerializer::class) val targetResolution: Pair<Int, Int>?
) : Algorithm<AlgorithmEditResult> {
  @SerialName("task_type") override val taskType: String = "lossless_resize"

  override val product: String = taskType

  @SerialName("portrait_restoration") var portraitRestoration: Boolean = false
    private set

  constructor(resolution: Resolution?) : this(resolution, targetResolution = null)

  constructor(targetResolution: Pair<Int, Int>?) : this(resolution = null, targetResolution)

  @Serializable
  enum class Resolution {
    @SerialName("original") ORIGINAL,
    @SerialName("high_definition") HIGH_DEFINITION,
    @SerialName("full_high_definition") FULL_HIGH_DEFINITION,
    @SerialName("ultra_high_definition") ULTRA_HIGH_DEFINITION
  }

  override fun asJsonObject(): JsonObject {
    return ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject
  }

  /**
   * Reuses serialize(), so the trace record is the same JSON string the store produces.
   */
  override fun itraceRecord(): String {
    return serialize()
  }

  override suspend fun processImage(
      image: Algorithm.InputImage?,
      context: Algorithm.Context
  ): AlgorithmEditResult? {
    return processImageImpl(image, context)
  }

  fun serialize(): String {
    return ServiceLazyHolder.primaryStore.encodeToString(serializer(), this)
  }
}
