/*
 * Caches three voice-search settings read from remote config, treating a blank cached string as
 * not yet loaded so each value is fetched on first access and then reused.
 */
package app.runnable

import app.cms.PelreTo
import app.util5.StringUtils2

object VoiceSearchConfig {
    private var voiceSearchStyleConfig: String = ""

    private var realTimeContentConfig: String = ""

    private var preCheckNetworkConfig: String = ""

    private var preCheckNetworkEnabled: Boolean = true

    fun getVoiceSearchStyle(): String {
        if (StringUtils2.isBlank(voiceSearchStyleConfig)) {
            voiceSearchStyleConfig =
                PelreTo.getString("ai_cms_voice_search_style", "2")
        }
        return voiceSearchStyleConfig
    }

    fun isSearchStyleTwo(): Boolean {
        return getVoiceSearchStyle() == "2"
    }

    fun isPreCheckNetworkEnabled(): Boolean {
        // preCheckNetworkConfig only marks that the lookup happened; the real answer is kept in
        // preCheckNetworkEnabled, which is true when the config equals "1" (default "1").
        if (StringUtils2.isBlank(this.preCheckNetworkConfig)) {
            this.preCheckNetworkConfig = "1"
            this.preCheckNetworkEnabled =
                StringUtils2.equalsNullSafe(
                    PelreTo.getString(
                        "ai_enable_pre_check_network",
                        "1"
                    ),
                    "1"
                )
        }
        return this.preCheckNetworkEnabled
    }

    val isRealTimeContentEnabled: Boolean
        get() {
            // A blank config result stays blank, so the lookup repeats on each read until a
            // non-blank value arrives.
            if (StringUtils2.isBlank(realTimeContentConfig)) {
                realTimeContentConfig =
                    PelreTo.getString("cms_evo_ai_voice_display_real_time_content", "0")
            }
            return realTimeContentConfig == "1"
        }


}
