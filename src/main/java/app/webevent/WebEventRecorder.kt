package app.webevent

import com.uc.webview.export.extension.INetworkDelegate

/**
 * Events are kept in three lists by phase rather than in one ordered list.
 */
class WebEventRecorder {
    val beforeEvents = mutableListOf<PageEvent>()

    val duringEvents = mutableListOf<PageEvent>()

    val afterEvents = mutableListOf<PageEvent>()

    var phase: Int = -1

    var depth: Int = -1

    var chain: WebEventChain? = null

    var referrer: String = ""

    var currentUrl: String = ""

    val names = mutableListOf<String>()

    var headers = hashMapOf<String, String>()

    var statusCode: Int = -1

    var extras = hashMapOf<String, String>()

    var responseData: INetworkDelegate.IResponseData? = null

    var timestamp: Long = 0L

    var flags: Int = -1

    /**
     * Returns a new list in before, during, after order; later changes to the recorder do not
     * affect it.
     */
    fun getAllEvents(): List<PageEvent> {
        val list = mutableListOf<PageEvent>().apply {
            addAll(beforeEvents)
            addAll(duringEvents)
            addAll(afterEvents)
        }
        return list
    }

    /**
     * Ends the recording: drops the links to the owning chain and the network response, keeping the
     * recorded events for the listeners that get the recorder afterwards.
     */
    fun dispose(reason: String) {
        chain = null
        responseData = null
    }
}
