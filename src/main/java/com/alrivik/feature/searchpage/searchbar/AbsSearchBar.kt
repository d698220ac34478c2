/*
 * Abstract search bar view built on FrameLayout and SearchBarView. Most optional features return
 * null or false unless a subclass overrides them: the image, document and AI-video extras, the
 * file list and its add button, the MellaZo buttons and layer, and the edit layout. So callers
 * must treat null or false as the feature being absent. The abstract members are what every
 * concrete bar has to supply: the input text and temp hint, the evo voice state and listener,
 * file-list and AI-video visibility, the query tip view, the edit text and the search mode
 * container.
 */
package com.alrivik.feature.searchpage.searchbar

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.feature.homepage.aimultimode.AiMultiModeContainer
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoReferPicImageBtn
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoTextPolishLayer
import com.alrivik.feature.searchpage.searchbar.querytip.QueryTipView
import ai.search.SearchImgHolder
import app.velvavio.SearchFileItem
import presenter.BasePresenter

abstract class AbsSearchBar(context: Context) : FrameLayout(context), SearchBarView {
    /**
     * This open getter defers to the abstract getInputText, so overriding either one changes what
     * readers of searchText get.
     */
    open val searchText: String
        get() = getInputText()

    open fun setAutoShowKeyboard(enable: Boolean) {}

    open fun onPageShown() {}

    open fun onPageHidden() {}

    open val editLayout: ConstraintLayout?
        get() = null
    abstract fun setInEvoVoiceModel(isInEvoVoiceModel: Boolean)
    abstract fun setEvoVoiceButtonListener(listener: SearchBarListener?)
    /**
     * The three search-extra getters all return null unless overridden.
     */
    open fun getSearchExtra(): SearchImgHolder? {
        return null
    }

    open fun getSearchExtraForMellaZo(): SearchImgHolder? {
        return null
    }

    open fun getSearchExtraForAiVideo(): SearchImgHolder? {
        return null
    }

    abstract val isInEvoVoiceState: Boolean
    /**
     * isValidImgSearch, isValidDocSearch, isFileListValid and isSearchExtraEnabled all default to
     * false.
     */
    open fun isValidImgSearch(): Boolean {
        return false
    }

    open fun isValidDocSearch(): Boolean {
        return false
    }

    abstract val isFileListViewVisible: Boolean
    abstract fun setFileListVisible(visible: Boolean)
    abstract fun setAIVideoFileViewVisibility(visible: Boolean)
    open fun isFileListValid(): Boolean {
        return false
    }

    open fun getFileItems(): List<SearchFileItem>? {
        return null
    }

    open fun isSearchExtraEnabled(): Boolean {
        return false
    }

    open fun getFileAddBtn(): ImageView? {
        return null
    }

    open fun getMellaZoReferPicBtn(): MellaZoReferPicImageBtn? {
        return null
    }

    open fun getMellaZoDeepThinkBtn(): MellaZoDeepThinkBtn? {
        return null
    }

    open fun getMellaZoTextPolishLayer(): MellaZoTextPolishLayer? {
        return null
    }

    abstract override fun getInputText(): String
    abstract fun setInputText(text: String)
    abstract fun setTempHint(text: String)
    abstract fun getQueryTipView(): QueryTipView

    /**
     * Although deprecated, it is still abstract, so every concrete subclass must implement it.
     */
    @Deprecated("已废弃")
    abstract fun setActionButtonText(text: String)
    abstract val isActionEnable: Boolean
    abstract fun getEditText(): AppCompatEditText?
    abstract val searchModeView: AiMultiModeContainer
    abstract override fun setPresenter(presenter: BasePresenter)
}
