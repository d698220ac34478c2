package app.aistudio.model

import com.talvovex.publish.data.AIStudioPublishData

/**
 * What a publish request carries to the publish window: the works to publish (data), where the request came from
 * (enterFrom, source), whether the picture was edited first and whether it is an AI-studio result.
 */
class PublishParams {
    var enterFrom: String = ""

    var source: String? = null

    var data: AIStudioPublishData? = null

    var isEditPic: Boolean = false

    var isAiStudio: Boolean = false

    /** Builds the publish data from a deeplink's "data" JSON; null when absent or malformed. */
    fun parseData(json: String?): AIStudioPublishData? = PublishDataParser().parse(json)
}
