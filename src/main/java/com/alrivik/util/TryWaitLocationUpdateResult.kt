/*
 * Polls every 50 ms while a location request runs, stops after 500 ms, then returns the cached
 * location whether or not the request ended.
 */
package com.alrivik.util

import android.location.Location
import com.uc.sdk.ulog.ULog
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 等待正在进行的定位更新结束，最多等待500ms，之后返回当前的定位缓存。
 */
suspend fun tryWaitLocationUpdateResult(): Location? {
    try {
        withTimeoutOrNull(500) {
            while (LocationHelper.isLocationRequesting()) {
                delay(50)
            }
        }
        ULog.d("LocationHelper", "tryWaitLocationUpdateResult end, locationValid=${LocationHelper.isLocationValid()}")
    } catch (ignore: Exception) {

    }
    return LocationHelper.currentLocation
}
