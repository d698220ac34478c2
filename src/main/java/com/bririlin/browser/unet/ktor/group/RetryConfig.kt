/*
 * Three timeout values held together as a group's retry configuration.
 */
package com.bririlin.browser.unet.ktor.group

data class RetryConfig(
    val connectTimeout: Long,  //连接超时
    val readTimeout: Long,  //读取超时
    val requestTimeout: Long  //请求超时
)
