/*
 * Lets a FlowCache build its flows from an AsRDownloader: when the cache has no flow for an id, it
 * asks the downloader for that id's state flow.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import app.functions.BooleanCallback
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 适配器：将 AsRDownloader 适配为 FlowCache 的构建参数
 */
class FlowFactoryAdapter(@JvmField val downloader: AsRDownloader) : BooleanCallback<String, MutableStateFlow<AsDownloadState>> {

    override fun invoke(id: String): MutableStateFlow<AsDownloadState> {
        // When used by FlowCache, this runs only when the id is not yet cached, and the returned
        // flow is stored under that id.
        return downloader.getDownloadState(id)
    }

}
