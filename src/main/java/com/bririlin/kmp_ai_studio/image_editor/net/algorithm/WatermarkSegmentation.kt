/*
 * Describes a watermark segmentation request whose only declared property is its fixed task type.
 * It encodes itself through ServiceLazyHolder.primaryStore and hands image processing to
 * processImageImpl.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import app.config2.ServiceLazyHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

@Serializable
class WatermarkSegmentation : Algorithm<AlgorithmEditResult> {
  @SerialName("task_type") override val taskType: String = "watermark_segmentation"

  override val product: String = taskType

  override fun asJsonObject(): JsonObject {
    return ServiceLazyHolder.primaryStore.encodeToJsonElement(serializer(), this).jsonObject
  }

  override fun itraceRecord(): String {
    // Returns an empty trace record, unlike Resize, which records its serialized JSON.
    return ""
  }

  override suspend fun processImage(
      image: Algorithm.InputImage?,
      context: Algorithm.Context
  ): AlgorithmEditResult? {
    return processImageImpl(image, context)
  }
}
