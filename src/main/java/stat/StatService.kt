package stat

import airship.callback.StatDispatcher

/**
 * Custom stat events in the page/event-id/arguments form: each one is handed to the app's stat
 * dispatcher as a report (page, event id, three arguments and the property map).
 */
object StatService {

    @JvmStatic
    fun commitEvent(
        page: String?,
        eventId: Int,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        arg4: String?,
        properties: Map<String, String?>?,
    ) {
        StatDispatcher.onReport(page, eventId, arg1, arg2, arg3, arg4, properties?.let { HashMap<String?, String?>(it) })
    }
}
