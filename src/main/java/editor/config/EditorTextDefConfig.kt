/*
 * Loads text definition entries from a CMS entry and falls back to a built-in default when the
 * entry is absent or cannot be decoded.
 */
package editor.config

import app.config2.ServiceLazyHolder
import com.bririlin.kmp.base.cms.CMSService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor.config.EditorTextDefConfig")
data class EditorTextDefConfig(
    @SerialName("def_list")
    val defList: List<EditorTextDefValue> = emptyList()
) {
    companion object {
        /**
         * Fallback holding one entry whose matchKey is "*", built once and returned by every
         * failed load.
         */
        private val defaultConfig = EditorTextDefConfig(
            listOf(
                EditorTextDefValue(matchKey = "*")
            )
        )

        fun loadConfig(): EditorTextDefConfig {
            return try {
                CMSService.getMultiDataConfig("cms_brarelor_text_def_config")?.let {
                    ServiceLazyHolder.primaryStore.decodeFromJsonElement<EditorTextDefConfig>(serializer(), it)
                } ?: defaultConfig
            } catch (e: SerializationException) {
                // Only decoding failures end here; other exceptions from the CMS lookup or the
                // decoder reach the caller.
                defaultConfig
            }
        }
    }
}
