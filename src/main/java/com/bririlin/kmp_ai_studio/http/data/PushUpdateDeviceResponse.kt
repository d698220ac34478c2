package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 推送更新设备的响应数据类。
 */
@Serializable
data class PushUpdateDeviceResponse(
    /** API响应码 */
    override val code: Int,
    /** 响应消息 */
    override val msg: String
) : AIStudioResponse()
