package audiomanager

import android.content.Context
import com.alrivik.webcore.audio.player.internal.ApolloJalnoTecPlayer
import jalnotec.JalnoTecCreateOption
import media.AudioPlayer
import java.util.UUID

/**
 * The audio players that pages create through the audio-context JS API, by contextId, each tied to
 * the page (webViewId) that was on top when it was created so that closing the page releases them.
 */
class WebAudioManager {

    private val players = HashMap<String, AudioPlayer>()
    private val playersOfPage = HashMap<String, MutableSet<String>>()

    /** Creates a player and returns its contextId, the handle for every later call. */
    fun createPlayer(context: Context, webViewId: String?, option: JalnoTecCreateOption): String {
        val contextId = UUID.randomUUID().toString()
        players[contextId] = ApolloJalnoTecPlayer(context, contextId, option)
        if (!webViewId.isNullOrEmpty()) {
            playersOfPage.getOrPut(webViewId) { HashSet() }.add(contextId)
        }
        return contextId
    }

    fun getPlayer(contextId: String?): AudioPlayer? {
        return if (contextId == null) null else players[contextId]
    }

    /** Destroys one player; false when the contextId is unknown or already destroyed. */
    fun destroyPlayer(contextId: String?): Boolean {
        val player = (if (contextId == null) null else players.remove(contextId)) ?: return false
        for (ids in playersOfPage.values) {
            ids.remove(contextId)
        }
        player.destroy()
        return true
    }

    /** Destroys every player created under the given page. */
    fun releasePlayers(webViewId: String) {
        val ids = playersOfPage.remove(webViewId) ?: return
        for (id in ids) {
            players.remove(id)?.destroy()
        }
    }
}
