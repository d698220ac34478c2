/*
 * Glide listener for the bubble tip's left icon. When the image is ready, it sizes the image from
 * the configured dp width and height and places it on the left of the bar's bubble text. It then
 * asks the bar to place the bubble again for the given index.
 */
package com.alrivik.feature.study.result.study.framework.bottombar

import android.graphics.drawable.Drawable
import app.sysinfo.DimenUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData

internal class BubbleTipsIconLoadListener(
    private val bubbleTipsConfig: StudyBubbleTipsConfigData,
    private val bottomBar: DefaultStudyBottomBar,
    private val index: Int
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource
        drawable.setBounds(
            0,
            0,
            DimenUtil.dpToPxI(bubbleTipsConfig.leftIconWidth),
            DimenUtil.dpToPxI(bubbleTipsConfig.leftIconHeight)
        )
        // bubbleText must be set before the load finishes, because the !! throws on null.
        bottomBar.bubbleText!!.setCompoundDrawables(drawable, null, null, null)
        bottomBar.positionBubble(bubbleTipsConfig, index)
        // Returning false lets Glide still deliver the resource to its target in the usual way.
        return false
    }
}
