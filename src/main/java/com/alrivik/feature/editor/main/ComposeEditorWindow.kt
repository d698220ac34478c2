/*
 * An IME-aware, transparent window that holds one editor page at a time. attachPage swaps in the
 * page's content layer and starts watching the keyboard. Each finished keyboard animation is
 * reported to the page, and theme changes pass on to it.
 */
package com.alrivik.feature.editor.main

import android.content.Context

import androidx.core.view.WindowInsetsAnimationCompat

import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.util.ime.ImeStateWindow

class ComposeEditorWindow(context: Context): ImeStateWindow(context) {
    var presenter: HideListener? = null
        private set
    var page: ImeHostEditor? = null
        private set
    init {
        setTransparent(true)
        setSingleTop(false)
        setEnableBlurBackground(false)
        setStatusBarShow(false)
        setEnableSwipeGesture(false)
        onThemeChanged()
        setWindowNickName("ComposeEditorWindow")
    }

    override fun onFinish(visible: Boolean, typeMask: Int, animation: WindowInsetsAnimationCompat) {
        super.onFinish(visible, typeMask, animation)
        if(visible){
            page?.onShowIme()
        }else{
            page?.onHideIme()
        }
    }

    /**
     * Removes any previous page's layer first, so only one page layer is present.
     */
    fun attachPage(presenter: HideListener, page: ImeHostEditor){
        this.page?.run { removeLayer(contentView) }
        this.presenter = presenter
        this.page = page
        addLayer(page.contentView)
        onThemeChanged()
        startObserveImeState(page.imeHostView, page.imeAnimView, page.imeConfig)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        (page as? ThemeChangeListener)?.onThemeChanged()
    }

    /**
     * For these four state values the page is torn down: the presenter is told, the layer is
     * removed, page is cleared so a later show can attach again, and keyboard watching stops.
     */
    override fun onWindowStateChange(stateFlag: Byte) {
        super.onWindowStateChange(stateFlag)
        when(stateFlag.toInt()){
            3, 16, 4, 13 -> {
                presenter?.onHide()
                page?.contentView?.run { removeLayer(this) }
                page = null
                stopObserveImeState()
            }
        }
    }
}
