/*
 * Carries one video's cast parameters by copying the constructor arguments into properties, some
 * of them renamed: volume becomes mediaName, isCloud becomes cloud and isLocal becomes local. Only
 * url, local and tag can change after construction.
 */
package com.uc.mirror

class CastVideoInfo(id: Int, title: String?, url: String, volume: String?, duration: Int, isCloud: Boolean, isLocal: Boolean, position: Int, fid: String?, format: String?, page: String?, stat: Map<String, String>, fromFlutterBiz: String, enhanceInfo: TrackState?, cacheKey: String?) {
    val title: String?
    var url: String
    val mediaName: String?
    val duration: Int
    val cloud: Boolean
    var local: Boolean
    val enhanceInfo: TrackState?
    private val cacheKey: String?
    val position: Int
    val fromFlutterBiz: String
    val format: String?
    val page: String?
    val stats: MutableMap<String, String>

    init {
        this.title = title
        this.url = url
        mediaName = volume
        this.duration = duration
        cloud = isCloud
        local = isLocal
        this.position = position
        this.fromFlutterBiz = fromFlutterBiz
        this.format = format
        this.page = page
        // HashMap(stat) copies the entries, so later changes to the caller's map do not show up in
        // stats, and changes to stats do not reach the caller's map.
        this.stats = HashMap(stat)
        this.enhanceInfo = enhanceInfo
        this.cacheKey = cacheKey
    }

    var tag = ""

    // The names the cast code reads them by.
    var isLocal: Boolean
        get() = local
        @JvmName("setIsLocal") set(value) { local = value }
    val isCloud: Boolean
        get() = cloud
    override fun toString(): String {
        return "fromFlutterBiz:" + fromFlutterBiz + " title:" + title + " url:" + url + " isLocal:" + local + " isCloud:" + cloud + " pos:" + position + " dur:" + duration + " format:" + format + " page:" + page + " enhanceInfo:" + enhanceInfo + " cacheKey:" + cacheKey
    }
}
