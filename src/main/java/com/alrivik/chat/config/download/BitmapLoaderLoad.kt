package com.alrivik.chat.config.download

import android.content.Context
import com.alrivik.chat.config.ResInfo

/**
 * The Kotlin form of [BitmapLoader.load]: the download config defaults to a plain DownloadConfig
 * (as BitmapLoader.ChatDownloadLauncher does), so callers pass only the resource and the target.
 */
fun BitmapLoader.load(
    context: Context,
    resInfo: ResInfo?,
    config: DownloadConfig = DownloadConfig(),
    target: DownloadTarget
) {
    load(context, resInfo, config, target)
}
