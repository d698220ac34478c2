/*
 * Recognises ad deep links by their qk_biz and qk_module markers, turns their query string into an
 * AdRequestParams, and unwraps qklink/uclink redirect chains into the URL they finally point at.
 * parseDeeplink uses isQkBizLink as its gate, and resolveUrl is a string front end for
 * resolveQkLink. The object keeps no state, so each call works only from its argument.
 */
package app.adrequest

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.context2.Logger2
import com.uc.channelsdk.activation.export.UCLink
import com.uc.channelsdk.activation.export.UCLinkParser
import java.util.Locale

object QkLinkHelper {
    private const val KEY_BIZ = "qk_biz"
    private const val KEY_MODULE = "qk_module"
    private const val KEY_TECH = "qk_tech"
    private const val KEY_PARAMS = "qk_params"

    /**
     * Matches the markers anywhere in the lowercased text, so "?QK_BIZ=1&qk_module=2" passes even
     * though parseDeeplink compares keys case-sensitively and would put QK_BIZ into extras.
     */
    fun isQkBizLink(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val lowerUrl = url!!.lowercase(Locale.getDefault())
        return lowerUrl.contains(KEY_BIZ) && lowerUrl.contains(KEY_MODULE)
    }

    fun parseDeeplink(url: String?): AdRequestParams? {
        if (url == null || !isQkBizLink(url)) {
            return null
        }
        val uri = Uri.parse(url)
        try {
            val queryParameterNames = uri.queryParameterNames
                ?: return null
            val params = AdRequestParams()
            // The whole input URL doubles as the request id.
            params.requestId = url
            // For each key, getQueryParameter returns only the first value, so a repeated key
            // keeps its first occurrence.
            for (key in queryParameterNames) {
                when {
                    TextUtils.equals(key, KEY_TECH) -> {
                        params.type = uri.getQueryParameter(KEY_TECH)
                    }
                    TextUtils.equals(key, KEY_BIZ) -> {
                        params.placementId = uri.getQueryParameter(KEY_BIZ)
                    }
                    TextUtils.equals(key, KEY_MODULE) -> {
                        params.templateId = uri.getQueryParameter(KEY_MODULE)
                    }
                    TextUtils.equals(key, KEY_PARAMS) -> {
                        params.extraJson = uri.getQueryParameter(KEY_PARAMS)
                    }
                    // Only the exact value "1" sets isPreferCache; any other value leaves the
                    // AdRequestParams default.
                    TextUtils.equals(key, "enable_toast") -> {
                        if (TextUtils.equals(uri.getQueryParameter("enable_toast"), "1")) {
                            params.isPreferCache = true
                        }
                    }
                    else -> {
                        // Every key not mapped above is copied into the extras unchanged.
                        params.putExtra(key, uri.getQueryParameter(key))
                    }
                }
            }
            return params
        } catch (e: Exception) {
            Logger2.error("deeplink parse error :$url", e)
            return null
        }
    }

    /**
     * Resolve qklink/uclink URLs to actual target URLs.
     */
    fun resolveQkLink(uri: Uri?): String {
        if (uri == null) return ""
        var currentUri: Uri = uri
        var hopCount = 0
        // Bounds the chain: after five hops the fifth target is returned even if it is still a
        // qklink.
        val maxHops = 5

        while (hopCount < maxHops) {
            try {
                val scheme = currentUri.scheme
                if (scheme.isNullOrEmpty()) {
                    return currentUri.toString()
                }

                if (scheme != "qklink" && scheme != "uclink") {
                    return currentUri.toString()
                }

                val ucLink: UCLink? = try {
                    UCLinkParser.parseUCLink(currentUri)
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to parse UCLink: $currentUri", e)
                    return currentUri.toString()
                }
                if (ucLink == null) {
                    return currentUri.toString()
                }

                val action: UCLink.Action? = try {
                    ucLink.action
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to get action from UCLink", e)
                    return currentUri.toString()
                }
                if (action == null) {
                    return currentUri.toString()
                }

                val nextUrlStr = action.getParameterValue("url") ?: ""

                // A missing or empty url parameter yields "", not the link itself.
                if (nextUrlStr.isEmpty()) {
                    return ""
                }

                // A target without a scheme is the final URL
                val nextUri: Uri = try {
                    val parsed = Uri.parse(nextUrlStr) ?: return nextUrlStr
                    if (parsed.scheme.isNullOrEmpty()) {
                        return nextUrlStr
                    }
                    parsed
                } catch (e: Exception) {
                    Log.e("QkLinkHelper", "Failed to parse URL: $nextUrlStr", e)
                    return nextUrlStr
                }

                currentUri = nextUri
                hopCount++
            } catch (e: Throwable) {
                // Any other throwable in a pass ends resolution with an empty string.
                Log.e("QkLinkHelper", "parseQkLinkLoop error", e)
                return ""
            }
        }
        return currentUri.toString()
    }

    /**
     * Resolve a URL string that may be a qklink/uclink to the actual target URL.
     * Returns the resolved URL string, or the input itself if it is null or blank.
     */
    fun resolveUrl(url: String?): String? {
        // Blank input passes straight through; a non-blank argument can still come back as "" when
        // resolveQkLink finds no target.
        if (url.isNullOrBlank()) return url
        try {
            val uri = Uri.parse(url)
            val resolved = resolveQkLink(uri)
            return resolved
        } catch (e: Throwable) {
            return url
        }
    }
}
