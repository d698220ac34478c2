/*
 * Supplies two user guide picture URLs, reading them from a CMS entry and returning hard-coded
 * defaults when the entry is missing or fails to decode.
 */
package editor.config

import app.config2.ServiceLazyHolder
import com.bririlin.kmp.base.cms.CMSService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

/**
 * Properties left out of the CMS JSON decode to empty strings, not to the default URLs, because
 * decoding never reads defaultConfig.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor.config.EditorUserGuideConfig")
data class EditorUserGuideConfig(
    val pic1: String = "",
    val pic2: String = ""
) {
    companion object {
        private val defaultConfig = EditorUserGuideConfig(
            pic1 = "http://files.example/file/1751819295740_976538801_6884_pic1.png",
            pic2 = "http://files.example/file/1751819306192_2813726343_6319_pic2.png"
        )

        fun loadConfig(): EditorUserGuideConfig {
            return try {
                CMSService.getMultiDataConfig("cms_brarelor_user_guide")?.let {
                    ServiceLazyHolder.primaryStore.decodeFromJsonElement<EditorUserGuideConfig>(serializer(), it)
                } ?: defaultConfig
            } catch (e: SerializationException) {
                // Other exceptions are not caught.
                defaultConfig
            }
        }
    }
}
