/*
 * Fills the logo slot with a view that draws nothing: it ignores theme changes, does not register
 * itself as a listener, and asks its LinearLayout parent for a 0×0 size so it takes no room.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.chat.titlebar.TitleBarLayout

class NoLogoView(
    context: Context
) : FrameLayout(context), TitleBarLayout, ThemeTypeListener {
    override fun onThemeTypeChanged(theme: ThemeType) {

    }

    override fun getView(): View {
        return this
    }

    override fun getLayoutParam(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(0, 0)
    }
}
