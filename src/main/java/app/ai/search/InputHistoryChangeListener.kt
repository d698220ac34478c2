package app.ai.search

import app.history.InputHistoryManager

/**
 * Keeps SearchPageModel's input history state in step with the stored history: once the last
 * entry is gone the history panel has nothing to show, so it counts as hidden.
 */
class InputHistoryChangeListener : InputHistoryManager.HistoryListener {

    override fun onCountChanged(count: Int) {
        if (count == 0) {
            SearchPageModel.setInputHistoryVisible(false)
        }
    }
}
