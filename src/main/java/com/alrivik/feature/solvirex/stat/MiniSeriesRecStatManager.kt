package com.alrivik.feature.solvirex.stat

object MiniSeriesRecStatManager {

    private val apis = ArrayList<MiniSeriesRecStatApi>()

    fun createApi(): MiniSeriesRecStatApi {
        val api = MiniSeriesRecStatApi()
        apis.add(api)
        return api
    }

    // Newest api first; only the first one holding a matching entry handles the data
    fun dispatchPlayData(data: HashMap<String, String>) {
        if (apis.isEmpty()) return
        // Iterated on a reversed copy, so a removal during dispatch cannot disturb the loop.
        for (api in apis.reversed()) {
            if (api.findPendingEntry(data) != null) { api.finishPlayback(data); break }
        }
    }

    fun removeApi(api: MiniSeriesRecStatApi) { apis.remove(api) }
}
