/*
 * Immutable holder for one OCR list entry: icon and background URLs, a color string, an OCR
 * string, an enabled flag and an integer status, all set by the constructor.
 */
package com.alrivik.feature.study.main.license.view

class LicenseOcrItem {
    val iconUrl: String
    val backUrl: String
    val color: String
    val ocrStr: String
    val enabled: Boolean
    val status: Int

    constructor(
        iconUrl: String,
        backUrl: String,
        color: String,
        ocrStr: String,
        enabled: Boolean,
        status: Int
    ) {
        this.iconUrl = iconUrl
        this.backUrl = backUrl
        this.color = color
        this.ocrStr = ocrStr
        this.enabled = enabled
        this.status = status
    }
}
