/*
 * Builds the value of the EagleEye-UserData tracing header. Callers set the trace and span fields,
 * then read headerValue. It checks that the app id and the four trace and span fields are
 * non-empty. It joins them with device, account, app parameters, timestamp and sample flag into
 * one backtick-separated string. It returns that string passed through AppInfo.hash behind the
 * "wpk_nt=" prefix. getHeaderMap wraps the result with product and chid into a one-entry map.
 */
package com.bririlin.scank.request

import account.AccountFacade
import app.network2.AppInfo
import app.logging2.AppLogger

class KmpWpkUserData {
    private val HEADER_NAME = "EagleEye-UserData"
    private val HEADER_VALUE_FORMATTER = "wpk_nt="

    private val SEPARATOR = "`"

    var version = "ce_2"
    private val itraceAppId: String = AppInfo.getAppId()

    private val utdid = ""
    private val uid = ""

    var traceName = ""
    var traceId = ""
    var spanName = ""
    var spanId = ""

    private val bver = ""
    private val bsver = ""
    private val bseq = ""
    var rel = ""

    private val fr = ""
    private val rom = ""
    private val net = ""

    var isSampled = false

    /**
     * Null or zero-length text counts as blank, so whitespace-only text passes.
     */
    private fun isBlank(data: String?) = data == null || data.isEmpty()

    @Throws(RuntimeException::class)
    private fun valid() {
        // Fields are checked in order and the first blank one throws, so each call reports only
        // one missing field.
        when {
            isBlank(itraceAppId) -> {
                throw RuntimeException("itrace_appid 字段不能为空")
            }

            isBlank(traceName) -> {
                throw RuntimeException("traceName 字段不能为空")
            }

            isBlank(traceId) -> {
                throw RuntimeException("traceId 字段不能为空")
            }

            isBlank(spanName) -> {
                throw RuntimeException("spanName 字段不能为空")
            }

            isBlank(spanId) -> {
                throw RuntimeException("spanId 字段不能为空")
            }
        }
    }

    /**
     * Always returns a map. If headerValue throws, for example while traceId is still empty, the
     * exception is dropped and the entry holds only the product and chid part. With a null product
     * and chid "x", that part is "product=&chid=x".
     */
    fun getHeaderMap(chid: String, product: String?): MutableMap<String, String> {
        var eagleEyeUserData = "product=${product ?: ""}&chid=${chid}"
        try {
            eagleEyeUserData += "&" + headerValue
        } catch (e: Throwable) {
        }
        return mutableMapOf(HEADER_NAME to eagleEyeUserData)
    }

    val headerName: String
        get() = HEADER_NAME

    val headerValue: String
        get() {
            valid()
            val appInfo = AppInfo
            // The order is fixed at 17 fields: version, app id, device id, uid, trace name, trace
            // id, span name, span id, ve, sv, an empty slot, rel, fr, os, another empty slot,
            // timestamp, then 1 or 0 for isSampled.
            val originValue = StringBuilder()
                .append(version).append(SEPARATOR) // version
                .append(itraceAppId).append(SEPARATOR) // itrace_app_id
                .append(appInfo.getDeviceId()).append(SEPARATOR) // utdid
                .append(AccountFacade.getUid()).append(SEPARATOR) // uid
                .append(traceName).append(SEPARATOR)
                .append(traceId).append(SEPARATOR)
                .append(spanName).append(SEPARATOR)
                .append(spanId).append(SEPARATOR)
                .append(
                    appInfo.getParamValue(
                        "ve"
                    )
                ).append(SEPARATOR)
                .append(appInfo.getParamValue("sv"))
                .append(SEPARATOR)
                .append(SEPARATOR)
                .append(rel).append(SEPARATOR)
                .append(appInfo.getParamValue("fr"))
                .append(SEPARATOR)
                .append(appInfo.getParamValue("os"))
                .append(SEPARATOR)
                .append(SEPARATOR)
                .append(appInfo.getTimestamp()).append(SEPARATOR)
                .append(if (isSampled) 1 else 0)
            // A failure while logging or hashing yields an empty string rather than an exception,
            // unlike the validation above.
            return try {
                AppLogger.log(
                    "WpkUserData",
                    "before encoding value: $HEADER_VALUE_FORMATTER$originValue"
                )
                HEADER_VALUE_FORMATTER + appInfo.hash(originValue.toString())
            } catch (e: Exception) {
                ""
            }
        }
}
