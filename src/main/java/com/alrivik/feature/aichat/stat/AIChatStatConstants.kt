package com.alrivik.feature.aichat.stat

/**
 * Statistics source labels whose toString yields the lowercase string, so constants drop straight
 * into strings.
 */
enum class AIChatStatConstants(val string: String) {
    MidCamera("mid_camera"),
    Camera("camera"),
    CommonCamera("common_camera"),
    QRCodeCamera("qrcode_camera"),
    ;

    override fun toString(): String {
        return string
    }
}
