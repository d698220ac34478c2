/*
 * Walks each of a recorder's three event lists in order, reading every event's name, timestamp and
 * url, with invalidateChain as the entry point used when startNewPage cannot derive a new page.
 */
package app.webevent

// 遍历事件并读取其时间信息
fun processEvents(events: List<PageEvent>, isPreEvent: Boolean) {
    var startTs: Long = 0
    var lastTs: Long = 0

    events?.forEach { event ->
        if (startTs == 0L) startTs = event.timestamp
        if (lastTs == 0L) lastTs = event.timestamp

        if (isPreEvent){
            event.name
            event.timestamp
            event.timestamp
            event.url
        } else {
            event.name
            event.timestamp
            event.url
        }
        lastTs = event.timestamp
    }
}

// 遍历整个链路的各类事件
fun invalidateChain(chain: WebEventRecorder, reason: String) {
    // Before and during lists go through the pre-event branch, and the after list through the
    // other.
    processEvents(chain.beforeEvents, true)
    processEvents(chain.duringEvents, true)
    processEvents(chain.afterEvents, false)
}
