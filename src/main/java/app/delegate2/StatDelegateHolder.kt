package app.delegate2

import app.stat4.PageIdentity
import app.stat4.StatEvent

/**
 * Reporting through the default throws, so stats calls made before setup fail instead of being
 * dropped.
 */
object StatDelegateHolder {

    /** The holder itself, for callers that write StatDelegateHolder.instance. */
    val instance: StatDelegateHolder
        get() = this

    /** Custom event through the delegate (same arguments as StatsReporter.reportEvent). */
    fun trackEvent(
        eventId: String?,
        eventType: Int,
        controlName: String,
        pageUrl: String?,
        properties: Map<String, String?>?
    ) {
        delegate.reportEvent(eventId, eventType, controlName, pageUrl, properties)
    }

    /** Sends the event with its params through the delegate (StatsReporter.track). */
    fun track(event: StatEvent?, params: Map<String, String>?) {
        delegate.track(event, params)
    }

    /** Same as [track]. */
    fun sendEvent(event: StatEvent?, params: Map<String, String>?) {
        track(event, params)
    }

    /**
     * Every report method throws here; callers are not shielded from reports made too early.
     */
    var delegate: StatsReporter = object : StatsReporter {
        override fun reportEvent(
            eventId: String?,
            eventType: Int,
            controlName: String,
            pageUrl: String?,
            properties: Map<String, String?>?
        ) {
            throw NotImplementedError("init stat delegate first.")
        }

        override fun reportSuccess(event: StatEvent?, extra: Map<String, String>?) {
            throw NotImplementedError("init stat delegate first.")
        }

        // Unlike the other report methods, controlEvent is non-null here, so callers must always
        // supply one.
        override fun reportStatus(status: Int, controlEvent: StatEvent, extra: Map<String, String>?) {
            throw NotImplementedError("init stat delegate first.")
        }

        override fun reportFailure(event: StatEvent?, extra: Map<String, String>?) {
            throw NotImplementedError("init stat delegate first.")
        }

        override fun reportInfo(event: PageIdentity?, extra: Map<String, String>?) {
            throw NotImplementedError("init stat delegate first.")
        }
    }
}
