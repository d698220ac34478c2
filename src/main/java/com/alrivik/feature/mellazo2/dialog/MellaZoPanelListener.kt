/*
 * Turns prompt-select events into upload and reference-image state on the panel view model.
 * Removing an item marks the upload as done. A loading change toggles readiness and dims the
 * reference-picture button.
 */
package com.alrivik.feature.mellazo2.dialog

import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import cms.CmsUtil
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import analytics.EventRegistry
import app.velvavio.SearchFileItem

class MellaZoPanelListener(private val viewModel: MellaZoPanelViewModel) :
    PromptSelectBridge.PromptSelectListener {
    override fun onSelectAllChanged(selectAll: Boolean) {

    }

    override fun onItemSelected(item: SearchFileItem) {
        // Refreshes only when the CMS flag is on (off by default) and the current feature id is
        // "default", ignoring case.
        if (CmsUtil.getParamConfig("cms_mellazo_feature_board_auto_show", false)) {
            if ("default".equals(viewModel.featureIdOf(), true)) {
                viewModel.postRefresh()
            }
        }
    }

    override fun onItemRemoved(item: SearchFileItem) {
        val searchEditor: SearchEditor? = viewModel.view.searchEditor
        // Takes the first key of the upload results. It is null when the editor or any step of the
        // chain is missing, and null is still dispatched.
        val img: AIOssCallbackResponse? =
            searchEditor?.getSearchExtraForMellaZo()?.result?.results?.keys?.firstOrNull()
        EventRegistry.dispatch("ai_pic_ref_image_update", img)
        viewModel.setUploadDone(true)
        viewModel.setUploading(false)
    }

    override fun onLoadingChanged(loading: Boolean) {
        // The loading flag itself becomes the ready flag.
        viewModel.setRefImageReady(loading)
        viewModel.setUploadDone(false)
        // Only loading=true forces the size id to "origin". Loading=false keeps the current size
        // id.
        if (loading) {
            viewModel.setSizeId("origin")
            viewModel.refreshFuncList()
        }
        // Alpha is 0.25 while loading and 1 otherwise. Nothing happens without an editor.
        viewModel.view.searchEditor?.mellaZoReferPicBtn?.alpha = if (loading) 0.25f else 1f
    }

    override fun onRefresh() {
        viewModel.setUploading(true)
    }
}
