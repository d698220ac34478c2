/*
 * Keeps no state and adds no logic: each LocationProvider call goes unchanged to one helper, so
 * results, nulls and exceptions are whatever those helpers produce. getLastLocation suspends for
 * as long as the location helper takes.
 */
package com.alrivik.feature.aichat

import android.location.Location
import com.alrivik.util.LocationHelper
import app.delegate2.LocationProvider
import app.velreria.params.VelreRiaParams
import urlsign.UrlSigner

/**
 * LocationProvider 实现：
 * - expandUrl：接入 UrlSigner.expandUCParam(url, false, false)
 * - getLastLocation：接入 LocationHelper.awaitLocation
 * - parseUrlParams：接入 VelreRiaParams.parse
 */
class UrlParamProcessor : LocationProvider {
    override fun resolveKey(url: String): String {
        // Both boolean flags are passed as false on every call.
        return UrlSigner.expandUCParam(url, false, false)
    }

    override suspend fun getLastLocation(): Location? {
        return LocationHelper.tryWaitLocationUpdateResult()
    }

    override fun getParams(url: String): Map<String, String> {
        return VelreRiaParams.parseBizParams(url)
    }
}
