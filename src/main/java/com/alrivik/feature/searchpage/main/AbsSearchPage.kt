/*
 * Defines what a search page view must provide: a FrameLayout that exposes its search bar and
 * optional feature panels, accepts a presenter, home page, wallpaper and animation listener, and
 * reports keyboard, visibility and deep-think state. Subclasses implement the abstract members.
 * The concrete methods here only forward to them under other names, or store the SearchPageWindow
 * that SearchPageEventListener goes through to reach the page.
 */
package com.alrivik.feature.searchpage.main

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import com.alrivik.feature.homepage.HomePage2
import com.alrivik.feature.searchpage.aideepthink.QkEvoDeepThinkView
import com.alrivik.feature.searchpage.mellazo.QkEvoMellaZoView
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoView
import com.alrivik.feature.searchpage.galvovik.QkEvoScholarshipView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView
import com.alrivik.feature.searchpage.aitranslate.QkEvoSearchAiTranslateView
import com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoView
import com.alrivik.feature.searchpage.obvoro.QkEvoSearchObvoRoView
import com.alrivik.feature.searchpage.analyze.QkEvoAnalyzeView
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView
import com.alrivik.feature.searchpage.copytip.CopyTipView
import com.alrivik.feature.searchpage.velvalio.SearchVelvaLioView
import com.alrivik.feature.searchpage.inputhistory.InputHistoryView
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar
import com.alrivik.feature.searchpage.ubox.AiToolUBoxView
import presenter.BasePresenter
import presenter.PresenterAware

abstract class AbsSearchPage(context: Context) : FrameLayout(context), PresenterAware {
    /**
     * Only state held here. getPageWindow and getSearchPageWindow both read it, and setPageWindow
     * and setSearchPageWindow both write it, so the two pairs agree unless a subclass overrides
     * the open ones.
     */
    private var pageWindow: SearchPageWindow? = null

    /**
     * Unlike the panel getters below, this one is non-null, so every subclass must always supply a
     * search bar; panels may be null when a page does not host them.
     */
    abstract fun getSearchBar(): AbsSearchBar
    abstract fun getAssociateView(): SearchAssociateWrapperView?
    abstract fun getSearchAiToolView(): QkEvoSearchAiToolView?
    abstract fun getSearchObvoRoView(): QkEvoSearchObvoRoView?
    abstract fun getSearchAiTranslateView(): QkEvoSearchAiTranslateView?
    abstract fun getInputHistoryView(): InputHistoryView?
    abstract fun getVelvaLioView(): SearchVelvaLioView?
    abstract fun getMellaZoView(): QkEvoMellaZoView?
    abstract fun getMellaZoVideoView(): MellaZoVideoView?
    abstract fun getAnalyzeView(): QkEvoAnalyzeView?
    abstract fun getDeepThinkView(): QkEvoDeepThinkView?
    abstract fun getCopyTipView(): CopyTipView?
    abstract fun getAiToolUBoxView(): AiToolUBoxView?
    abstract fun getAiVideoView(): QkEvoAiVideoView?
    abstract fun getScholarshipView(): QkEvoScholarshipView?

    abstract override fun setPresenter(presenter: BasePresenter?)
    abstract fun setHomePage(page: HomePage2?)
    abstract fun setAnimationListener(listener: AnimatorListenerAdapter?)
    abstract fun isKeyBoardShowing(): Boolean
    abstract fun isSearchPageShowing(): Boolean
    abstract fun setWallPaper(wallpaper: Drawable?)
    abstract fun reset()
    abstract fun isDeepThinkActive(): Boolean
    abstract fun dismiss()

    /**
     * SearchPageEventListener calls this when the search bar gains focus.
     */
    abstract fun scrollUp()

    /** Synonyms the controller uses: reset() brings the keyboard up and dismiss() takes it down. */
    fun showKeyboard() = reset()

    fun hideKeyboard() = dismiss()

    fun isKeyboardShowing(): Boolean = isKeyBoardShowing()

    /**
     * Only hands the listener to setAnimationListener; any animation that actually runs is up to
     * the subclass.
     */
    fun startAnimation(listener: AnimatorListenerAdapter?) = setAnimationListener(listener)

    fun getPageWindow(): SearchPageWindow? {
        return pageWindow
    }

    /**
     * Open so a subclass may redirect it; by default it returns the same field as getPageWindow.
     */
    open fun getSearchPageWindow(): SearchPageWindow? {
        return pageWindow
    }

    fun setPageWindow(window: SearchPageWindow?) {
        this.pageWindow = window
    }

    open fun setSearchPageWindow(window: SearchPageWindow?) {
        pageWindow = window
    }
}
