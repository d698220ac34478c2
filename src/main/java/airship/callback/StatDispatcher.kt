package airship.callback

import app.servicelocator.ServiceLocator

/**
 * Picks up the process-wide [EventListener2] via the service
 * locator and forwards all calls.
 */
object StatDispatcher : EventListener2 {

    /** This object, as callers name it. */
    @JvmField
    val instance: StatDispatcher = this

    @JvmStatic
    fun getInstance(): StatDispatcher = this

    /**
     * Resolved once when the object is first touched; a missing registration throws there, so
     * every later call assumes a delegate exists.
     */
    private val delegate: EventListener2 =
        ServiceLocator.getInstances(EventListener2::class.java, false)!! as EventListener2

    override fun onEvent(page: String?, params: MutableMap<String?, String?>?) {
        delegate.onEvent(page, params)
    }

    override fun onResult(status: Int, statEvent: StatEvent?, params: MutableMap<String?, String?>?) {
        delegate.onResult(status, statEvent, params)
    }

    override fun onWindowOpen(event: StatEvent, info: MutableMap<String?, String?>?) {
        delegate.onWindowOpen(event, info)
    }

    override fun onWindowClose(event: StatEvent, info: MutableMap<String?, String?>?) {
        delegate.onWindowClose(event, info)
    }

    /**
     * Every argument is forwarded unchanged, including nulls.
     */
    override fun onReport(
        spmA: String?,
        status: Int,
        category: String?,
        action: String?,
        label: String?,
        value: String?,
        params: MutableMap<String?, String?>?
    ) {
        delegate.onReport(spmA, status, category, action, label, value, params)
    }

    // The same calls for Kotlin callers holding a read-only Map<String, String>.

    @JvmName("onEventMap")
    fun onEvent(page: String?, params: Map<String, String>) {
        onEvent(page, HashMap<String?, String?>(params))
    }

    @JvmName("onResultMap")
    fun onResult(status: Int, statEvent: StatEvent?, params: Map<String, String>) {
        onResult(status, statEvent, HashMap<String?, String?>(params))
    }

    @JvmName("onWindowOpenMap")
    fun onWindowOpen(event: StatEvent, info: Map<String, String>) {
        onWindowOpen(event, HashMap<String?, String?>(info))
    }

    @JvmName("onWindowCloseMap")
    fun onWindowClose(event: StatEvent, info: Map<String, String>) {
        onWindowClose(event, HashMap<String?, String?>(info))
    }

    // The video stat helpers build their params as MutableMap<String, String?>.
    @JvmName("onWindowOpenNullableMap")
    fun onWindowOpen(event: StatEvent, info: MutableMap<String, String?>) {
        onWindowOpen(event, HashMap<String?, String?>(info))
    }

    @JvmName("onWindowCloseNullableMap")
    fun onWindowClose(event: StatEvent, info: MutableMap<String, String?>) {
        onWindowClose(event, HashMap<String?, String?>(info))
    }

    // Short names the player's Kotlin stat code uses: a click is reported as a window open and an
    // exposure as a window close (as the other video stat callers do), an event with an id as a
    // result, a named custom event as an event and a full commit as a report.

    fun click(event: StatEvent, params: Map<String, String?>?) {
        onWindowOpen(event, params?.let { HashMap<String?, String?>(it) })
    }

    fun expose(event: StatEvent, params: Map<String, String?>?) {
        onWindowClose(event, params?.let { HashMap<String?, String?>(it) })
    }

    fun event(eventId: Int, event: StatEvent?, params: Map<String, String?>?) {
        onResult(eventId, event, params?.let { HashMap<String?, String?>(it) })
    }

    fun customEvent(name: String?, params: Map<String, String?>?) {
        onEvent(name, params?.let { HashMap<String?, String?>(it) })
    }

    fun commitEvent(
        page: String?,
        eventId: Int,
        arg1: String?,
        arg2: String?,
        arg3: String?,
        arg4: String?,
        params: Map<String, String?>?
    ) {
        onReport(page, eventId, arg1, arg2, arg3, arg4, params?.let { HashMap<String?, String?>(it) })
    }
}
