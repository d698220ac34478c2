/*
 * Builds a small selectable tile entirely in code: a fixed-size container holding a rounded icon
 * box with a centred icon, a title below it, and a small dot at the bottom. Callers bind a
 * NodeUiWrapper through setData, which sets the title, loads the cover image with Glide, applies
 * the wrapper's selection state and decides whether the dot shows. setSelected repaints the icon
 * box for the selected or unselected look. When showUseTag is set, its result decides the dot's
 * visibility; when it is null, the dot follows selection instead.
 */
package com.brarelor.panel.resource.adapter.thirdlevel.viewholder

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.functions.BooleanCallback
import com.brarelor.utils.OutlineProviders
import com.bumptech.glide.Glide
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import node.NodeUIWrapper as NodeUiWrapper

/**
 * setData keeps the bound wrapper here so that showUseTag can be asked about it.
 */
class ThirdLevelNodeSimpleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var nodeUiWrapper: NodeUiWrapper? = null

    /**
     * Mirrors the last value passed to setSelected.
     */
    private var currentSelected: Boolean = false

    private val container: FrameLayout by lazy { FrameLayout(context) }
    private val iconContainer: FrameLayout by lazy { FrameLayout(context) }
    private val iconIV: ImageView by lazy { ImageView(context) }
    private val titleTV: TextView by lazy { TextView(context) }
    private val dotView: View by lazy { View(context) }

    private val blackColor: Int by lazy { Color.BLACK }
    private val whiteColor: Int by lazy { Color.WHITE }
    private val grayColor: Int by lazy { Color.LTGRAY }
    /**
     * Alpha 26 of 255 gives a black at about 10% opacity, used for the selected stroke.
     */
    private val black10Color: Int by lazy { Color.argb(26, 0, 0, 0) }

    init {
        //按屏幕宽度约容纳5.5个计算宽度，并限制在最小宽度与80dp之间
        val width = ((Resources.getSystem().displayMetrics.widthPixels - SimpleViewStyles.leftMargin) / 5.5f)
            .coerceIn(minWidth.toFloat(), DimenUtil.dpToPx(80).toFloat())
            .toInt()
        // The title and dot also hang from the container's bottom edge, so their bottom margins of
        // 8dp and 4dp stack them below the icon box, which sits 26dp up.
        addView(container, LayoutParams(width, containerHeight))

        val gravityParams = LayoutParams(iconContainerSize, iconContainerSize).apply {
            bottomMargin = iconBottomMargin
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        container.addView(iconContainer, gravityParams)

        val gravityParams2 = LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER
        }
        iconContainer.addView(iconIV, gravityParams2)

        titleTV.textSize = 10f
        titleTV.gravity = Gravity.CENTER

        val titleGravityParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = titleBottomMargin
        }
        container.addView(titleTV, titleGravityParams)

        val dotParams2 = LayoutParams(dotSize, dotSize).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = dotBottomMargin
        }
        container.addView(dotView, dotParams2)

        // Assigning the property runs the setSelected override below, so a new tile starts with
        // the grey unselected icon box and a hidden dot.
        isSelected = false
    }

    private fun setIcon(iconUrl: String?) {
        // Both null and blank URLs clear any pending Glide load and the bitmap, so a reused tile
        // does not keep an earlier node's image.
        if (iconUrl.isNullOrBlank()) {
            Glide.with(context).clear(iconIV)
            iconIV.setImageBitmap(null)
        } else {
            Glide.with(context).load(iconUrl).into(iconIV)
        }
    }

    private fun setTitle(title: String?) {
        titleTV.text = title
    }

    /**
     * These four methods edit the LayoutParams object the container was added with; both the left
     * and right variants use the same 10dp value.
     */
    fun applyLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin = SimpleViewStyles.leftMargin
    }

    fun applyRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin = SimpleViewStyles.leftMargin
    }

    fun resetLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin = 0
    }

    fun resetRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin = 0
    }

    /**
     * When set, its result for the bound wrapper controls the dot in setData, and setSelected
     * stops changing the dot.
     */
    var showUseTag: BooleanCallback<in NodeUiWrapper, Boolean>? = null

    fun setData(nodeUIWrapper: NodeUiWrapper) {
        this.nodeUiWrapper = nodeUIWrapper
        val wrapper = nodeUIWrapper.nodeWrapper
        setTitle(wrapper.displayName)
        setIcon(wrapper.coverImage)
        // Selection is applied before the dot check because setSelected may change the dot; the
        // branch below then has the final say.
        isSelected = nodeUIWrapper.isSelected
        // A null callback makes this comparison false, so the dot is hidden here even if the tile
        // is selected.
        if (this.nodeUiWrapper?.let { showUseTag?.invoke(it) } == true) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        currentSelected = selected
        if (showUseTag == null) {
            if (selected) {
                dotView.visibility = View.VISIBLE
            } else {
                dotView.visibility = View.GONE
            }
        }
        // The container background, icon tint, title colour and dot colour are set to the same
        // values in both states; only the icon box changes.
        container.setBackgroundColor(whiteColor)
        if (currentSelected) {
            //选中时，图片的容器，使用白色背景，黑色描边
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = SimpleViewStyles.cornerRadius.toFloat()
            drawable.setColor(whiteColor)
            drawable.setStroke(strokeWidth, black10Color)
            iconContainer.background = drawable
            // The outline follows the same corner radius as the drawable, so clipping and shadows
            // match the stroked shape.
            iconContainer.outlineProvider = OutlineProviders.roundRectOutline(
                SimpleViewStyles.cornerRadius.toFloat(), 0.5f, 0, 0
            )
        } else {
            //未选中时，图片的容器，使用灰色背景，无描边
            val b = SimpleViewStyles.cornerRadius
            iconContainer.background = ResourceUtil.getRoundRectShapeDrawable(b, b, b, b, grayColor)
            iconContainer.outlineProvider = null
        }
        // SRC_IN keeps the icon's alpha but fills every visible pixel with black.
        iconIV.setColorFilter(blackColor, PorterDuff.Mode.SRC_IN)
        titleTV.setTextColor(blackColor)
        dotView.setBackgroundColor(blackColor)
    }

    /**
     * Every size is computed through DimenUtil on first access and then reused by all tiles.
     */
    companion object SimpleViewStyles {
        private val leftMargin: Int by lazy { DimenUtil.dpToPx(10) }
        private val minWidth: Int by lazy { DimenUtil.dpToPx(60) }
        private val containerHeight: Int by lazy { DimenUtil.dpToPx(80) }
        private val iconContainerSize: Int by lazy { DimenUtil.dpToPx(52) }
        private val iconBottomMargin: Int by lazy { DimenUtil.dpToPx(26) }
        private val cornerRadius: Int by lazy { DimenUtil.dpToPx(12) }
        private val strokeWidth: Int by lazy { DimenUtil.dpToPx(1) }
        private val iconSize: Int by lazy { DimenUtil.dpToPx(24) }
        private val dotSize: Int by lazy { DimenUtil.dpToPx(3) }
        private val dotBottomMargin: Int by lazy { DimenUtil.dpToPx(4) }
        private val titleBottomMargin: Int by lazy { DimenUtil.dpToPx(8) }
    }
}
