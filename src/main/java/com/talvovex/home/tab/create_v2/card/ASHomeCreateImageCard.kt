/*
 * Lays out and fills an image card that shows up to four generated images, either as a 2x2 grid or
 * as one row of four, depending on the aspect ratio of the card's space item. bindData works out
 * the slot size from the screen width, resizes a loading placeholder to the same footprint, and
 * re-adds the four slot views to a GridLayout with gap margins. It then loads each image through
 * Glide or shows an error label. initViews must run before bindData, because bindData uses the
 * lateinit slot list, wrapper and loading view that initViews creates.
 */
package com.talvovex.home.tab.create_v2.card

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.gridlayout.widget.GridLayout

import cms.PelreTo
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.base.GridClipImageview
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.talvovex.xchannel.XChannelConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import app.util5.StringUtils2 as StringUtil
import action.ActionHandler
import kotlin.math.min
import app.ui.widget.HomeClickListener
import app.sysinfo.ScreenUtil
import app.card.factory.CardType
import app.card.factory.ItemModel

class ASHomeCreateImageCard(context: Context, observer: ActionHandler, config: XChannelConfig) : ASHomeCreateBaseCard(context, observer, config) {
    /**
     * Per-slot size in pixels as [width, height], rebuilt on each full bind and also passed to
     * Glide as the decode size.
     */
    var mImageWidthHeight: IntArray = IntArray(2)

    override fun getCardType(): Int {
        return CardType.IMAGE
    }

    override fun bindData(position: Int, cardData: ItemModel) {
        // Rebinding the same, already non-visible item skips all layout and image work and only
        // refreshes the position and the banner.
        if (cardData != this.cardData || cardData.isVisible()) {
            super.bindData(position, cardData)
        } else {
            this.position = position
            this.cardData = cardData
            updateBannerVisibility()
            return
        }
        centerLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        // If the current width is unknown (0 or less), the shorter screen side is used.
        val screenWidth = if (ScreenUtil.getCurrentWidth() > 0) ScreenUtil.getCurrentWidth() else min(ScreenUtil.screenWidth, ScreenUtil.screenHeight)
        val ratio = CreateTabHelper.getAspectRatio(spaceItem)
        var count = 4
        var row: Int
        val contentWidth = screenWidth - HORIZONTAL_PADDING * 2
        // Wide images get two columns, others four; the gaps are taken out first. Example:
        // contentWidth 1000 and border 8 give (1000-8)/2=496 at ratio 1.5 (height 330), or
        // (1000-24)/4=244 at ratio 0.75 (height 325).
        val width = if (ratio > 1) {
            (contentWidth - BORDER_WIDTH) / 2
        } else {
            (contentWidth - BORDER_WIDTH * 3) / 4
        }
        val height = (width / ratio).toInt()
        mImageWidthHeight = intArrayOf(width, height)
        // height is width/ratio rounded down, so for a positive width this is true when ratio
        // exceeds 1, and the card uses 2 rows of 2.
        var isJiugongge = mImageWidthHeight[0] > mImageWidthHeight[1]
        if (isJiugongge) {
            row = 2
            count = 2
        } else {
            row = 1
        }
        mLoadingImageView.setGrid(if (isJiugongge) 2 else 1, count)
        // The placeholder spans the slots plus the gaps between them: 496*2+8 or 244*4+3*8, both
        // 1000 in the example above.
        mLoadingImageView.layoutParams.width = mImageWidthHeight[0] * count + (count - 1) * BORDER_WIDTH
        mLoadingImageView.layoutParams.height = mImageWidthHeight[1] * row + (row - 1) * BORDER_WIDTH
        mLoadingImageView.requestLayout()
        // The same four slot views are re-added on every bind, so they must first be detached;
        // adding a view that already has a parent throws.
        mImageWrapper.removeAllViews()
        mImageWrapper.setColumnCount(count)
        for (i in mImageLayoutList.indices) {
            val imageLayout = mImageLayoutList[i]
            var layoutParams = GridLayout.LayoutParams()
            layoutParams.width = mImageWidthHeight[0]
            layoutParams.height = mImageWidthHeight[1]
            if (isJiugongge) {
                // Indices 0 to 3 match the four slots built in initViews; the right column gets a
                // left gap and the bottom row gets a top gap.
                when (i) {
                    0 -> {
                        layoutParams.leftMargin = 0
                        layoutParams.topMargin = 0
                    }
                    1 -> {
                        layoutParams.leftMargin = BORDER_WIDTH
                        layoutParams.topMargin = 0
                    }
                    2 -> {
                        layoutParams.leftMargin = 0
                        layoutParams.topMargin = BORDER_WIDTH
                    }
                    3 -> {
                        layoutParams.leftMargin = BORDER_WIDTH
                        layoutParams.topMargin = BORDER_WIDTH
                    }
                }
            } else {
                layoutParams.leftMargin = if (i > 0) BORDER_WIDTH else 0
            }
            mImageWrapper.addView(imageLayout, layoutParams)
        }

        // Captured before the wrapper is made visible, so the fade-in runs only when the grid is
        // revealed for the first time.
        var animation = mImageWrapper.visibility == View.GONE
        // 默认为true，进入页面后都有loading过度
        val isAlwaysLoading = PelreTo.getIntValue("cms_as_home_create_always_loading", 1) == 1
        // Null at any step gives an empty list, and entries without text are dropped.
        val errorText = spaceItem?.content?.extra?.resultErrors?.mapNotNull { it.text } ?: emptyList()
        // Only status 1 shows the image grid; any other status hides it and shows the loading
        // placeholder (see below).
        if (spaceItem?.content?.status == 1) {
            mLoadingImageView.visibility = if (isAlwaysLoading) View.VISIBLE else View.GONE
            mImageWrapper.visibility = View.VISIBLE
            var errorLabelTag = 0
            for (i in mImageLayoutList.indices) {
                val imageLayout = mImageLayoutList[i]
                imageLayout.setImageDrawable(null)
                // When the placeholder stays visible, it sits beneath the wrapper (initViews
                // inserts it at index 0), so the slots stay transparent; otherwise each slot gets
                // a grey fill.
                imageLayout.getImageView().background = if (isAlwaysLoading) null else ColorDrawable(ResourceUtil.getColor("Button_Grey"))
                imageLayout.setText(null)
                imageLayout.visibility = View.VISIBLE
                imageLayout.isClickable = true
                val image = CreateTabHelper.getImageAt(spaceItem, i)
                // An empty or null thumbnail falls back to the CDN URL.
                var imageUrl = image?.let { it.thumbnailUrl?.takeIf { it.isNotEmpty() } ?: it.cdnUrl }

                if (StringUtil.isNotEmpty(imageUrl)) {
                    // The application context keeps the load independent of the screen's
                    // lifecycle. Decoding at the slot size in RGB_565 keeps memory low for these
                    // small tiles.
                    Glide.with(context.applicationContext).load(imageUrl?.withSmallImageParams())
                        .priority(Priority.IMMEDIATE).override(mImageWidthHeight[0], mImageWidthHeight[1]).format(DecodeFormat.PREFER_RGB_565)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(drawable: Drawable, glideAnimation: Transition<in Drawable>?) {
                                // The card view may have been rebound to another item while
                                // loading; a title mismatch drops the stale result.
                                if (cardData.title == this@ASHomeCreateImageCard.cardData?.title) {
                                    // Fades in over 150 ms only if the card is actually on screen
                                    // and this is the first reveal.
                                    if (isShown && getGlobalVisibleRect(Rect()) && animation) {
                                        drawable.alpha = 0
                                        val animator = ValueAnimator.ofInt(0, 255).apply {
                                            duration = 150L
                                        }
                                        animator.addUpdateListener { drawable.alpha = it.animatedValue as Int }
                                        animator.start()
                                    }
                                    imageLayout.setImageDrawable(drawable)
                                    // Animated drawables such as GIFs would otherwise stay on
                                    // their first frame.
                                    if (drawable is Animatable) {
                                        (drawable as Animatable).start()
                                    }
                                }
                            }
                        })
                } else {
                    val gmtCreate = spaceItem?.content?.gmtCreate
                    // Items created up to this time hide their empty slots instead of showing a label
                    if (gmtCreate != null && gmtCreate <= 1752105600000L) {
                        imageLayout.visibility = View.GONE
                        imageLayout.isClickable = false
                    } else {
                        // With no errors, a fixed default label is used; one error applies to
                        // every failed slot; several errors go to failed slots in order and wrap
                        // to the first. Example: errors [A, B] with three empty slots give A, B,
                        // A.
                        val text = if (errorText.isEmpty()) {
                            "图片不符合\n平台规则"
                        } else if (errorText.size == 1) {
                            errorText[0]
                        } else {
                            errorText.getOrNull(errorLabelTag) ?: errorText.first()
                        }

                        imageLayout.getImageView().background = ColorDrawable(ResourceUtil.getColor("Button_Grey"))
                        imageLayout.setText(text)
                        // Labelled slots have no image to open, so their clicks are turned off.
                        imageLayout.isClickable = false
                        errorLabelTag++
                    }

                }
            }
            // Returning here keeps the placeholder-only state below from overriding the grid.
            return
        }
        // Drawables are cleared so old images do not show when the grid is shown again for another
        // item.
        mImageWrapper.visibility = View.GONE
        for (i in mImageLayoutList.indices) {
            val imageLayout = mImageLayoutList[i]
            imageLayout.setImageDrawable(null)
        }
        mLoadingImageView.visibility = View.VISIBLE
    }

    /**
     * Each listener keeps its own slot index i, so the presenter learns which of the four images
     * was tapped; slots set non-clickable in bindData do not react.
     */
    override fun bindClickListeners() {
        super.bindClickListeners()
        for (i in mImageLayoutList.indices) {
            mImageLayoutList[i].setOnClickListener(object :HomeClickListener() {
                override fun onThrottledClick(view: View) {
                    presenter.onImageClick(mImageWrapper, i)
                }
            })

        }
    }

    /**
     * Set once in initViews; reading them earlier throws.
     */
    lateinit var mImageWrapper: GridLayout
    lateinit var mImageLayoutList: List<RoundedImageLayout>
    lateinit var mLoadingImageView: GridClipImageview

    /**
     * Builds exactly four rounded slots (matching the four margin cases in bindData) and the
     * loading grid view. Both are added at index 0, so the loading view ends up beneath the image
     * wrapper.
     */
    override fun initViews() {
        super.initViews()
        val gridLayout = GridLayout(context)
        gridLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        centerLayout.addView(gridLayout, 0)
        centerLayout.setRadius(VERTICAL_PADDING)
        mImageWrapper = gridLayout
        val imageLayout = mutableListOf<RoundedImageLayout>()
        for (i in 0..3) {
            val tab = RoundedImageLayout(context)
            setRadiusEnable(true)
            tab.setCornerRadii(PADDING_SMALL, PADDING_SMALL, PADDING_SMALL, PADDING_SMALL)
            tab.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // Small, centred, multi-line text with no ellipsis, so the multi-line error labels fit
            // inside a tile.
            tab.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            tab.getTextView().gravity = Gravity.CENTER
            tab.layoutParams = GridLayout.LayoutParams()
            tab.getTextView().apply {
                isSingleLine = false
                ellipsize = null
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            imageLayout.add(tab)
        }
        mImageLayoutList = imageLayout
        val grid = GridClipImageview(context)
        // Uses the same gap as the slot margins, so the placeholder lines up with the tiles.
        grid.setGap(BORDER_WIDTH)
        grid.setRadius(PADDING_SMALL)
        grid.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        centerLayout.addView(grid, 0)
        mLoadingImageView = grid
    }

    /**
     * Reloads the placeholder background and recolours the slot labels so both follow the new
     * theme.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        WelleVexHelper.loadBigFileBackground(mLoadingImageView)
        for (tab in mImageLayoutList) {
            tab.getTextView().setTextColor(ResourceUtil.getColor("Icon_Grey"))
        }
    }

}
