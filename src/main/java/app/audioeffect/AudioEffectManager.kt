/*
 * Keeps one lazily loaded audio effect configuration read from CMSService and returns per-effect
 * config strings and guide image paths from it. The first call to getEffectConfig, getGuidePath or
 * hasConfig hands loadConfig to ThreadManager.r(3) and clears needsLoad, so early callers may
 * still see a null config and get null or false. loadConfig puts the CMS save path in front of the
 * guide image names and the voice_neural file, then formats that path into voice_config and
 * noise_detect_config.
 */
package app.audioeffect

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.alrivik.feature.video.aiaudioeffect.model.AudioEffectConfig
import com.ucweb.common.util.thread.ThreadManager
import java.io.File

class AudioEffectManager private constructor() {

    /**
     * Nested holder whose companion object creates the single manager the first time it is
     * accessed.
     */
    private class ManagerHolder {
        val manager: AudioEffectManager = AudioEffectManager()
        companion object {
            val instance: ManagerHolder = ManagerHolder()
        }
    }

    @Volatile
    private var config: AudioEffectConfig? = null
    /**
     * Becomes false as soon as a load is scheduled, so a load that finds no CMS data is not tried
     * again.
     */
    private var needsLoad: Boolean = true

    companion object {
        const val DEFAULT_MODE: Int = 0

        private val instance: AudioEffectManager = ManagerHolder.instance.manager

        @JvmStatic
        fun getInstance(): AudioEffectManager = instance

        /** Loads the audio effect config from CMS and resolves its resource paths. */
        private fun loadConfig(manager: AudioEffectManager) {
            val multiDataConfig = CMSService.getInstance()
                .getMultiDataConfig("video_audio_effect_config", AudioEffectConfig::class.java)
            // Only the first biz data entry is used, and with no entries any earlier config is
            // kept.
            if (multiDataConfig != null && multiDataConfig.bizDataList.size > 0) {
                val config: AudioEffectConfig? = multiDataConfig.bizDataList[0] as AudioEffectConfig?
                if (config != null) {
                    // Example: save path /data/x and guide_portrait a.png give /data/x/a.png when
                    // the separator is "/".
                    config.guide_portrait =
                            "${multiDataConfig.torleNiaSavePath}${File.separator}${config.guide_portrait}"
                    config.guide_landscape =
                            "${multiDataConfig.torleNiaSavePath}${File.separator}${config.guide_landscape}"
                    val voiceNeuralPath: String =
                            "${multiDataConfig.torleNiaSavePath}${File.separator}${config.voice_neural}"
                    // voice_config is used as a format template whose placeholder takes
                    // voiceNeuralPath, and a null template stays null.
                    config.voice_config = config.voice_config?.let { String.format(it, voiceNeuralPath) }
                    config.noise_detect_config =
                            config.noise_detect_config?.let { String.format(it, voiceNeuralPath) }
                }
                // This also runs when the entry is null, which clears a config loaded earlier.
                manager.config = config
            }
        }
    }

    private fun ensureLoaded() {
        if (needsLoad) {
            ThreadManager.r(3) {
                loadConfig(this)
            }
            // Cleared right after scheduling, before the load has actually run.
            needsLoad = false
        }
    }

    fun getEffectConfig(audioEffect: AudioEffect): String? {
        ensureLoaded()
        // Effects without a branch return an empty string, but listed effects return null until a
        // config has loaded.
        when (audioEffect) {
            AudioEffect.BASS -> return config?.bass_config
            AudioEffect.STEREO -> return config?.stereo_config
            AudioEffect.CINEMA -> return config?.cinema_config
            AudioEffect.VOICE -> return config?.voice_config
            AudioEffect.INTELLIGENT_BINGO -> return config?.intelligent_bingo_config
            AudioEffect.INTELLIGENT_VOICE -> return config?.intelligent_voice_config
            AudioEffect.INTELLIGENT_BASS -> return config?.intelligent_bass_config
            else -> return ""
        }
    }

    fun getGuidePath(portrait: Boolean): String? {
        ensureLoaded()
        return if (portrait) config?.guide_portrait else config?.guide_landscape
    }

    /**
     * This getter does not call ensureLoaded, so it returns null until another getter has started
     * loading.
     */
    fun getNoiseDetectConfig(): String? {
        return config?.noise_detect_config
    }

    fun hasConfig(): Boolean {
        ensureLoaded()
        return config != null
    }
}
