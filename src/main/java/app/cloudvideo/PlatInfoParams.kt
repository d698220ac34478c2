package app.cloudvideo

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Parameters of a play-info request for one cloud file. Callers name the file by fid or file_id
 * (the same field); every other field is optional and is sent only when it is not empty.
 */
class PlatInfoParams(
    fid: String = "",
    val resolution: String = "",
    val supports: String = "",
    val shareId: String = "",
    val pwdId: String = "",
    val right: String = "",
    val userName: String = "",
    file_id: String = "",
    val file_name: String = "",
    val dirFid: String = "",
) {
    val fid: String = fid.ifEmpty { file_id }

    fun toParamMap(): Map<String, JsonElement> {
        val params = mutableMapOf<String, JsonElement>()
        params["fid"] = JsonPrimitive(fid)
        putIfNotEmpty(params, "resolution", resolution)
        putIfNotEmpty(params, "supports", supports)
        putIfNotEmpty(params, "share_id", shareId)
        putIfNotEmpty(params, "pwd_id", pwdId)
        putIfNotEmpty(params, "use_right", right)
        putIfNotEmpty(params, "user_name", userName)
        putIfNotEmpty(params, "file_name", file_name)
        putIfNotEmpty(params, "dir_fid", dirFid)
        return params
    }

    private fun putIfNotEmpty(params: MutableMap<String, JsonElement>, key: String, value: String) {
        if (value.isNotEmpty()) {
            params[key] = JsonPrimitive(value)
        }
    }
}
