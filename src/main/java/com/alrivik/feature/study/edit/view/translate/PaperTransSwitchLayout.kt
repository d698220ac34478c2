/*
 * Gives the shared translation language switch a dark label colour and a rounded background of 4%
 * black for the paper translation panel.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import com.alrivik.feature.study.main.camera.base.ColorUtil
import com.alrivik.feature.study.main.translation.lang.BaseTranslationSwitchLayout
import com.alrivik.feature.study.main.translation.lang.LangViewModel
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * 切换控件
 */
class PaperTransSwitchLayout(context: Context, langChooseViewModel: LangViewModel) :
    BaseTranslationSwitchLayout(context, langChooseViewModel) {

    init {
        // 0xff222222 is an opaque ARGB Long literal; toInt keeps its bits, producing a negative
        // Int.
        val labelTextColor: Int = 0xff222222.toInt()
        setLayoutForeground(labelTextColor)
    }

    override fun setLayoutBackground(context: Context?) {
        // A 13dp radius on every corner matches the pill style of the status switch in this
        // package.
        val corner: Int = DimenUtil.dp2px(13f)
        background = ResourceUtil.createRoundRectBackground(
            corner,
            corner,
            corner,
            corner,
            ColorUtil.withAlpha(0.04f, Color.BLACK)
        )
    }
}
