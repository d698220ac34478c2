/*
 * Holds an image URL with its width and height, each nullable and defaulting to null so JSON
 * missing any key still decodes.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import app.config2.ServiceLazyHolder
import kotlinx.serialization.Serializable

@Serializable
class ASHomeRefImage(
    var url: String? = null,
    var width: Int? = null,
    var height: Int? = null
) {

    companion object {
        /**
         * Decodes the string into ASHomeIdeaTemplateData rather than this class, using the shared
         * Json instance; malformed JSON throws instead of returning null.
         */
        fun createFrom(jsonString: String): ASHomeIdeaTemplateData? {
            val json = ServiceLazyHolder.json()
            return json.decodeFromString(ASHomeIdeaTemplateData.serializer(), jsonString)
        }
    }

}
