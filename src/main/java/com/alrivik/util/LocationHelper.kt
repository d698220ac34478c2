/*
 * Keeps one shared location fix and its timing in a LocationState and coordinates requesting and
 * waiting for it. requestLocationUpdate checks freshness, permission and the GPS provider, then
 * starts at most one request through LocationService2 with itself as listener; onLocationResult
 * stores the result and clears the in-flight flag. tryWaitLocationUpdateResult returns a fresh fix
 * at once, or waits a fixed period only while a request is in flight. Permission failures, a
 * disabled GPS provider and each result are reported as a statistics event with an error code and
 * elapsed time.
 */
package com.alrivik.util

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import app.context2.AppContextHolder
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent2
import com.alrivik.services.location.LocationService2
import com.alrivik.services.location.UcLocationListener
import com.alrivik.services.permission.PermissionGroups
import com.alrivik.services.permission.PermissionRequest2
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LocationHelper : UcLocationListener {
    private val state = LocationState()

    val currentLocation: Location?
        get() = state.currentLocation

    /**
     * Mutable state shared by all callers; times are SystemClock.elapsedRealtime values.
     * lastRequestTime is nonzero only while a request is timed, and errorCode is read only when a
     * failure is reported.
     */
    private data class LocationState(
        val isLocationRequesting: AtomicBoolean = AtomicBoolean(false),
        var currentLocation: Location? = null,
        var lastUpdateTime: Long = 0,
        var lastRequestTime: Long = 0,
    ) {
        var errorCode: Int = 0

        fun isLocationFresh(): Boolean {
            val now = SystemClock.elapsedRealtime()
            // A fix counts as fresh for 15 minutes after it was stored.
            return currentLocation != null && (now - lastUpdateTime <= 15 * 60 * 1000)
        }
    }

    /** Whether a location request is in flight (the top-level tryWaitLocationUpdateResult polls it). */
    fun isLocationRequesting(): Boolean = state.isLocationRequesting.get()

    /** Whether the stored location is still fresh. */
    fun isLocationValid(): Boolean = state.isLocationFresh()

    //Location上报

    private fun reportLocationResult(success: Boolean) {
        val map = HashMap<String, String>()
        map["ev_ct"] = "location_request"
        map["success"] = if (success) "1" else "0"
        if (!success) {
            map["error_code"] = state.errorCode.toString()
        }
        // Cost appears only for a request that actually started: the permission and GPS failures
        // zero lastRequestTime before reporting, and onLocationResult zeroes it only afterwards.
        if (state.lastRequestTime > 0) {
            map["cost"] = (SystemClock.elapsedRealtime() - state.lastRequestTime).toString()
        }
        StatAgent2.onEvent("", 19999, "location_request_result", null, map)
    }

    //获取Location,必须在协程内
    suspend fun tryWaitLocationUpdateResult(): Location? {
        //如果现在有有效成果，直接返回
        if (state.isLocationFresh()) {
            return state.currentLocation
        }
        ULog.d("LocationHelper", "tryWaitLocationUpdateResult")
        return suspendCoroutine<Location?> StateHandle@{ continuation ->
            val resumed = AtomicBoolean(false)
            // Without a request in flight nothing will arrive, so the stored fix, possibly stale
            // or null, is returned at once; waiting happens only if requestLocationUpdate started
            // a request.
            if (!state.isLocationRequesting.get()) {
                //没有正在执行的定位，这里直接结束
                if (resumed.compareAndSet(false, true)) {
                    continuation.resume(state.currentLocation)
                }
                return@StateHandle
            }
            ULog.d("LocationHelper", "waitLocationUpdateResult")
            // The wait is not woken by onLocationResult: it always lasts 5 seconds and then
            // returns whatever fix is stored, which may still be stale if the request takes
            // longer. The resumed flag makes the continuation resume once, whether from the delay
            // or the exception handler.
            CoroutineScope(
                Dispatchers.Main + CoroutineExceptionHandler { _, _ ->
                    if (resumed.compareAndSet(false, true)) {
                        continuation.resume(state.currentLocation)
                    }
                }
            ).launch {
                //定位还在进行当中，需要等待定位结果
                delay(5000)
                if (resumed.compareAndSet(false, true)) {
                    continuation.resume(state.currentLocation)
                }
            }
        }
    }

    //开始定位
    fun requestLocationUpdate() {
        ULog.d("LocationHelper", "requestLocationUpdate")
        val now = SystemClock.elapsedRealtime()
        //如果5分钟内刚刚更新过定位且当前的定位有效，则不重新更新
        if (now - state.lastUpdateTime <= 5 * 60 * 1000 && state.isLocationFresh()) {
            return
        }
        if (AppContextHolder.getContext() == null) {
            return
        }
        //权限检查，没有权限或权限被禁止则不定位
        if (!PermissionRequest2.allGranted(AppContextHolder.getContext(), PermissionGroups.LOCATION)) {
            // Error code 1 means missing location permission; 2 below means the GPS provider is
            // disabled.
            state.errorCode = 1
            state.lastRequestTime = 0
            //上报
            reportLocationResult(success = false)
            ULog.i("LocationHelper", "requestLocationUpdate has not location permission.")
            return
        }
        //Gps开关检查
        val locationManager =
            AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE)
        if (!(locationManager is LocationManager && locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            ))
        ) {
            state.errorCode = 2
            state.lastRequestTime = 0
            //上报
            reportLocationResult(success = false)
            ULog.i("LocationHelper", "requestLocationUpdate gps not open.")
            return
        }
        //请求时间超过指定时长(这里设置为15秒)，重置标志位，防止异常情况下该标志位一直无法被重置
        if (state.isLocationRequesting.get()
            && SystemClock.elapsedRealtime() - state.lastRequestTime > 15 * 1000
        ) {
            state.isLocationRequesting.set(false)
        }
        //如果当前正在请求GPS就不再请求
        if (state.isLocationRequesting.compareAndSet(false, true)) {
            state.lastRequestTime = SystemClock.elapsedRealtime()

            ULog.i("LocationHelper", "requestLocationUpdate real")
            LocationService2.getInstance().requestLocationUpdates(this)
        }
    }

    // The answer to requestLocationUpdate: keeps the fix and reports the request; no fix counts as
    // error code 3.
    override fun onLocationResult(location: Location?) {
        state.isLocationRequesting.set(false)
        if (location != null) {
            state.currentLocation = location
            state.lastUpdateTime = SystemClock.elapsedRealtime()
            reportLocationResult(success = true)
        } else {
            state.errorCode = 3
            reportLocationResult(success = false)
        }
        state.lastRequestTime = 0
    }
}
