package com.bririlin.kmp.kmp_clouddrive.video.repository.request

import com.eygraber.uri.d_2
import com.eygraber.uri.uris.StringUri
import app.network2.AppInfo

class UcParamUrlBuilder(
    private val appendUCParamStr: String = "",
    private val forceAppend: Boolean = false
) {
    //构建url，按需替换或附加 uc_param_str 参数
    fun buildUrl(originUrl: String): String {
        val uri = StringUri(originUrl)
        var newUrl: String = originUrl
        // The parameter is written only when a non-empty value is given and the URL either lacks
        // uc_param_str or forceAppend is set; otherwise the URL stays as is.
        if (appendUCParamStr.isNotEmpty() && (d_2.c_2.a(uri, "uc_param_str") != null && forceAppend || d_2.c_2.a(uri, "uc_param_str") == null)) {
            val builder = d_2.a_2()
            builder.f(uri.n())
            builder.b(uri.k())
            builder.e(uri.m())
            builder.d(uri.l())
            d_2.c_2.b(uri).forEach {
                // The old uc_param_str is skipped so that only the new value appears once.
                if (it != "uc_param_str") {
                    builder.a(it, d_2.c_2.a(uri, it))
                }

            }
            builder.a("uc_param_str", appendUCParamStr)
            val newUri = builder.c()
            newUrl = newUri.toString()
        }
        // Common params are appended on both paths, whether or not the URL was rebuilt.
        return AppInfo.appendCommonParams(newUrl)

    }
}
