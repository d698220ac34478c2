/*
 * Turns the request values into a JSON parameter map, adding fixed fields, fields from the config
 * and a field from the user store.
 */
package app.cloudvideo

import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

data class RequestPlatInfoParams(
    val fid: String,
    val resolution: String,
    val supports: String,
    val useRight: String? = null,
    val useAudioRight: String? = null,
) {
    fun toParamMap(): Map<String, JsonElement> {
        val params = mutableMapOf<String, JsonElement>()
        params["fid"] = JsonPrimitive(fid)
        params["resolution"] = JsonPrimitive(resolution)
        params["supports"] = JsonPrimitive(supports)
        // Each optional right is sent only when it is neither null nor empty, so an empty string
        // leaves the key out rather than sending it.
        if (!useRight.isNullOrEmpty()) {
            params["use_right"] = JsonPrimitive(useRight)
        }
        params["entrance"] = JsonPrimitive("")
        params["domain"] = JsonPrimitive(CommonConfig.config.domain)
        params["scene"] = JsonPrimitive(CommonConfig.config.domain)
        if (!useAudioRight.isNullOrEmpty()) {
            params["use_audio_right"] = JsonPrimitive(useAudioRight)
        }
        // The H.265 field is worked out again on every call from the user store, using the
        // config's codec support query.
        params["h265_hw_support_info"] = JsonPrimitive(ServiceLazyHolder.requireUserStore().h265HwSupportInfo(CommonConfig.config.codecSupportQuery()))
        return params
    }
}
