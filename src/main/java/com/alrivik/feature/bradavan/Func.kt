/*
 * Lists the viewer functions, each paired with its string name in funcName.
 */
package com.alrivik.feature.bradavan

enum class Func(val funcName: String) {
    CLOSE("close"),
    SHARE("share"),
    DOWNLOAD("download"),
    ALL_DOWNLOAD("allDownload"),
    CLOUD_COLLECT("cloudCollect"),
    EXTRACT("extract"),
    ERASER("eraser")
}
