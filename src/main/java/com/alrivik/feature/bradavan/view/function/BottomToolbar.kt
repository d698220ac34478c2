/*
 * Bottom strip of action buttons, built once from the function list in the feature context. Each
 * recognised function becomes an ItemView holding an icon asset, a label and one flow of the view
 * model. The items are added left to right into an evenly divided row 60dp high, and unrecognised
 * functions are skipped. The row's item count sets how many slots it divides into, and rows with
 * fewer than five slots get small side margins.
 */
package com.alrivik.feature.bradavan.view.function

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.Func
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.widget.HorizontalAverageLayout
import app.sysinfo.DimenUtil

@SuppressLint("ViewConstructor")
class BottomToolbar(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : FrameLayout(context), View.OnClickListener {

    private var container: HorizontalAverageLayout

    init {
        container = HorizontalAverageLayout(context)
        val layout = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(60.0f))
        layout.gravity = Gravity.CENTER_VERTICAL
        addView(container, layout)
        // With no functions at all, the row is given one slot and hidden.
        if (bradaVanContext.funcs.isNullOrEmpty()) {
            container.setMaxItemCount(1)
            container.visibility = View.GONE
        } else {
            // validCount counts only mapped functions, so it also serves as the next insert
            // position and keeps items packed with no gaps left by skipped entries.
            var validCount = 0
            bradaVanContext.funcs?.forEach {
                val info = when (it) {
                    Func.DOWNLOAD -> {
                        ItemInfo("bradavan_download.png", "保存图片", bradaVanVModel.showOptionsFlow)
                    }
                    Func.CLOUD_COLLECT -> {
                        ItemInfo("bradavan_cloud.png", "存网盘", bradaVanVModel.openOriginFlow)
                    }
                    Func.ALL_DOWNLOAD -> {
                        ItemInfo("download_pic_all.svg", "全部保存", bradaVanVModel.saveOriginFlow)
                    }
                    Func.EXTRACT -> {
                        ItemInfo("bradavan_extract.png", "提取文字", bradaVanVModel.saveFlow)
                    }
                    Func.ERASER -> {
                        ItemInfo("bradavan_eraser.png", "智能消除", bradaVanVModel.removeWatermarkFlow)
                    }
                    else -> null
                }
                if (info != null) {
                    container.addItemView(ItemView(context, info, bradaVanVModel), validCount)
                    validCount++
                }
            }
            // At least one slot is set even when nothing mapped. For example, DOWNLOAD and EXTRACT
            // plus one unmapped entry give 2 items and 2 slots.
            container.setMaxItemCount(maxOf(validCount, 1))
            if (validCount == 0) container.visibility = View.GONE
            // Rows with fewer than five slots get 5dp margins on each side. The cast holds because
            // addView received FrameLayout.LayoutParams, which extend MarginLayoutParams.
            if (container.getMaxItemCount() < 5) {
                val params = container.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = DimenUtil.dpToPxI(5.0f)
                val params2 = container.layoutParams as ViewGroup.MarginLayoutParams
                params2.rightMargin = DimenUtil.dpToPxI(5.0f)
            }
        }
    }

    override fun onClick(view: View?) {

    }

}
