/*
 * Supplies a CMS switch and a factory for the Ktorfit client used by scank requests.
 */
package com.bririlin.scank.request

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponseConverterFactory
import com.bririlin.kmp.base.net.ktorfit.createHttpClient
import de.jensklingenberg.ktorfit.converter.e_2
import de.jensklingenberg.ktorfit.Ktorfit as KtorfitClientBuilder

fun cmsUseKtorfit(): Boolean {
    // Passes true as the default for this CMS parameter.
    return CMSService.getParamBoolean("cms_camera_scank_use_ktorfit", true)
}

/**
 * Builds a new client on each call. The timeout goes to createHttpClient, the base URL comes from
 * AssetRequestService, and the three converter factories are registered in the order listed.
 */
suspend fun createScankKtorfit(timeout: Long = 30_000L): KtorfitClientBuilder {
    return KtorfitClientBuilder.Builder().apply {
        httpClient(createHttpClient(true, timeout))
        baseUrl(AssetRequestService.baseUrl)
        converterFactories(
            ScankTokenTextRequestConverterFactory(),
            e_2(),
            KtorfitResponseConverterFactory()
        )
    }.build()
}
