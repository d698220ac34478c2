/*
 * Draws two 100dp shadow strips across the full width of the player, one pinned to the top edge
 * and one to the bottom, as a static backdrop behind the controls.
 */
package com.bririlin.scank.player.components

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class ShadowComponent(context: Context) : AbstractComponent(context) {
    private val topShadow: View = View(context)
    private val bottomShadow: View = View(context)

    init {
        topShadow.setBackgroundResource(R.drawable.top_bg_shadow_sk_player)
        bottomShadow.setBackgroundResource(R.drawable.bottom_bg_shadow_sk_player)

        // Both strips live in one FrameLayout, so gravity alone places them. They overlap when the
        // player is less than 200dp tall.
        getContentView().addView(topShadow, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ResourceUtil.convertDipToPixels(100f).toInt()
        ).apply {
            gravity = Gravity.TOP
        })
        getContentView().addView(bottomShadow, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ResourceUtil.convertDipToPixels(100f).toInt()
        ).apply {
            gravity = Gravity.BOTTOM
        })
    }
}
