package com.bririlin.scank.feature.asset.request

import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response

/**
 * One asset request to the asset host, suspended until its answer is decoded as Response<T>: the
 * generic form of [AssetRequestSyncSuspend] (same host, 25 s timeout, token/bucket params and stats,
 * all done by [CommonRequestManager.requestSync]). Null when no JSON came back; errors are rethrown.
 */
suspend inline fun <reified T> requestSyncSuspend(
    chid: String,
    path: String,
    params: MutableMap<String, Any>,
    headers: Map<String, String> = emptyMap(),
    userData: KmpWpkUserData? = null,
): Response<T>? = CommonRequestManager.requestSync<T>(
    chid, AssetHostProvider.host, path, params, headers, CommonRequestManager.SOCKET_TIMEOUT, userData
)

/** The same for a body map that may hold null values (they are posted as JSON null). */
@Suppress("UNCHECKED_CAST")
@JvmName("requestSyncSuspendNullable")
suspend inline fun <reified T> requestSyncSuspend(
    chid: String,
    path: String,
    params: MutableMap<String, Any?>,
    headers: Map<String, String> = emptyMap(),
    userData: KmpWpkUserData? = null,
): Response<T>? = requestSyncSuspend<T>(chid, path, params as MutableMap<String, Any>, headers, userData)
