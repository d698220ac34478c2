package com.alrivik.feature.searchpage.mellazo.promptselect

/**
 * A prompt clicked in the category list edits the panel's chosen prompts: it is added, or taken
 * out again when already chosen.
 */
class PromptEditCallback(private val selectView: QkEvoMellaZoPromptSelectView) :
    CategoryPromptAdapter.OnPromptClickListener {

    override fun onPromptClick(prompt: String) {
        selectView.togglePrompt(prompt)
    }
}
