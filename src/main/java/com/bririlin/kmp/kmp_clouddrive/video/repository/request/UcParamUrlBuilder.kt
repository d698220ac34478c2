/*
 * Ensures a URL carries uc_param_str set to the configured value, then passes it through
 * AppInfo.appendCommonParams. The URL is rebuilt only when that value is non-empty and either the
 * URL lacks the parameter or forceAppend is set; otherwise the original URL goes to
 * appendCommonParams unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.request

import android.net.Uri
import app.network2.AppInfo

class UcParamUrlBuilder(
    private val appendUCParamStr: String = "",
    private val forceAppend: Boolean = false
) {
    //构建url，按需替换或附加 uc_param_str 参数
    fun buildUrl(originUrl: String): String {
        val uri = Uri.parse(originUrl)
        var newUrl: String = originUrl
        if (appendUCParamStr.isNotEmpty() && (uri.getQueryParameter("uc_param_str") != null && forceAppend || uri.getQueryParameter("uc_param_str") == null)) {
            val builder = Uri.Builder()
            builder.scheme(uri.scheme)
            builder.authority(uri.authority)
            builder.path(uri.path)
            builder.fragment(uri.fragment)
            uri.queryParameterNames.forEach {
                // Skipping the old uc_param_str leaves exactly one copy after the append below; a
                // repeated key keeps only its first value.
                if (it != "uc_param_str") {
                    builder.appendQueryParameter(it, uri.getQueryParameter(it))
                }

            }
            builder.appendQueryParameter("uc_param_str", appendUCParamStr)
            val newUri = builder.build()
            newUrl = newUri.toString()
        }
        return AppInfo.appendCommonParams(newUrl)

    }
}
