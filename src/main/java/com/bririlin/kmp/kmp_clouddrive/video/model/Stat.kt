/*
 * Holds a set of optional string values serialized with kotlinx.serialization under snake_case
 * keys; every field defaults to null, so a key absent from the input decodes as null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Stat(
    @SerialName("obj_key")
    val objKey: String? = null,
    @SerialName("name_space")
    val nameSpace: String? = null,
    @SerialName("member_type")
    val memberType: String? = null,
    @SerialName("respond_scene")
    val respondScene: String? = null,
    @SerialName("file_source")
    val fileSource: String? = null,
    @SerialName("entry")
    val entry: String? = null,
    @SerialName("vcode")
    val vCode: String? = null,
    @SerialName("title")
    val title: String? = null,
    @SerialName("page_url")
    val pageUrl: String? = null,
    @SerialName("default_resolution")
    val defaultResolutionName: String? = null,
    @SerialName("origin_default_resolution")
    val originDefaultResolutionName: String? = null,
    @SerialName("local_file_path")
    val localFilePath: String? = null
)
