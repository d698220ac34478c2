package app.livechat.artc

import com.alrivik.feature.livechat.artc.AILiveArtcVideoPelreTo

/**
 * Builds the RTC video config on first use of CameraEmbedProvider's lazy config.
 */
internal class WelleVex2LayoutCallback : () -> AILiveArtcVideoPelreTo {
    override fun invoke(): AILiveArtcVideoPelreTo = AILiveArtcVideoPelreTo()
}
