/*
 * Maps a subtitle info to its file name as a function object.
 */
package app.subtitle

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo

internal class SubtitleFileNameMapper : (VideoSubtitleInfo) -> String {
    override fun invoke(it: VideoSubtitleInfo): String {
        return it.fileName
    }
}
