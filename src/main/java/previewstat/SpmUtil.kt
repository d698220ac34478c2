package previewstat

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent

/**
 * Spm of the full-screen AI video preview page (page_ai_video_player, business ai_mobile_video)
 * and its back-exit click, as the preview windows report them.
 */
class SpmUtil private constructor() {

    /** The page spm the preview window reports itself under. */
    fun currentSpm(): String = PAGE_SPM

    /** Reports that the page was left with the back key; params are the view model's stat params. */
    fun statBackExit(params: Map<String, String>?) {
        val map = HashMap<String, String>()
        params?.let { map.putAll(it) }
        StatAgent.q(BACK_EXIT, map)
    }

    companion object {
        private val PAGE_SPM = SpmUtils.withPrefixAndTwoParts("ai_video_player", "0", "0")

        private val BACK_EXIT: StatEvent = StatEvent.of(
            "page_ai_video_player", "back_exit_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_player", "back_exit", "click"),
            "ai_mobile_video"
        )

        @JvmStatic
        val instance: SpmUtil = SpmUtil()
    }
}
