/*
 * Builds the bottom action bar of the AI chat confirmation screen. A back item on the left sends
 * CloseWindow(false) to the view model, and a centered confirm image calls the supplied callback.
 * The init block adds both children with default sizes, then applies any sizes found in
 * bizContext.cameraViewParamsMap, and last calls onThemeChanged so that the drawables are loaded
 * before the first draw. onThemeChanged can run again later to reload the images for a new theme.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.bririlin.browser.R
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatInputAction
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.study.home.tab.HomeCameraMenuView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import viewutil.ViewUtils

class ActionLayer(
    context: Context,
    lifecycleOwner: LifecycleOwner?,
    private val vModel: AIChatConfirmationVModel,
    private val confirm: () -> Unit
) : FrameLayout(context), ThemeChangeListener {
    private val backButton = HomeCameraMenuView.ActionItem(context)
    private val finishImage = ImageView(context)

    init {
        // The 9dp bottom padding lifts both children off the bottom edge of the bar.
        setPadding(0, 0, 0, ViewUtils.dpToPx(9))
        backButton.setBottomText("返回")
        backButton.setOnClickListener {
            vModel.dispatch(ChatInputAction.CloseWindow(false))
        }
        // -2 means WRAP_CONTENT, and the item sits 43dp from the left edge.
        addView(backButton, LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ViewUtils.dpToPx(43)
        })
        finishImage.setOnClickListener {
            confirm.invoke()
        }
        // The 15dp padding on every side shrinks the icon inside its dd64 square.
        finishImage.setPadding(
            ViewUtils.dpToPx(15),
            ViewUtils.dpToPx(15),
            ViewUtils.dpToPx(15),
            ViewUtils.dpToPx(15)
        )
        // The confirm image is centered on both axes, so its place does not depend on the back
        // item.
        addView(
            finishImage,
            LayoutParams(
                ResourceUtil.getDimension(R.dimen.dd64).toInt(),
                ResourceUtil.getDimension(R.dimen.dd64).toInt()
            ).also { params ->
                params.gravity = Gravity.CENTER
            }
        )
        vModel.bizContext.cameraViewParamsMap?.apply sizes@{
            try {
                // Configured sizes override the defaults only when every key is present; a missing
                // key throws and the catch leaves the remaining defaults, so earlier assignments
                // in this block still stick.
                // No parent has set params yet; the parent takes this height when adding the layer.
                layoutParams = LayoutParams(-1, this["BOTTOM_BAR_MARGIN"]!!)
                backButton.layoutParams.width = this["BOTTOM_LEFT_BUTTON_WIDTH"]!!
                backButton.layoutParams.height = this["BOTTOM_LEFT_BUTTON_HEIGHT"]!!
                (backButton.layoutParams as MarginLayoutParams).apply {
                    // this@sizes points to the map, because inside this apply block this means the
                    // margin params.
                    leftMargin = this@sizes["BOTTOM_LEFT_BUTTON_MARGIN"]!!
                }
            } catch (e: Exception) {
                // missing sizes: keep the defaults
            }
        }
        onThemeChanged()
    }

    fun getConfirmBtnTopToActionLayerBottom(): Int {
        // Gives the gap from the confirm image's top edge to the bar's bottom edge; for example,
        // height 120 and top 30 give 90. Both values are 0 until layout runs.
        return this.height  - finishImage.top
    }

    override fun onThemeChanged() {
        backButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"))
        finishImage.setImageDrawable(ResourceUtil.getDrawable("camera_finish.png"))
        finishImage.background = RoundRectDrawable(
            ResourceUtil.getDimension(R.dimen.dd32).toInt(),
            Color.parseColor("#FF0D53FF")
        )
    }
}
