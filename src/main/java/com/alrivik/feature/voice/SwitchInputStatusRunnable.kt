/*
 * Restores text input on a search page: when getSearchBar() returns a bar, switchVoiceMode(false,
 * true) is called on it.
 */
package com.alrivik.feature.voice

import com.alrivik.feature.searchpage.main.AbsSearchPage
import logging.Logger2

internal class SwitchInputStatusRunnable(state: EvoVoiceAssistantState, window: AbsSearchPage) : Runnable {
    private val page: AbsSearchPage = window
    override fun run() {
        page.isKeyBoardShowing()
        Logger2.log("EvoVoiceAssistantState", "switchSearchPageToTextInputStatusIfNeed: show key board")
        if (page.getSearchBar() != null) {
            page.getSearchBar().switchVoiceMode(false, true)
        }
    }
}
