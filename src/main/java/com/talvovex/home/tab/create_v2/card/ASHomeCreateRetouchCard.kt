/*
 * Shows a retouch-result card whose image box is sized by the content's aspect class and filled by
 * a layered Glide request. initViews builds the rounded wrapper and image view. bindData then
 * resizes the wrapper using w2h and the screen width, and starts the image load.
 * bindClickListeners and onThemeChanged extend the base card's hooks. imageWrapper and imageView
 * are lateinit, so initViews must run before any other override here touches them.
 */
package com.talvovex.home.tab.create_v2.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import action.ActionHandler
import ai.pic.config.MellaZoBigFileConfig
import app.ui.widget.HomeClickListener
import com.talvovex.xchannel.XChannelConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import com.ucweb.common.util.network.URLUtil
import app.card.factory.CardType
import app.card.factory.ItemModel
import app.sysinfo.ScreenUtil

class ASHomeCreateRetouchCard(
    context: Context,
    observer: ActionHandler,
    config: XChannelConfig
) : ASHomeCreateBaseCard(context, observer, config) {

    private lateinit var imageWrapper: RoundedFrameLayout
    private lateinit var imageView: ImageView

    /**
     * Pixel width and height from the last full bind; it stays 0,0 until bindData fills it, and
     * both the wrapper layout and the Glide decode size read it.
     */
    private var imageSize: IntArray = intArrayOf(0, 0)
    private val w2h: Float
        get() {
            val w2hRatio = spaceItem?.content?.let {
                val width = it.imageWidth ?: 0
                val height = it.imageHeight ?: 0
                if (width <= 0 || height <= 0) 0f else width.toFloat() / height
            } ?: 0f
            return if (w2hRatio > 0f) {
                when {
                    w2hRatio > 1f -> 1.5f
                    w2hRatio < 1f -> 0.6666667f
                    else -> 1f
                }
            } else {
                1f
            }
        }

    override fun getCardType(): Int {
        return CardType.RETOUCH
    }

    override fun bindData(index: Int, data: ItemModel) {
        // Rebinding the same hidden item only stores the new position and refreshes the banner,
        // skipping the resize and image reload.
        if (data == cardData && !data.isVisible) {
            position = index
            cardData = data
            updateBannerVisibility()
            return
        }
        super.bindData(index, data)
        // Without content the wrapper keeps its earlier size and image.
        val content = spaceItem?.content ?: return
        var ratio = w2h
        if (ratio <= 0f) {
            ratio = 1f
        }
        // E.g. screen 1080 and paddingLeft 40 give 1000; ratio 1.5 keeps 1000 and height 666,
        // ratio 2/3 gives 500 and height 749, ratio 1 gives 666 by 666.
        var width = ScreenUtil.getScreenWidth() - paddingLeft * 2
        // Wide images keep the full width, tall ones take half, square ones two thirds.
        if (ratio < 1f) {
            width /= 2
        } else if (ratio == 1f) {
            width = width * 2 / 3
        }
        val height = (width / ratio).toInt()
        imageSize = intArrayOf(width, height)
        (progressView.layoutParams as ViewGroup.MarginLayoutParams).let {
            // Keeps the progress view no wider than the image minus its own side margins.
            progressView.setMaxWidth(imageSize[0] - it.leftMargin - it.rightMargin)
        }
        imageWrapper.layoutParams.apply {
            this.width = imageSize[0]
            this.height = imageSize[1]
            imageWrapper.requestLayout()
        }
        // 优先使用 thumbnailUrl，为空时使用 thumbnailPngUrl。
        val thumbnailUrl = content.thumbnailUrl?.takeIf { it.isNotEmpty() }
            ?: content.thumbnailPngUrl?.takeIf { it.isNotEmpty() }
        // 优先使用 previewUrl，为空时使用 previewPngUrl。
        val previewUrl = content.previewUrl?.takeIf { it.isNotEmpty() }
            ?: content.previewPngUrl?.takeIf { it.isNotEmpty() }
        // Cookie header from the cloud drive cookie model, sent only with network URLs; local
        // paths load as plain strings.
        val headerConfig = LazyHeaders.Builder().apply {
            addHeader(
                "Cookie",
                CloudDriveCookieModel.getInstance().getCookie(0)
            )
        }.build()
        // Layered fallback: the preview decoded at imageSize, then the thumbnail, then the local
        // path from MellaZoBigFileConfig output, then a static drawable, each shown until a better
        // layer arrives; RGB_565 uses two bytes per pixel and drops alpha.
        Glide.with(context.applicationContext)
            .load(if (URLUtil.isNetworkUrl(previewUrl)) GlideUrl(previewUrl, headerConfig) else previewUrl)
            .priority(Priority.IMMEDIATE)
            .override(imageSize[0], imageSize[1])
            .format(DecodeFormat.PREFER_RGB_565)
            .thumbnail(
                Glide.with(context.applicationContext)
                    .load(if (URLUtil.isNetworkUrl(thumbnailUrl)) GlideUrl(thumbnailUrl, headerConfig) else thumbnailUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .thumbnail(
                        Glide.with(context.applicationContext)
                            .load(MellaZoBigFileConfig.getOutput()?.localPath)
                            .thumbnail(
                                Glide.with(context.applicationContext)
                                    .load(R.drawable.as_create_generating_bg_static)
                            )
                            .priority(Priority.IMMEDIATE)
                    )
                    .priority(Priority.IMMEDIATE)
            )
            .into(imageView)
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        imageWrapper.setOnClickListener(object : HomeClickListener() {
            override fun onThrottledClick(view: View) {
                // Throttled by HomeClickListener; the wrapper is passed as the clicked view.
                presenter.onResultCardClick(imageWrapper, 0)
            }
        })
    }


    override fun initViews() {
        super.initViews()
        imageWrapper = RoundedFrameLayout(context).apply {
            isRadiusEnable = true
            setRadius(VERTICAL_PADDING)
        }
        // Index 0 makes the image the first child of centerLayout; the 265x149 dp size holds only
        // until bindData sets the computed size.
        centerLayout.addView(
            imageWrapper, 0, FrameLayout.LayoutParams(
                ResourceUtil.convertDpToPixel(265f), ResourceUtil.convertDpToPixel(149f)
            )
        )
        imageView = ImageView(context).apply {
            // CENTER_CROP fills the box even when the image's real ratio differs from the snapped
            // one.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        imageWrapper.addView(
            imageView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // Grey background shows behind the image while layers load.
        imageView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
        editIconView.setIconAndText(
            ResourceUtil.getDrawable(R.drawable.as_create_icon_retouch),
            "继续修图"
        )
    }
}
