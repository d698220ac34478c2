package app.aistudio.model

import com.talvovex.publish.data.AIStudioPublishData

/**
 * What the publish page is opened with: the works to publish, whether the creation info block is
 * hidden, and the activity the work is entered for (null when none was picked before).
 */
class RouteData {
    var publishData: AIStudioPublishData? = null

    var hideCreationInfo: Boolean = false

    @JvmField
    var activityInfo: PublishActivityInfo? = null
}

/** An activity a published work is entered for: its code and title. */
class PublishActivityInfo(
    var activityCode: String? = null,
    var activityTitle: String? = null
)
