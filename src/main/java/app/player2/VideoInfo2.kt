/*
 * Holds the description of a video to play: a type code, url, title, entry, resolution settings
 * and a Bundle of extras. equals, hashCode and toString are written by hand over all eight
 * constructor fields. Two instances are therefore equal exactly when every field compares equal,
 * and equal instances hash alike.
 */
package app.player2

import android.os.Bundle
import com.bririlin.scank.player.framework.entity.VideoQuality

class VideoInfo2(
    private val bType : Int,
    val url: String?,
    val title: String?,
    private val entry: String?,
    private val defaultResolution: String?,
    private val windowStyle: String?,
    private val resolutionMap: Map<VideoQuality, String>?,
    val extra: Bundle?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoInfo2) return false

        if (bType != other.bType) return false
        if (url != other.url) return false
        if (title != other.title) return false
        if (entry != other.entry) return false
        if (defaultResolution != other.defaultResolution) return false
        if (windowStyle != other.windowStyle) return false
        if (resolutionMap != other.resolutionMap) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is seeded with bType, and each later field is folded in with the usual 31
        // multiplier; a null field adds 0, and Int overflow simply wraps.
        var result = bType
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (entry?.hashCode() ?: 0)
        result = 31 * result + (defaultResolution?.hashCode() ?: 0)
        result = 31 * result + (windowStyle?.hashCode() ?: 0)
        result = 31 * result + (resolutionMap?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text is labelled SKVideoInfo, not VideoInfo2.
        return "SKVideoInfo(bType=$bType, url=$url, title=$title, entry=$entry, defaultResolution=$defaultResolution, windowStyle=$windowStyle, resolutionMap=$resolutionMap, extra=$extra)"
    }

}
