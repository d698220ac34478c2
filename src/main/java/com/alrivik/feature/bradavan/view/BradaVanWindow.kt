/*
 * Hosts the BradaVan view in a transparent window with no status bar shown and swipe gestures off,
 * then applies a black status bar style. The init block configures the window before adding the
 * layer, and calls onThemeChanged once so the style applies from the start, not only after a theme
 * switch.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

@SuppressLint("ViewConstructor")
class BradaVanWindow(
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel,
    private val context: Context
) : AbsWindow(context) {

    init {
        setStatusBarShow(false)
        setEnableSwipeGesture(false)
        setTransparent(true)
        setSingleTop(false)
        addLayer(BradaVan(context, bradaVanContext, bradaVanVModel))
        onThemeChanged()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        mStatusBarParam.apply {
            isEnabled = true
            style = 1
            setBackgroundColor(Color.BLACK)
        }
        changeStatusBarTheme(mStatusBarParam)
    }

}
