/*
 * Lets scripts read and drive the search bar through a presenter that is assigned from outside via
 * searchBarPresenter. Each method checks that presenter first. While it is null the setters do
 * nothing, isFileSearch returns false and getInputBarContent returns an empty string.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter

@Keep
class UBoxSgiObj {
    var searchBarPresenter: SearchBarPresenter? = null

    fun setFileEnable(
        enable: Boolean,
        clickToastMsg: String,
        searchToastMsg: String
    ) {
        if (this.searchBarPresenter != null) {
            this.searchBarPresenter!!.updateEditorState(
                enable,
                clickToastMsg,
                searchToastMsg
            )
        }
    }

    fun isFileSearch(): Boolean {
        return this.searchBarPresenter != null && this.searchBarPresenter!!.hasFileItems()
    }

    fun getInputBarContent(): String {
        return searchBarPresenter?.inputText ?: ""
    }

    /**
     * startIndex and endIndex are passed to the presenter unchanged as the selection range for
     * text.
     */
    fun setInputBarContent(text: String, startIndex: Int, endIndex: Int) {
        if (this.searchBarPresenter != null) {
            this.searchBarPresenter!!.setQueryTextWithSelection(text, startIndex, endIndex)
        }
    }

    fun setInputBarPlaceholder(placeholder: String) {
        if (this.searchBarPresenter != null) {
            this.searchBarPresenter!!.setHintText(placeholder)
        }
    }

    /**
     * Unlike setInputBarContent, this sets the query text without a selection range.
     */
    fun fillInputBarContent(text: String) {
        if (this.searchBarPresenter != null) {
            this.searchBarPresenter!!.setQueryText(text)
        }
    }
}
