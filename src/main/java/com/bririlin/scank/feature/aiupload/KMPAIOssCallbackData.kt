/*
 * Serializable data of six string fields; the property names are used unchanged as the serialized
 * keys.
 */
package com.bririlin.scank.feature.aiupload

import kotlinx.serialization.Serializable

@Serializable
data class KMPAIOssCallbackData(
  val ws_gid: String,
  val material_id: String,
  val material_url: String,
  val material_cdn_url: String,
  val file_name: String,
  val file_type: String,
)
