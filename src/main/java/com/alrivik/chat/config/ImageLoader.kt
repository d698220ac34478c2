package com.alrivik.chat.config

import android.content.Context
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget

/**
 * Loads one chat resource of a given URI type (drawable, asset, storage or URL) into a bitmap and
 * tells the target once, success or error. BitmapLoaderImpl keeps one loader per URI type.
 */
interface ImageLoader {
    fun load(context: Context, resInfo: ResInfo, resource: Resource?, config: DownloadConfig, callback: DownloadTarget)
}
