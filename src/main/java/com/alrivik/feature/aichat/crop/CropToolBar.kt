/*
 * A horizontal bar of four buttons, placed left to right as cancel, rotate, reset and confirm.
 * Cancel and confirm show only icons, while rotate and reset also show labels. Equal-weight
 * spacers spread the buttons across the width. The bar installs no click handling; owners reach
 * the private items through the getters.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class CropToolBar(context: Context) : LinearLayout(context) {
    private val cancelItem = ItemView(context)
    private val resetItem = ItemView(context)
    private val rotateItem = ItemView(context)
    private val confirmItem = ItemView(context)

    init {
        cancelItem.setContent(null, R.drawable.ai_camera_crop_cancel_icon)
        resetItem.setContent(R.string.ai_camera_crop_page_reset, R.drawable.ai_camera_crop_reset_icon)
        rotateItem.setContent(R.string.ai_camera_crop_page_rotate, R.drawable.ai_camera_crop_rotate_icon)
        confirmItem.setContent(null, R.drawable.ai_camera_crop_confirm_icon)

        val density = ResourceUtil.density
        addView(cancelItem, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(14F)
        })
        // Each spacer is 1dp tall with weight 1, so the three spacers split the leftover width
        // equally and push the outer buttons out to their 14dp edge margins.
        addView(View(context), LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(1F)).apply {
            weight = 1.0F
        })
        addView(rotateItem, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(View(context), LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(1F)).apply {
            weight = 1.0F
        })
        addView(resetItem, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(View(context), LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(1F)).apply {
            weight = 1.0F
        })
        addView(confirmItem, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = DimenUtil.dp(14F)
        })
    }

    /**
     * These getters are the only way to reach the items, so the owner attaches listeners through
     * them.
     */
    fun getCancel() = cancelItem

    fun getReset() = resetItem

    fun getRotate() = rotateItem

    fun getConfirm() = confirmItem
}
