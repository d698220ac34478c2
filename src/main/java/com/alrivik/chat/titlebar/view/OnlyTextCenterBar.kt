/*
 * Shows one bold title centred in a frame, fed by a title-bar view model and coloured from the
 * theme. bind starts a main-thread coroutine that copies each new title into the text view, and it
 * runs until release cancels the scope. Theme changes re-read the text colour.
 */
package com.alrivik.chat.titlebar.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.chat.theme.ThemeManager
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.titlebar.TitleBarVModel
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class OnlyTextCenterBar(
    androidContext: Context,
    val themeManager: ThemeManager,
) : FrameLayout(androidContext), ThemedTitleBarView {

    private val titleText = TextView(androidContext)

    private val rootView: View = this

    /**
     * Collection runs on the main dispatcher, so the text view can be updated directly. Once
     * cancelled, the scope starts no new work.
     */
    private val scope = MainScope()

    init {
        titleText.apply {
            textSize = DimenUtil.scaleSize(18f)
            typeface = Typeface.DEFAULT_BOLD
        }
        addView(
            titleText,
            LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
        )
        // The bar is passed as a WeakReference, so this registration alone does not keep it alive.
        themeManager.registerThemeChange(true, WeakReference(this))
    }

    /**
     * Each call launches another collector. Titles "A", "A", "B" set the text only twice, because
     * distinctUntilChanged drops the repeat.
     */
    fun bind(model: TitleBarVModel) {
        scope.launch {
            model.state.map { it.title }.distinctUntilChanged().collect {
                titleText.text = it
            }
        }
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        val color = themeManager.themeResources.getColor("ai_chat_Text_Black")
        titleText.setTextColor(color)
    }

    override fun release() {
        // This stops every collector started by bind, and any later bind call will not run.
        scope.cancel()
        themeManager.addThemeListener(this)
    }

    override fun getView(): View {
        return rootView
    }
}
