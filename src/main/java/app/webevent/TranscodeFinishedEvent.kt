/*
 * Transcode-finished event holding JSON and a URL, with its ts also returned as the timestamp.
 */
package app.webevent

import org.json.JSONObject

data class TranscodeFinishedEvent(val json: JSONObject, override val url: String, private val ts: Long) :
    PageEvent("TranscodeFinished", -1, -1, ts) {

    override val timestamp: Long get() = ts
}
