/*
 * Adds the player id from CloudPlayerServiceProxy as the X-U-Drive-Secret-Auth header, leaving the
 * map untouched when that id is empty.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.request

import app.cloudvideo.CloudPlayerServiceProxy

class DriveSecretHeaderInterceptor : com.bririlin.kmp.base.net.HeadersCallback {
    override fun onHeaders(headers: MutableMap<String, String>) {
        if (CloudPlayerServiceProxy.playerId.isEmpty()) return
        val secretKey = "X-U-Drive-Secret-Auth"
        val secretValue = CloudPlayerServiceProxy.playerId
        headers.putAll(
            mapOf(secretKey to secretValue)
        )
    }
}
