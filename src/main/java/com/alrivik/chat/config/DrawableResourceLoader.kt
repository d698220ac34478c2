/*
 * Resolves a drawable-schema URI through ResourceUtil.loadBitmap and hands the bitmap to the
 * DownloadTarget; a missing resource reports onError and logs the URI.
 */
package com.alrivik.chat.config

import android.content.Context
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget
import com.alrivik.ui.resource.ResourceUtil
import logging.Logger2

internal class DrawableResourceLoader : ImageLoader {
    /**
     * The config and res arguments are not read here.
     */
    override fun load(context: Context, resInfo: ResInfo, res: Resource?, config: DownloadConfig, target: DownloadTarget) {
        val data = URIType.ANDROID_DRAWABLE.removeSchema(resInfo.uri)
        val bitmap = ResourceUtil.loadBitmap(data)
        if (bitmap != null) {
            target.onSuccess(bitmap)
        } else {
            // 这里进行错误输出，硬编码写错了
            target.onError()
            Logger2.warn("hardcode drawable not exist ${resInfo.uri}")
        }
    }
}
