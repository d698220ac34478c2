/*
 * Defines the contract for image-processing tasks. Each implementation names its product and task
 * type, encodes itself as a JsonObject, and returns a subtype of AlgorithmResult from a suspending
 * processImage call. That call takes its input either as a URL or as raw bytes.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.json.JsonObject

interface Algorithm <out R : AlgorithmResult>{
    val product: String

    val taskType: String

    data class Context(
        val timeout: Long = Long.MAX_VALUE,
        val stats: Map<String, String> = emptyMap()
    )

    sealed class InputImage {
        data class URL(val url: String?) : InputImage()
        class Bytes(val bytes: ByteArray?) : InputImage(){
            val format: String?
                get() {
                    // Detects the format from leading magic bytes, masking each byte with 0xFF so
                    // it is compared as unsigned; null, too-short or unmatched data yields null.
                    if (bytes == null) return null
                    // JPG：FF D8
                    if (bytes.size >= 2 &&
                        (bytes[0].toInt() and 0xFF) == 0xFF &&
                        (bytes[1].toInt() and 0xFF) == 0xD8
                    ) return "JPG"
                    // PNG：89 50 4E 47
                    if (bytes.size >= 4 &&
                        (bytes[0].toInt() and 0xFF) == 0x89 &&
                        (bytes[1].toInt() and 0xFF) == 0x50 &&
                        (bytes[2].toInt() and 0xFF) == 0x4E &&
                        (bytes[3].toInt() and 0xFF) == 0x47
                    ) return "PNG"
                    return null
                }
        }
    }

    fun asJsonObject(): JsonObject
    suspend fun processImage(image: InputImage?, context: Context = Context(5000L)): R?
    fun itraceRecord(): String
}
