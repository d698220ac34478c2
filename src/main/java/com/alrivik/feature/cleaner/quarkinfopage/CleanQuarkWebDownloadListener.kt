/*
 * Handles taps on sub-items of the web download view. It reports each tap, then opens a cleaner
 * page through a deeplink. Image and video entries open the media-files module with a media type
 * and title; every other type opens the general files module.
 */
package com.alrivik.feature.cleaner.quarkinfopage

import cleaner.stat.CleanerStats
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanerQuarkWebDownloadView
import app.adrequest.DeeplinkRegistrar

class CleanQuarkWebDownloadListener(private val window: CleanQuarkInfoWindow)
    : CleanerQuarkWebDownloadView.OnSubItemClickListener {
    override fun onSubItemClick(data: CleanerExpandedData) {
        CleanerStats.reportFileTypeClick(data, window.source)
        val last: String
        // Downloaded images (208) and videos (209) open the media files page
        val isModule2 = (data.type == 208
                || data.type == 209)
        val module = if (isModule2) "clean_download_medis_files_page" else "clean_download_files_page"
        if (isModule2) {
            val config = if (data.type == 209)
                Pair(1, "下载的视频") else Pair(0, "下载的图片")
            // For example, type 209 gives mediaType=1 with the video title, and type 208 gives
            // mediaType=0 with the image title.
            last = "&mediaType=${config.first}&scan_type=0&title=${
                config.second
            }&src=others"
        } else {
            last = "&title=下载的文件&src=others"
        }
        val deeplink = "http://www.deeplink.example?qk_biz=clean_util&qk_module=$module$last"
        (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).handleUrl(deeplink)
    }
}
