/*
 * Adapts an ad-request deep link into a call to DeeplinkParser.handleLink, using templateId as the
 * module name and turning extraJson into a flat string map. The map comes from either a
 * URL-encoded JSON object or a key=value&key2=value2 string. A route statistic with the decoded
 * requestId, module and parameters is recorded first, and the result of handleLink is returned.
 */
package ai.deeplink

import ai.editor.stat.PageStatTracker
import android.util.Log
import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import org.json.JSONObject
import java.net.URLDecoder

class AiStudioDeeplinkHandler : CachedAdMatcher {
    override fun matches(deepLink: AdRequestParams): Boolean {
        val module = deepLink.templateId ?: return false
        val paramStr = deepLink.extraJson ?: ""
        val parameters = mutableMapOf<String, String>()
        try {
            val decodedParams = URLDecoder.decode(paramStr, "UTF-8")
            // The format is chosen from the decoded text: only text that starts with { and ends
            // with } is read as JSON, so %7B%22a%22%3A%221%22%7D gives a=1.
            if (decodedParams.startsWith("{") && decodedParams.endsWith("}")) {
                // Parse as JSON
                val jsonObj = JSONObject(decodedParams)
                val iterator = jsonObj.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    parameters[key] = jsonObj.getString(key)
                }
            } else {
                // Parse as key=value&key2=value2
                paramStr.split("&").forEach { pair ->
                    val keyValue = pair.split("=", limit = 2)
                    // Pairs without = are dropped, and limit = 2 keeps later = signs in the value,
                    // so a=b=c gives a mapped to b=c.
                    if (keyValue.size == 2) {
                        parameters[URLDecoder.decode(keyValue[0], "UTF-8")] = URLDecoder.decode(keyValue[1], "UTF-8")
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures are only logged, so handling goes on with whatever keys were added
            // before the error.
            Log.e("AIStudioDeeplinkHandler", "Error parsing params: ${e.message}", e)
        }
        val decode = try {
            URLDecoder.decode(deepLink.requestId, "UTF-8")
        } catch (t: Exception) {
            deepLink.requestId
        }
        AsDeeplinkPage.INSTANCE.statCustom(
            "as_deeplink_route",
            "route",
            "as_deeplink_route_info",
            mutableMapOf("url" to decode, "module" to deepLink.templateId, "param" to parameters.toString())
        )
        return DeeplinkParser.handleLink(module, parameters)
    }
}
