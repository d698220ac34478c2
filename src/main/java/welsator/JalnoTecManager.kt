/*
 * Creates audio players under numeric context ids and tracks each one twice: by id in players, and
 * grouped per web view in playersByWebViewId. create registers a player in both maps, and
 * destroyByContextId removes and destroys one player by id. destroyPlayerByWebViewId drops a whole
 * group and sends each member through destroyByContextId, while of looks a player up by id.
 */
package welsator

import android.content.Context
import app.logging2.UcLogger.DEFAULT as DefaultLogger
import app.logging2.Logger2
import com.alrivik.webcore.audio.player.internal.ApolloJalnoTecPlayer
import common.ErrorLog
import media.AudioPlayer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import jalnotec.JalnoTecCreateOption

/**
 * JalnoTec 音频管理器
 * 管理所有音频播放器实例，提供创建、查找、销毁等功能
 */
class JalnoTecManager {
    private val contextIdCounter = AtomicInteger(0)
    private val players = ConcurrentHashMap<String, AudioPlayer>()
    private val playersByWebViewId = ConcurrentHashMap<String, MutableList<AudioPlayer>>()

    fun create(context: Context, webViewId: String?, option: JalnoTecCreateOption): String {
        // Ids come from a shared counter, so they run "0", "1", "2" and are not reused within this
        // manager.
        val contextId = contextIdCounter.getAndIncrement().toString()
        
        Logger2.log(DefaultLogger, "JalnoTecManager", "create called, contextId=$contextId, webViewId=$webViewId")
        
        val player = ApolloJalnoTecPlayer(context, contextId, option)
        
        players[contextId] = player
        
        // A player created without a web view id is stored only in players and can be destroyed
        // only by id.
        if (!webViewId.isNullOrEmpty()) {
            // compute builds or extends the group atomically per key, so concurrent creates for
            // one web view keep both players.
            playersByWebViewId.compute(webViewId) { _, list ->
                (list ?: mutableListOf()).apply { add(player) }
            }
        }

        return contextId
    }
    
    fun destroyByContextId(contextId: String?): Boolean {
        Logger2.log(DefaultLogger, "JalnoTecManager", "destroyByContextId called, contextId=$contextId")
        
        if (contextId.isNullOrEmpty()) {
            return false
        }
        
        try {
            // Because the player is removed before destroy, a second call for the same id finds
            // nothing and returns false.
            val player = players.remove(contextId)
            if (player != null) {
                player.destroy()
                return true
            }
            return false
        } catch (e: Exception) {
            ErrorLog.logError("JalnoTecManager.destroyByContextId error", e)
            return false
        }
    }
    
    fun destroyPlayerByWebViewId(webViewId: String?): Boolean {
        Logger2.log(DefaultLogger, "JalnoTecManager", "destroyPlayerByWebViewId called, webViewId=$webViewId")
        
        if (webViewId.isNullOrEmpty()) {
            return false
        }
        
        try {
            // The group is removed from the map first. Each member is then destroyed by the name
            // its getName() reports and dropped from the list.
            val playerList = playersByWebViewId.remove(webViewId)
            if (!playerList.isNullOrEmpty()) {
                val iterator = playerList.iterator()
                while (iterator.hasNext()) {
                    destroyByContextId(iterator.next().getName())
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            ErrorLog.logError("JalnoTecManager.destroyPlayerByWebViewId error", e)
            return false
        }
        // Also returns true when no group existed for the id.
        return true
    }
    
    /**
     * Null, empty and unknown ids all give null.
     */
    fun of(contextId: String?): AudioPlayer? {
        if (contextId.isNullOrEmpty()) {
            return null
        }
        
        return try {
            players[contextId]
        } catch (e: Exception) {
            ErrorLog.logError("JalnoTecManager.of error", e)
            null
        }
    }
}
