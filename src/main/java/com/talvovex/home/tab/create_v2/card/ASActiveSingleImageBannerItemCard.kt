/*
 * Shows an image-only version of the same banner. It loads reco_photo into a 213dp by 120dp
 * center-cropped image inside a frame with 8dp rounded corners. bind() uses the same visibility
 * rules as the text banner card. It reports exposure inline, with 0 as the third argument, guarded
 * by the shared ASHomeUtil.cachedActive flag so that only the first passing bind sends it.
 */
package com.talvovex.home.tab.create_v2.card

import action.ActionHandler
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import ai.cut.config.AiIdeaFeedBannerManager
import com.talvovex.cms.AiIdeaFeedActiveBannerData
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.HomeStatReporter
import com.bumptech.glide.Glide
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class ASActiveSingleImageBannerItemCard(context: Context, val observer: ActionHandler) : FrameLayout(context) {

    private val imageFrame: RoundedFrameLayout
    private val imageView: ImageView
    @JvmField
    var bannerData: AiIdeaFeedActiveBannerData? = null

    init {
        imageFrame = RoundedFrameLayout(context)
        val densityDpi = ResourceUtil.densityDpi
        imageFrame.setRadius(DimenUtil.dpToPx(8.0F))
        addView(imageFrame, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val imageLayoutParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(213.0F), DimenUtil.dpToPx(120.0F))
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL
        imageView.layoutParams = imageLayoutParams
        imageFrame.addView(imageView)

        // The whole card is the click target, handled by SingleImageBannerClickListener with this
        // card.
        setOnClickListener(SingleImageBannerClickListener(this))
    }

    /**
     * The card is visible only when a banner exists, isPlaceholderExpired() is true,
     * isActivePlaceholderAct(id) is false, and reco_photo is non-empty. Otherwise it becomes GONE.
     */
    fun bind() {
        bannerData = AiIdeaFeedBannerManager.getInstance().banner
        if (bannerData != null && ASHomeUtil.isPlaceholderExpired()) {
            if (!ASHomeUtil.isActivePlaceholderAct(bannerData?.id)) {
                if (!TextUtils.isEmpty(bannerData?.reco_photo)) {
                    Glide.with(context).load(bannerData?.reco_photo).into(imageView)
                    val openParams = ASHomeUtil.getOpenParams(observer)
                    val banner = AiIdeaFeedBannerManager.getInstance().banner
                    // This guard does not check banner.id for null, and the code is not wrapped in
                    // a try block, so a throw here reaches the caller of bind().
                    if (banner != null && 1 == ASHomeUtil.cachedSize &&
                        !ASHomeUtil.cachedActive &&
                        ASHomeUtil.isPlaceholderExpired() &&
                        !ASHomeUtil.isActivePlaceholderAct(banner.id)
                    ) {
                        HomeStatReporter.reportBannerShow(null, banner.id, 0, openParams)
                        ASHomeUtil.cachedActive = true
                    }
                    visibility = View.VISIBLE
                    return
                }
                visibility = View.GONE
                return
            }
        }
        visibility = View.GONE
    }

    companion object
}
