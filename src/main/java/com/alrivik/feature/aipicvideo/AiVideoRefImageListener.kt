/*
 * Listens to the uploader imported as RefImageUploader and keeps AiVideoPanelViewModel in step.
 * The recording flag becomes origin mode and, when off, selects a size id. Progress stores the
 * page count and dims the reference button. File end and pause become EventRegistry events. The
 * recording and progress callbacks both end by refreshing the function list.
 */
package com.alrivik.feature.aipicvideo

import analytics.EventRegistry
import app.velvavio.SearchFileItem
import app.recorder.AudioRecorderManager as RefImageUploader
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager

class AiVideoRefImageListener(private val viewModel: AiVideoPanelViewModel) : RefImageUploader.RecordListener {
    override fun onRecordingChanged(recording: Boolean) {
        viewModel.originMode = recording
        // With origin mode off, the size comes from the current template, falling back to the
        // configured default when the template is null or its size id is null or empty.
        if (!viewModel.originMode) {
            if (viewModel.currentTemplate?.sizeId.isNullOrEmpty()) {
                viewModel.setSizeId(AiVideoConfigManager.getInstance().defaultSizeId)
            } else {
                viewModel.setSizeId(viewModel.currentTemplate!!.sizeId)
            }
        }
        viewModel.refreshFuncList()
    }

    override fun onFileStart(fileItem: SearchFileItem) {
    }

    override fun onFileEnd(fileItem: SearchFileItem) {
        val editor = viewModel.view.searchEditor
        // Takes the key of the first entry of the results map, or null when any link in the chain
        // is null or the map is empty.
        val response = editor?.getSearchExtraForMellaZo()?.result?.results?.entries?.iterator()?.let {
            if (it.hasNext()) it.next().key else null
        }
        if ((response == null || response.data == null || response.data.material_cdn_url == null) && response != null) {
            response.data
        }
        // The update event is dispatched even when response is null.
        EventRegistry.instance.dispatch("ai_pic_ref_image_update", response)
    }

    override fun onPauseChanged(pause: Boolean) {
        if (pause) {
            // Only a pause dispatches the dismiss event; resuming sends nothing.
            EventRegistry.instance.dispatch("ai_pic_panel_dismiss_with_out_pop_win", true)
        }
    }

    override fun onFinished() {
    }

    override fun onProgress(pageNum: Int) {
        // For example, pageNum 1 keeps alpha 1.0, while pageNum 2 or 3 sets 0.25.
        viewModel.pageNum = pageNum
        val searchEditor = viewModel.view.searchEditor
        val mellaZoReferPicBtn = searchEditor?.mellaZoReferPicBtn
        // Dim the reference picture button once two or more pictures are in use
        mellaZoReferPicBtn?.alpha = if (viewModel.pageNum < 2) 1.0f else 0.25f
        viewModel.refreshFuncList()
    }
}
