/*
 * Event named "TranscodeData" that wraps a JSON payload and declares no URL of its own.
 */
package app.webevent

import org.json.JSONObject

data class TranscodeDataEvent(val json: JSONObject) : PageEvent("TranscodeData", -1)
