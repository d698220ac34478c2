/*
 * Fills a container with two full-width buttons, one built around the current image URL and one
 * around the whole image list. Both click actions are built with the same dialog, and every button
 * comes from one shared styling routine.
 */
package com.alrivik.feature.mellazo2.tools

import android.graphics.drawable.GradientDrawable
import android.widget.Button
import android.widget.LinearLayout
import app.context2.AppContextHolder
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog
import com.alrivik.ui.resource.ResourceUtil

public object DownloadButtons {
    @JvmStatic
    public fun addDownloadButtons(curImageUrl: String, dialog: BaseBottomDialog, imageList: List<String>, container: LinearLayout) {
        container.addView(createButton("下载单张", DimenUtil.dpInt(16), DismissAfterDownloadAction(curImageUrl, dialog)))
        container.addView(createButton("下载全部", 0, DismissAfterListDownloadAction(imageList, dialog)))
    }

    /**
     * Builds a MATCH_PARENT-wide (-1), 48dp-high button with 20dp side margins and a caller-chosen
     * bottom margin. Elevation, the state-list animator and the outline provider are cleared so
     * the button draws no elevation shadow. Shape 0 and gradient type 0 are GradientDrawable's
     * RECTANGLE and LINEAR_GRADIENT, filled with Button_Blue and rounded by 12dp.
     */
    private fun createButton(title: String, bottomMargin: Int, onClick: () -> Unit): Button {
        val button = Button(AppContextHolder.getAppContext())
        button.setText(title)
        button.setElevation(0.0f)
        button.setStateListAnimator(null)
        button.setOutlineProvider(null)
        button.setTextColor(ResourceUtil.getColor("White_Constant"))
        val background = GradientDrawable()
        background.setShape(0)
        background.setColor(ResourceUtil.getColor("Button_Blue"))
        background.setCornerRadius(DimenUtil.dpInt(12).toFloat())
        background.setGradientType(0)
        button.setBackground(background)
        val layoutParams = LinearLayout.LayoutParams(-1, DimenUtil.dpInt(48))
        layoutParams.weight = 1.0f
        layoutParams.setMargins(DimenUtil.dpInt(20), 0, DimenUtil.dpInt(20), bottomMargin)
        button.setLayoutParams(layoutParams)
        button.setOnClickListener(ClickInvokeListener(onClick))
        return button
    }
}
