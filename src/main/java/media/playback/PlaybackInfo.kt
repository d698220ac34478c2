/*
 * Holds the description of one media item for playback; the index and trackInfo parameters are
 * accepted but not stored as properties.
 */
package media.playback

import com.uc.mirror.TrackState

class PlaybackInfo(
    index: Int,
    val title: String?,
    val url: String,
    val coverUrl: String?,
    val subtitle: String?,
    val duration: Int,
    val cloud: Boolean,
    val local: Boolean,
    val position: Int,
    val language: String?,
    val format: String?,
    val page: String?,
    val episode: String?,
    val stat: Map<String, String>,
    val fromFlutterBiz: String,
    trackInfo: TrackState?,
    val cacheKey: String?,
    val bizExtra: Map<String, Any>,
    val keepAlive: Boolean
) {
    /**
     * Prints only a subset of the fields for logging; enhanceInfo is always printed as null.
     */
    override fun toString(): String {
        return "fromFlutterBiz:$fromFlutterBiz title:$title url:$url isLocal:$local isCloud:$cloud pos:$position dur:$duration format:$format page:$page enhanceInfo:null cacheKey:${cacheKey}"
    }
}
