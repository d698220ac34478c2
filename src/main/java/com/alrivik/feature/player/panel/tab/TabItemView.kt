/*
 * Base cell for the tab strip: each style's cell shows a PanelTab through bindData and restyles
 * itself in setTabSelected. The cells here clear their title when bindData gets null.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.widget.FrameLayout
import app.cloudvideo.PanelTab

abstract class TabItemView(context: Context) : FrameLayout(context) {

    abstract fun bindData(tab: PanelTab?)

    abstract fun setTabSelected(selected: Boolean)

}
