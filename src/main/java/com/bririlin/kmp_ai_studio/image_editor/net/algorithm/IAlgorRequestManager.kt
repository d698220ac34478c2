/*
 * Declares a suspending multipart upload to a URL. The upload takes byte arrays paired with a
 * string list, plus headers, optional parameters and an optional JSON body, and yields the JSON
 * response wrapped in a Result.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import org.json.JSONObject

interface IAlgorRequestManager {
    suspend fun uploadImage(
        url: String,
        multiPartData: Pair<List<ByteArray>, List<String>>,
        partName: String,
        headers: Map<String, String>,
        param: Map<String, String>?,
        reqData: JSONObject?,
        readTimeout: Int,
        tag: String?,
    ): Result<JSONObject>
}
