/*
 * Builds a placeholder row for the history list, holding a top image and two side-by-side images,
 * and fills all three with the same default picture. The two side images are sized as equal
 * squares. All of this happens once in the constructor, and there are no methods to call
 * afterwards.
 */
package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class MellaZoHistoryLoadingItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var topImageView: AppCompatImageView
    private lateinit var leftImageView: AppCompatImageView
    private lateinit var rightImageView: AppCompatImageView

    init {
        View.inflate(context, R.layout.ai_pic2_photo_history_loading_item, this)
        topImageView = findViewById(R.id.top_iv)
        leftImageView = findViewById(R.id.left_iv)
        rightImageView = findViewById(R.id.right_iv)
        // Each side image takes half of the screen width left after subtracting
        // DimenUtil.dpInt(41), truncated to whole pixels; e.g. a 1080px screen where dpInt(41) is
        // 123 gives (1080 - 123) / 2 = 478.5, so 478px squares.
        val width = (ScreenMetrics.instance.getScreenWidth().toFloat() - DimenUtil.dpInt(41)) / 2f
        val parseInt = width.toInt()
        // Setting new layoutParams replaces whatever size the inflated layout gave the side
        // images, while topImageView keeps its layout size.
        leftImageView.layoutParams = LayoutParams(parseInt, parseInt)
        rightImageView.layoutParams = LayoutParams(parseInt, parseInt)
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image and not on the source bitmap.
        Glide.with(this)
            .load(ResourceUtil.getResourceImage("ai_pic2_history_def_image.png"))
            .transform(CenterCrop(), RoundedCorners(DimenUtil.dpInt(12)))
            .into(leftImageView)
        Glide.with(this)
            .load(ResourceUtil.getResourceImage("ai_pic2_history_def_image.png"))
            .transform(CenterCrop(), RoundedCorners(DimenUtil.dpInt(12)))
            .into(rightImageView)
        Glide.with(this)
            .load(ResourceUtil.getResourceImage("ai_pic2_history_def_image.png"))
            .transform(CenterCrop(), RoundedCorners(DimenUtil.dpInt(12)))
            .into(topImageView)
    }
}
