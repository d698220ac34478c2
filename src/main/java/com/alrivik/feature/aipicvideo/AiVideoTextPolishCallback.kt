/*
 * Receives the outcome of text polishing and starts generation from the editor text in either
 * case. It passes the current template's bgm id and the tag and style values held in shared refs.
 */
package com.alrivik.feature.aipicvideo

import android.text.Editable
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoTextPolishLayer

class AiVideoTextPolishCallback(
    private val editable: Editable?,
    private val viewModel: AiVideoPanelViewModel,
    private val tagRef: kotlin.jvm.internal.Ref.ObjectRef<String?>,
    private val styleRef: kotlin.jvm.internal.Ref.ObjectRef<String?>
) : MellaZoTextPolishLayer.OnPolishResult {
    override fun onResult(result: String?) {
        // A non-null result is reported as a polish success and generation gets 1 as its second
        // argument; null skips the report and passes 2.
        if (result != null) {
            MellaZoStatistics.reportPolishSuccess(true, "ai_video", editable?.toString(), result)
            // The refs are read at result time, so any change made to them after construction is
            // used.
            viewModel.generateFromSearch(editable?.toString(), 1, viewModel.currentTemplate?.bgmId, tagRef.element, styleRef.element)
        } else {
            viewModel.generateFromSearch(editable?.toString(), 2, viewModel.currentTemplate?.bgmId, tagRef.element, styleRef.element)
        }
    }
}
