package app.subtitle.click

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData

class SubtitleLanguage(val languageName: String) : SubtitleDisplayable {
    // The subtitle views read the language code as code or language.
    val code: String
        get() = languageName

    val language: String
        get() = languageName

    /**
     * Looks up the name from the stored key on every call.
     */
    override val displayName: String
        get() = SubtitleAICheckData.getLanguageName(languageName)
}
