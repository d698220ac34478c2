/*
 * Builds the URL and body for the signed POSTs used by the history and album loaders. The result
 * is always a two-element array [url, body], or null when the request or path is empty. Callers
 * require exactly two elements and a non-null URL. In environment 0 the body is sent as given, and
 * the URL gets common parameters, _nonce, _ts and, when logged in, account parameters. In every
 * other environment the body is encrypted, and a _sign value computed over the method, path,
 * encoded body, ts and nonce is added before _nonce and _ts.
 */
package com.bririlin.novelsdk.kmp.net

import com.bririlin.kmp.base.utils.UrlUtils
import app.servicelocator.ServiceRegistry
import account.AccountApi
import account.AccountFacade
import app.network2.AppInfo
import app.network2.UrlHelper
import app.info.ServiceLocator

object SignedUrlBuilder {
    /**
     * 构建带签名的请求 URL。
     * 返回值为 [请求 URL, 请求体]，参数为空时返回 null。
     */
    fun buildSignedUrls(request: String?, apiPath: String?): Array<String?>? {
        if (request.isNullOrEmpty()) return null
        if (apiPath.isNullOrEmpty()) return null

        // 基础域名
        val baseUrl =
            when (ServiceLocator.getService().getEnvType()) {
                0 -> "https://daily.api.example"
                2 -> "https://pre.api.example"
                else -> "https://api.example"
            }

        // 环境 0：请求体不加密，仅追加 nonce/ts 及登录相关参数
        if (ServiceLocator.getService().getEnvType() == 0) {
            val buildUrl = baseUrl + apiPath
            if (buildUrl.isEmpty()) {
                return arrayOf(null, request)
            }

            val ucParamStr = "dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsv"
            // uc_param_str is appended before the common parameters, so it comes first in the
            // query.
            val encodedSign = AppInfo.appendCommonParams(
                UrlUtils.appendQueryParam(buildUrl, "uc_param_str", ucParamStr),
                false,
                true,
            )
            // The nonce is the current time in milliseconds. It is used to exchange the session
            // code and is repeated as vcode. ts is read separately, so it can be a few
            // milliseconds later.
            val nonce = System.currentTimeMillis().toString()
            // The !! throws if no AccountApi is registered. The album loader catches that as an
            // Exception, while the history fetch lets it propagate after its finally block runs.
            val sessionVCode = ServiceRegistry.getService(AccountApi::class.java, false)!!.exchangeVCode(nonce)
            val kpsPid = ServiceRegistry.getService(AccountApi::class.java, false)!!.sessionId
            val ts = System.currentTimeMillis().toString()

            val logUrl = buildString {
                var currentUrl = encodedSign
                currentUrl = UrlUtils.appendQueryParam(currentUrl, "_nonce", UrlHelper.decodeUrl(nonce))
                currentUrl = UrlUtils.appendQueryParam(currentUrl, "_ts", UrlHelper.decodeUrl(ts))
                // Account parameters are added only when logged in, and a null session id or code
                // becomes an empty value.
                if (AccountFacade.isLoggedIn()) {
                    currentUrl = UrlUtils.appendQueryParam(currentUrl, "kps_wg", kpsPid?.let { UrlHelper.decodeUrl(it) } ?: "")
                    currentUrl = UrlUtils.appendQueryParam(currentUrl, "sign_wg", sessionVCode?.let { UrlHelper.decodeUrl(it) } ?: "")
                    currentUrl = UrlUtils.appendQueryParam(currentUrl, "vcode", UrlHelper.decodeUrl(nonce))
                }
                append(currentUrl)
            }
            // In this environment the caller's body is returned unencrypted.
            return arrayOf(logUrl, request)
        }

        // 其他环境：加密请求体并追加 _sign 签名
        if (apiPath.isEmpty()) return null

        val logUrl = baseUrl + apiPath
        val ucParamStr = "dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsv"
        val urlWithUcParam = UrlUtils.appendQueryParam(logUrl, "uc_param_str", ucParamStr)
        val encodedSign = AppInfo.appendCommonParams(urlWithUcParam, false, true)
        // The same encrypted body is URL-encoded for the signature and returned as the request
        // body.
        val encryptedRequest = AppInfo.encryptData(request, false)
        val encodedRequest = AppInfo.encodeUrlParam(encryptedRequest)
        val nonce = System.currentTimeMillis().toString()
        val vcode = AccountFacade.exchangeVCode(nonce)
        val sid = AccountFacade.sessionId
        val ts = System.currentTimeMillis().toString()

        val vcodeStr = vcode?.let { UrlHelper.decodeUrl(it) } ?: ""
        val sidStr = sid?.let { UrlHelper.decodeUrl(it) } ?: ""

        // 签名原文：POST + 路径 + 请求体 + ts + nonce
        val signSource = buildString {
            append("POST")
            append(apiPath)
            append(encodedRequest)
            append(ts)
            append(nonce)
        }
        // The signature is the URL-encoded source run through AppInfo.encryptData. A null result
        // becomes an empty _sign value.
        val sign = AppInfo.encryptData(AppInfo.encodeUrlParam(signSource), false)
        val signStr = sign?.let { UrlHelper.decodeUrl(it) } ?: ""

        val urlWithSign = UrlUtils.appendQueryParam(encodedSign, "_sign", signStr)
        val finalNonce = UrlHelper.decodeUrl(nonce)
        val finalTs = UrlHelper.decodeUrl(ts)
        // The resulting query order is common parameters, _sign, _nonce, _ts, and then the account
        // parameters below.
        val urlWithNonceTs = UrlUtils.appendQueryParam(
            UrlUtils.appendQueryParam(urlWithSign, "_nonce", finalNonce),
            "_ts",
            finalTs,
        )

        val finalUrl = buildString {
            var currentUrl = urlWithNonceTs
            if (AccountFacade.isLoggedIn()) {
                currentUrl = UrlUtils.appendQueryParam(currentUrl, "kps_wg", sidStr)
                currentUrl = UrlUtils.appendQueryParam(currentUrl, "sign_wg", vcodeStr)
                currentUrl = UrlUtils.appendQueryParam(currentUrl, "vcode", finalNonce)
            }
            append(currentUrl)
        }

        // An empty encrypted body is returned as an empty string.
        return arrayOf(finalUrl, if (encryptedRequest.isNotEmpty()) encryptedRequest else "")
    }
}
