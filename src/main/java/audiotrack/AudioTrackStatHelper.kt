package audiotrack

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/**
 * Stat parameters of the audio tracks of the playing video: how many there are, how many have
 * neither a usable title nor language, and the display name of the current one ("" for none).
 */
object AudioTrackStatHelper {

    @JvmStatic
    fun buildStatParams(tracks: List<AudioTrackInfo>?, current: AudioTrackInfo?): Map<String, String> {
        val list = tracks ?: emptyList()
        val unknown = list.count {
            AudioTrackFormatter.isAudioTrackLanguageNameWrong(it.title) &&
                AudioTrackFormatter.isAudioTrackLanguageNameWrong(it.language)
        }
        return hashMapOf(
            "language_total_num" to list.size.toString(),
            "language_name_error_num" to unknown.toString(),
            "default_language_name" to (current?.let { AudioTrackFormatter.getAudioTrackLanguageName(it) } ?: ""),
        )
    }
}
