package com.alrivik.feature.mellazo2.bean

import androidx.annotation.Keep

/**
 * A finished picture generation as the result page shows it: the query, the parameters it was
 * generated with and the messages whose meta data carry the result images.
 */
@Keep
class MellaZoGenerateData {
    var query: String? = null
    var params: Params? = null
    var messages: List<Message?>? = null

    /** When the generation is expected to finish, in epoch seconds (the loading view shows it). */
    var estimatedCompletionTime: Long? = null

    /** One result message; its meta data holds the images, queries and videos. */
    @Keep
    class Message {
        var metaData: MetaData? = null
    }

    /** The generation parameters: template, size and the chosen features (styles). */
    @Keep
    class Params {
        var templateId: String? = null
        var templateName: String? = null
        var size: String? = null
        var features: List<String>? = null
    }
}
