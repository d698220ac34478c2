/*
 * Builds a fullscreen player's top bar entirely in code: a gradient pinned to the top, a mask
 * image at the top start corner, and a row holding the back button with a marquee title, a cloud
 * tips view and a group of icon buttons on the right. The layout params of the title group, cloud
 * tips and back button are kept in fields so that updateOrientationLayout can change them and
 * apply them again when orientation or min mode changes. A single OnClickListener is passed on to
 * every clickable child. Show and hide slide the whole bar vertically, and the title takes focus
 * again on attach and whenever the bar becomes visible, so its marquee can keep scrolling.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.sysinfo.DimenUtil
import cms.PelreTo
import com.bririlin.browser.R
import com.uc.framework.resources.GradientDrawable
import com.alrivik.feature.player.ui.HideViewOnEndListener
import com.alrivik.feature.player.ui.ShowViewOnStartListener
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.FullCloudTipsView
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import com.alrivik.ui.widget.imageview.PressEffectImageView

/**
 * Only a single-argument constructor exists, so this view is built in code and cannot be inflated
 * from XML, which is why the lint warning is suppressed.
 */
@SuppressLint("ViewConstructor")
class FullTitleBarView(context: Context) : FrameLayout(context), View.OnClickListener {

    /**
     * Holds the title group, cloud tips and right buttons in that order. It is horizontal in
     * portrait, and updateOrientationLayout makes it vertical in landscape.
     */
    private var rootLayout: LinearLayout? = null
    val rootContainer: View?
        get() = rootLayout
    /**
     * Kept so that updateOrientationLayout can change width, weight and right margin and then
     * assign the params back to titleContainer.
     */
    private var titleParams: LinearLayout.LayoutParams? = null
    private var titleContainer: LinearLayout? = null

    var cloudTipsView: FullCloudTipsView? = null
        private set
    /**
     * Kept so that the gravity and right margin can be switched per orientation and applied again
     * to cloudTipsView.
     */
    private var cloudTipsParams: LinearLayout.LayoutParams? = null
    private lateinit var mBackButton: PressEffectImageView
    private lateinit var backParams: LinearLayout.LayoutParams
    private lateinit var mTitleView: TextView
    val titleView: TextView?
        get() = mTitleView
    private var rightButtonsContainer: LinearLayout? = null
    var aiEntryBtn: ImageView? = null
        private set
    var littleWinBtn: ImageView? = null
        private set
    var rotateBtn: ImageView? = null
        private set
    private lateinit var mMoreBtn: PressEffectImageView
    /**
     * Has no drawable until setSVipPlusMask(true) supplies one.
     */
    private var svipMaskView: ImageView? = null

    /**
     * Both listeners are created on the first show or hide and reused by every later animation.
     */
    private var showListener: ShowViewOnStartListener? = null
    private var hideListener: HideViewOnEndListener? = null
    /**
     * Set only through setOnClickListener, and read by onClick.
     */
    private var clickListener: OnClickListener? = null

    init {
        // Background gradient
        val topShadowView = FrameLayout(context).also { bg ->
            bg.background = GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                /* colors = */intArrayOf(-0x67000000, 0x00000000)
            )
            // The gradient is 120dp tall, runs from top to bottom between the two colors, and is
            // added first so every later child draws over it.
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(120f)
            ).apply {
                gravity = Gravity.TOP
            }
            addView(bg, params)
        }

        // Svip mask layer
        svipMaskView = ImageView(context).also { maskView ->
            val params = FrameLayout.LayoutParams(
                DimenUtil.dpToPx(112f),
                DimenUtil.dpToPx(103f),
            ).apply {
                // The mask is 112 by 103 dp in the top start corner. It is added after the
                // gradient and before the row, so it draws between them.
                gravity = Gravity.TOP or Gravity.START
            }
            addView(maskView, params)
            maskView.visibility = VISIBLE
        }

        // Container
        this.rootLayout = LinearLayout(context).also {
            // The row is added last, so it draws above the gradient and mask and gets touches
            // first.
            addView(it, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }.apply {
            // The 30dp value is reused as the back button's start margin and as the right padding
            // and part of the width of the more button.
            val startMargin = DimenUtil.dpToPx(30f)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            setPadding(0, 0, 0, 0)

            // 返回+标题
            val titleHeight = DimenUtil.dpToPx(48f)
            val titleMarginRight = DimenUtil.dpToPx(12f)
            // Width 0 with weight 1 lets the title group take whatever width the cloud tips and
            // right buttons leave over in the horizontal row.
            this@FullTitleBarView.titleParams = LinearLayout.LayoutParams(0, titleHeight).apply {
                gravity = Gravity.TOP
                weight = 1F
                setMargins(0, 0, titleMarginRight, 0)
            }
            this@FullTitleBarView.titleContainer = LinearLayout(context).also {
                addView(it, titleParams!!)
            }.apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                val backImageSize =
                    ResourceUtil.getDimension(R.dimen.player_back_img_size).toInt()
                val paddingRight = DimenUtil.dpToPx(10f)
                val icon = ResourceUtil.getDrawable("white_back.svg")
                this@FullTitleBarView.mBackButton = PressEffectImageView(context).also {
                    it.setImageDrawable(icon)
                }
                // The back button is as wide as the image and as tall as the title row. The
                // vertical padding below centers the icon, so a 24px image in a 48px row gets 12px
                // above and below. Integer division drops one pixel when the difference is odd.
                this@FullTitleBarView.backParams = LinearLayout.LayoutParams(backImageSize + 0, titleHeight).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                    it.marginStart = startMargin
                    it.marginEnd = paddingRight
                }
                mBackButton.setPadding(
                    0, (titleHeight - backImageSize) / 2,
                    0, (titleHeight - backImageSize) / 2
                )
                // The id and description come from ViewId, so other code and accessibility
                // services can find this button.
                mBackButton.id = ViewId.FULL_TOP_BACK.id
                mBackButton.contentDescription = ViewId.FULL_TOP_BACK.descriptionName
                addView(mBackButton, backParams)

                this@FullTitleBarView.mTitleView = TextView(context).also {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The LinearLayout converts these
                    // FrameLayout params to its own type, so the title fills the width left after
                    // the back button.
                    addView(it, FrameLayout.LayoutParams(-1, -2))
                }.apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DimenUtil.dpToPx(16f).toFloat()
                    )
                    setTextColor(Color.WHITE)
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setSingleLine()
                    // A marquee only scrolls while the view is focused, which is why it is made
                    // focusable here and focused again in onAttachedToWindow and
                    // onVisibilityChanged. It repeats 6 times.
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    marqueeRepeatLimit = 6
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }

            // 云提示
            this@FullTitleBarView.cloudTipsView = FullCloudTipsView(context).also { cloudView ->
                cloudView.setStyle(
                    DimenUtil.dpToPx(15F), DimenUtil.dpToPx(11f),
                    DimenUtil.dpToPx(10f), Color.WHITE
                )
                cloudView.id = ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_CLOUD_RIGHT_TIPS_VIEW.id
            }
            val cloudViewHeight = DimenUtil.dpToPx(30f)
            cloudTipsParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, cloudViewHeight
            ).also {
                // Centered vertically on the right in portrait. updateOrientationLayout switches
                // this to top right in landscape.
                it.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                it.rightMargin = DimenUtil.dpToPx(12f)
            }
            addView(cloudTipsView!!, cloudTipsParams!!)
            // Passing startPlay as false takes the dismiss branch, so the tips start dismissed
            // until a caller passes startPlay as true.
            updateCloudTips(false, needHide = false, isGuest = false)

            // 右边按钮
            val container = LinearLayout(context).also {
                // The button group is as wide as its content and as tall as the title row, and its
                // params are converted to LinearLayout params like the title's.
                addView(it, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight))
            }
            this@FullTitleBarView.rightButtonsContainer = container.apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                // 指针按钮
                aiEntryBtn = createIconButton(
                    ViewId.FULL_ZHIZHEN_ENTRY_BTN.id,
                    if (PelreTo.getBoolean("intelligent_cinema_enable", false)) {
                        "intelligent_cinema_fullscreen_ai_entry_selector.xml"
                    } else {
                        "video_fullscreen_ai_entry_selector.xml"
                    }
                )
                // The AI entry icon depends on the "intelligent_cinema_enable" flag, which
                // defaults to false and then gives the video selector. The addView calls fix the
                // order from left to right: AI entry, little window, rotate, more.
                aiEntryBtn!!.let {
                    it.contentDescription = ViewId.FULL_ZHIZHEN_ENTRY_BTN.descriptionName
                    addView(it)
                }

                // 小窗
                littleWinBtn = createIconButton(
                    ViewId.FULL_LITTER_WIN_BTN.id,
                    "video_litter_win.svg"
                )
                littleWinBtn!!.let {
                    it.contentDescription = ViewId.FULL_LITTER_WIN_BTN.descriptionName
                    addView(it)
                }
                rotateBtn = createIconButton(
                    ViewId.FULL_ROTATE_SCREEN_BTN.id,
                    "video_rotate.svg"
                )
                rotateBtn!!.let {
                    it.contentDescription = ViewId.FULL_ROTATE_SCREEN_BTN.descriptionName
                    addView(it)
                }

                // 更多
                val moreHeight = DimenUtil.dpToPx(44f)
                val rightMargin = DimenUtil.dpToPx(12f)
                // The width is 20 + 30 + 12 = 62dp and the height is 44dp. With 12dp padding on
                // the left, top and bottom and 30dp on the right, the image gets a 20 by 20 dp
                // area.
                val paddingWidth = DimenUtil.dpToPx(20f) + startMargin + rightMargin
                mMoreBtn = PressEffectImageView(getContext()).also {
                    it.id = ViewId.FULL_MORE_BTN.id
                    it.setImageDrawable(ResourceUtil.getDrawable("video_more2.png"))
                    it.layoutParams = FrameLayout.LayoutParams(paddingWidth, moreHeight)
                    it.setPadding(rightMargin, rightMargin, startMargin, rightMargin)
                    it.contentDescription = ViewId.FULL_MORE_BTN.descriptionName
                    addView(it)
                }
            }
        }
    }

    /**
     * Returns a 48dp square button whose 12dp padding on every side leaves 24dp for the icon. It
     * is not added to any parent, so the caller must call addView.
     */
    private fun createIconButton(id: Int, icon: String): ImageView {
        val iconDrawable = ResourceUtil.getDrawable(icon)
        val sizeSmall = DimenUtil.dpToPx(12f)
        val sizes = DimenUtil.dpToPx(48f)
        val moreBtn = PressEffectImageView(context)
        moreBtn.setImageDrawable(iconDrawable)
        moreBtn.setPadding(sizeSmall, sizeSmall, sizeSmall, sizeSmall)
        moreBtn.id = id
        moreBtn.layoutParams = LinearLayout.LayoutParams(sizes, sizes)
        moreBtn.visibility = VISIBLE
        return moreBtn
    }

    /**
     * Cancels any running animation first so that show and hide never overlap. The bar then slides
     * up by its own measured height over 180ms. If the bar has not been measured yet, the height
     * is 0 and the bar does not move.
     */
    fun hideWithAnimation() {
        animate().cancel()
        if (hideListener == null) {
            hideListener = HideViewOnEndListener(this)
        }
        animate().translationY(-this.measuredHeight.toFloat()).apply {
            duration = 180L
            setListener(hideListener)
        }.start()
    }

    /**
     * Cancels any running slide and brings the bar back to translationY 0 over 180ms.
     */
    fun showWithAnimation() {
        animate().cancel()
        if (showListener == null) {
            showListener = ShowViewOnStartListener(this)
        }
        animate().translationY(0f).apply {
            duration = 180L
            setListener(showListener)
        }.start()
    }

    /**
     * When startPlay is true, the tips are refreshed with needHide and isGuest. When it is false,
     * they are dismissed and the other two flags are ignored.
     */
    fun updateCloudTips(
        startPlay: Boolean, needHide: Boolean, isGuest: Boolean
    ) {
        if (startPlay) {
            cloudTipsView!!.refresh(
                needHide, isGuest
            )
        } else {
            cloudTipsView!!.dismiss()
        }
    }

    fun requestTitleFocus() {
        mTitleView.requestFocus()
    }

    /**
     * Forwards the tips data and the isSb3 flag to the cloud tips view unchanged.
     */
    fun setCloudTipsData(tipsData: TipsData?, isSb3: Boolean) {
        cloudTipsView!!.setOpTips(tipsData, isSb3)
    }

    /**
     * 更新横竖屏布局
     */
    fun updateOrientationLayout(isLandscape: Boolean, isMinMode: Boolean) {
        // Landscape stacks the children vertically with no top padding. Portrait puts them back in
        // a row with 18dp of top padding.
        rootLayout!!.orientation = if (isLandscape) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        val padding = if (isLandscape) 0 else DimenUtil.dpToPx(18f)
        rootLayout!!.setPadding(0, padding, 0, 0)

        // In landscape the title group spans the full width with weight 0 and a 96dp right margin.
        // In portrait it goes back to width 0, weight 1 and a 12dp margin. Assigning layoutParams
        // again applies the change.
        this.titleParams!!.width = if (isLandscape) FrameLayout.LayoutParams.MATCH_PARENT else 0
        this.titleParams!!.weight = if (isLandscape) 0.0F else 1.0F
        val titleMarginRight = DimenUtil.dpToPx(if (isLandscape) 96f else 12f)
        this.titleParams!!.rightMargin = titleMarginRight
        this.titleContainer!!.layoutParams = titleParams

        // Min mode hides the title and cloud tips in either orientation. The back button stays
        // visible.
        this.mTitleView.visibility = if (isMinMode) GONE else VISIBLE
        this.cloudTipsParams!!.gravity = if (isLandscape) {
            Gravity.TOP or Gravity.RIGHT
        } else {
            Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        this.cloudTipsParams!!.rightMargin =
            DimenUtil.dpToPx(if (isLandscape) 20f else 12f)
        this.cloudTipsView!!.layoutParams = cloudTipsParams
        this.cloudTipsView!!.visibility = if (isMinMode) GONE else VISIBLE

        // 右侧按钮
        this.rightButtonsContainer!!.visibility =
            if (isLandscape || isMinMode) GONE else VISIBLE
        // Clears only the horizontal padding and keeps the vertical padding that centers the icon
        // from init.
        this.mBackButton.setPadding(0, mBackButton.paddingTop, 0, mBackButton.paddingBottom)
        // The back button's start margin shrinks from 30dp in portrait to 10dp in landscape.
        val backMarginStart = DimenUtil.dpToPx(if (isLandscape) 10f else 30f)
        this.backParams.marginStart = backMarginStart
        this.mBackButton.layoutParams = backParams
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestTitleFocus()
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    /**
     * Reacts only when this bar itself becomes visible, not when an ancestor's visibility changes,
     * and then restores title focus for the marquee.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this && visibility == VISIBLE) {
            requestTitleFocus()
        }
    }

    /**
     * Sets the same listener on all six clickable children, and passing null clears them. It does
     * not update clickListener, so onClick only reaches a listener set through setOnClickListener.
     */
    fun setClickListener(listener: OnClickListener?) {
        mBackButton.setOnClickListener(listener)
        cloudTipsView!!.setOnClickListener(listener)
        aiEntryBtn!!.setOnClickListener(listener)
        littleWinBtn!!.setOnClickListener(listener)
        rotateBtn!!.setOnClickListener(listener)
        mMoreBtn.setOnClickListener(listener)
    }

    /**
     * Does not call super, so the bar itself never gets this listener. The listener is only stored
     * for onClick and handed to the children.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.clickListener = listener
        setClickListener(listener)
    }

    /**
     * Enabling loads the mask drawable and shows the view. Disabling clears the drawable and sets
     * the view to GONE.
     */
    fun setSVipPlusMask(enable: Boolean) {
        val icon = if (enable) {
            ResourceUtil.getDrawable("cloud_video_player_ssvip_mask.png")
        } else null
        svipMaskView!!.setImageDrawable(icon)
        svipMaskView!!.visibility = if (enable) VISIBLE else GONE
    }

    fun setTitle(title: CharSequence?) {
        mTitleView.text = title
    }
}
