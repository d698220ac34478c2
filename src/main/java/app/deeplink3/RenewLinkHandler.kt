/*
 * Handles renew_link deeplinks by asking a server for a fresh link. It picks an API endpoint,
 * signs it, attaches the whole deeplink Base64-encoded, and issues a GET that does not follow
 * redirects. The redirect target is reported as the renewed URL, and a request failure as an error
 * for the original URL.
 */
package app.deeplink3

import android.content.Context
import android.util.Base64
import android.util.Log

import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.ucweb.common.util.network.URLUtil

import cms.CmsUtil
import urlsign.UrlSigner

import java.nio.charset.StandardCharsets

class RenewLinkHandler : RemoteConfigFetcher {
    override fun isValid(url: String): Boolean {
        return url.contains("pre_action=renew_link")
    }

    override fun getName(): String {
        return "renew_link"
    }

    override fun fetch(
        context: Context,
        url: String,
        callback: HttpCallback2
    ) {
        val apiUrl = run {
            try {
                val uri = android.net.Uri.parse(url)
                val preActionUrl = uri.getQueryParameter("pre_action_url")
                if (preActionUrl != null) {
                    val configuredUrl = CmsUtil.getParam(
                        "cms_deeplink_pre_action_renew_api",
                        "https://cms.example/url_redirect?uc_param_str=prfrvesvutcgch" // Fallback
                    )
                    val decodedUrl = java.net.URLDecoder.decode(preActionUrl, StandardCharsets.UTF_8.name())
                    val decodedUri = android.net.Uri.parse(decodedUrl)
                    val configuredUri = android.net.Uri.parse(configuredUrl.toString())
                    if (decodedUri.host != null &&
                        decodedUri.scheme.equals(configuredUri.scheme, ignoreCase = true) &&
                        decodedUri.host.equals(configuredUri.host, ignoreCase = true)
                    ) decodedUrl else configuredUrl
                } else {
                    // Fallback if the parameter is not present
                    CmsUtil.getParam(
                        "cms_deeplink_pre_action_renew_api",
                        "https://cms.example/url_redirect?uc_param_str=prfrvesvutcgch" // Fallback
                    )
                }
            } catch (e: Exception) {
                Log.e("StartupDeeplinkRenew", "Failed to parse URL: $url", e)
                // Fallback on any exception during parsing
                CmsUtil.getParam(
                    "cms_deeplink_pre_action_renew_api",
                    "https://cms.example/url_redirect?uc_param_str=prfrvesvutcgch" // Fallback
                )
            }
        }
        val signedDeeplink = UrlSigner.sign(apiUrl, false, false)
        // NO_WRAP keeps the encoded deeplink free of line breaks before it becomes the deeplink
        // query parameter.
        val encodedUrl = Base64.encodeToString(
            url.toByteArray(StandardCharsets.UTF_8),
            Base64.NO_WRAP
        )
        val urlWithParams = URLUtil.appendQueryParam(signedDeeplink, "deeplink", encodedUrl, true)
        // Redirects are not followed, so the server's redirect response reaches onRedirect and its
        // target becomes the result.
        Http
            .get(urlWithParams)
            .preferUNetEngine(true)
            .waitEnginInitTimeout(1000)
            .followRedirect(false)
            .callback(object : HttpSimpleCallback() {

                // Request failures reach the caller with the original URL and the engine's own
                // HttpException.
                override fun onFailure(request: HttpRequest, e: HttpException) {
                    Log.e("Startup.RenewLink", "onFailure: ", e)
                    callback.onError(url, e)
                }

                // A null redirect target still counts as success and reports the original URL as
                // the renewed one.
                override fun onRedirect(request: HttpRequest?, redirectUrl: String?): Boolean {
                    val targetUrl = redirectUrl ?: url
                    callback.onSuccess(targetUrl)
                    return true
                }

                override fun onResponse(request: HttpRequest?, response: HttpResponse?) {
                    if (response != null) {
                        response.responseBody()?.let {
                            it.dataString()
                        }

                    }

                }


            })
            .enqueue()
    }
}
