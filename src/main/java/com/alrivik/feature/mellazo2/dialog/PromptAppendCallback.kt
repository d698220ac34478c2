/*
 * Joins the stored query with a chosen prompt, then publishes the result both as an event and as
 * EditTextData to the view model.
 */
package com.alrivik.feature.mellazo2.dialog

import analytics.EventRegistry
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptPunctuationKt.isPunctuationOnly
import callback.ArgCallback as BooleanCallback

class PromptAppendCallback(
    private val query: String,
    private val viewModel: MellaZoPanelViewModel
) : BooleanCallback<String> {

    override fun invoke(prompts: String) {
        // The comma is added only when both strings are non-blank and the query's last character
        // is not punctuation-only; an empty query gives just the prompts.
        val containePunctuation = if (query.isNotEmpty() && query.isNotBlank() && prompts.isNotEmpty() && prompts.isNotBlank()) {
            isPunctuationOnly(query.last().toString())
        } else {
            true
        }
        val updateQuery = query + (if (containePunctuation) "" else "，") + prompts
        EventRegistry.dispatch("ai_pic_panel_update_query", updateQuery)
        viewModel.updateData(MellaZoDialogState.EditTextData(updateQuery))
    }
}
