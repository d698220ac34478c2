/*
 * Maps a subtitle to its file name for joinToString, giving "null" when there is no name.
 */
package episode.regex

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class SubtitleFileNameGetter : (SubtitleInfo) -> CharSequence {
    override fun invoke(info: SubtitleInfo): CharSequence {
        return info.fileName.toString()
    }
}
