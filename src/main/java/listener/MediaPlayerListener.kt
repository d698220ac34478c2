package listener

import com.alrivik.webcore.audio.player.internal.ApolloJalnoTecPlayer
import com.alrivik.webcore.audio.player.internal.entity.AudioPlayState
import com.uc.apollo.media.MediaPlayerListenerNullImpl

/**
 * Listener of the player behind an ApolloJalnoTecPlayer: turns the player's life-cycle callbacks
 * into the audio context's play states.
 */
class MediaPlayerListener(private val player: ApolloJalnoTecPlayer) : MediaPlayerListenerNullImpl() {

    override fun onPrepared(duration: Int, width: Int, height: Int) {
        player.setPlayState(AudioPlayState.PREPARED)
    }

    override fun onStart() {
        player.setPlayState(AudioPlayState.PLAYING)
    }

    override fun onPause() {
        player.setPlayState(AudioPlayState.PAUSED)
    }

    override fun onStop() {
        player.setPlayState(AudioPlayState.STOP)
    }

    override fun onCompletion() {
        player.setPlayState(AudioPlayState.COMPLETED)
    }

    override fun onError(what: Int, extra: Int, message: String?) {
        player.setPlayState(AudioPlayState.ERROR)
    }
}
