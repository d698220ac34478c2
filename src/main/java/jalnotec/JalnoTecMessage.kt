package jalnotec

import app.jssdk.ResultCallback

/**
 * Payload of the audio-context messages a page's JS API sends to JalnoTecController: the player
 * (contextId returned by create) the call is about and the callback that hears the result. Play,
 * pause and destroy carry nothing more; the subclasses carry their one value.
 */
open class JalnoTecMessage(val contextId: String?, val callback: ResultCallback?) {

    /** Creates a player; it has no contextId yet. */
    class CreateMessage(callback: ResultCallback?, val option: JalnoTecCreateOption?) : JalnoTecMessage(null, callback)

    /** Position in milliseconds. */
    class SeekMessage(contextId: String?, val position: Int, callback: ResultCallback?) : JalnoTecMessage(contextId, callback)

    class SpeedMessage(contextId: String?, val speed: Float, callback: ResultCallback?) : JalnoTecMessage(contextId, callback)

    /** One volume for both channels. */
    class VolumeMessage(contextId: String?, val volume: Float, callback: ResultCallback?) : JalnoTecMessage(contextId, callback)

    /** A page (webViewId) appeared or disappeared; it names no player and expects no result. */
    class WebViewMessage(val webViewId: String?) : JalnoTecMessage(null, null)
}
