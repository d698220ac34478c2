package app.webevent

// 遍历事件并读取其时间信息
fun processEvents(events: List<PageEvent>, isPreEvent: Boolean) {
    var startTs: Long = 0
    var lastTs: Long = 0

    // startTs and lastTs take the first event's timestamp; lastTs then tracks each event in turn,
    // and an empty list leaves both at 0.
    events?.forEach { event ->
        if (startTs == 0L) startTs = event.getTimestamp()
        if (lastTs == 0L) lastTs = event.getTimestamp()

        if (isPreEvent){
            event.getName()
            event.getTimestamp()
            event.getTimestamp()
            event.getUrl()
        } else {
            event.getName()
            event.getTimestamp()
            event.getUrl()
        }
        lastTs = event.getTimestamp()
    }
}

// 遍历整个链路的各类事件
fun invalidateChain(chain: WebEventRecorder, reason: String) {
    processEvents(chain.getBeforeEvents(), true)
    processEvents(chain.getDuringEvents(), true)
    processEvents(chain.getAfterEvents(), false)
}
