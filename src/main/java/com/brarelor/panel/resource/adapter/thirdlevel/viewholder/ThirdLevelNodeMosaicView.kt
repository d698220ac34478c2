/*
 * Builds a third-level node tile: a fixed-size container holding a rounded icon box, a title and a
 * selection dot, all anchored at the bottom center and separated only by their bottom margins.
 * setData binds the node's display name and cover URL, then applies selection last. The
 * setSelected override shows or hides the dot and swaps the icon box between a white rounded
 * rectangle with a stroke and an outline, and a gray rounded shape with no outline. The icon is
 * loaded with Glide, and a blank URL clears any earlier request. The dimensions are shared in a
 * companion that Java code can also reach through a static field.
 */
package com.brarelor.panel.resource.adapter.thirdlevel.viewholder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import nodemosaic.ContainerHeightSupplier
import nodemosaic.ContainerHorizontalMarginSupplier
import nodemosaic.ContainerViewSupplier
import nodemosaic.ContainerWidthSupplier
import nodemosaic.DotBottomMarginSupplier
import nodemosaic.IconContainerSizeSupplier
import nodemosaic.IconContainerViewSupplier
import nodemosaic.IconImageViewSupplier
import app.panel.nodes.MosaicBlack10Resource
import app.panel.nodes.MosaicBlackResource
import nodemosaic.MosaicDotViewSupplier
import app.panel.nodes.MosaicGrayResource
import nodemosaic.MosaicTitleTextViewSupplier
import app.panel.nodes.MosaicView24Provider
import app.panel.nodes.MosaicView28Provider
import app.panel.nodes.MosaicView3Provider
import app.panel.nodes.MosaicView8Provider
import app.panel.nodes.MosaicViewDensityProvider
import app.panel.nodes.MosaicWhiteResource
import nodemosaic.TitleBottomMarginSupplier
import com.brarelor.utils.OutlineProviders
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import node.NodeUIWrapper as NodeUiWrapper

class ThirdLevelNodeMosaicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * The companion is named Dimens, and the dimens field refers to the companion itself.
     */
    companion object Dimens {
        // Java callers reach this companion as ThirdLevelNodeMosaicView.dimens.
        @JvmField
        val dimens: Dimens = this

        /**
         * Every value here is lazy, computed once on first use and shared by all tiles.
         */
        private val containerHorizontalMargin by lazy(ContainerHorizontalMarginSupplier())
        private val containerWidth by lazy(ContainerWidthSupplier())
        private val containerHeight by lazy(ContainerHeightSupplier())
        private val iconContainerSize by lazy(IconContainerSizeSupplier())
        private val iconContainerBottomMargin by lazy(MosaicView28Provider())
        private val cornerRadius by lazy(MosaicView8Provider())
        private val strokeWidth by lazy(MosaicViewDensityProvider())
        private val iconSize by lazy(MosaicView24Provider())
        private val dotSize by lazy(MosaicView3Provider())
        private val dotBottomMargin by lazy(DotBottomMarginSupplier())
        private val titleBottomMargin by lazy(TitleBottomMarginSupplier())
    }

    private val container by lazy(ContainerViewSupplier(context))
    private val iconContainer by lazy(IconContainerViewSupplier(context))
    private val iconIV by lazy(IconImageViewSupplier(context))
    private val titleTV by lazy(MosaicTitleTextViewSupplier(context))
    private val dotView by lazy(MosaicDotViewSupplier(context))
    private val blackColor by lazy(MosaicBlackResource())
    private val whiteColor by lazy(MosaicWhiteResource())
    private val grayColor by lazy(MosaicGrayResource())
    private val black10Color by lazy(MosaicBlack10Resource())
    private var selected: Boolean = false

    init {
        // container is the only direct child, and every other view is placed inside it.
        addView(container, LayoutParams(containerWidth, containerHeight))
        // Despite its name, this LayoutParams is for iconContainer, not for container.
        val containerLP = LayoutParams(
            iconContainerSize,
            iconContainerSize,
        )
        containerLP.bottomMargin = iconContainerBottomMargin
        // The icon box, title and dot all use bottom-center gravity, so their vertical order
        // depends only on their bottom margins.
        containerLP.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        container.addView(iconContainer, containerLP)
        val iconLP = LayoutParams(
            iconSize,
            iconSize,
        )
        iconLP.gravity = Gravity.CENTER
        iconContainer.addView(iconIV, iconLP)
        titleTV.textSize = 10f
        titleTV.gravity = Gravity.CENTER
        val titleTextViewLP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        titleTextViewLP.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        titleTextViewLP.bottomMargin = titleBottomMargin
        container.addView(titleTV, titleTextViewLP)
        val dotLP = LayoutParams(
            dotSize,
            dotSize,
        )
        dotLP.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        dotLP.bottomMargin = dotBottomMargin
        container.addView(dotView, dotLP)
        // This runs the override once, so a new tile starts with the dot hidden and the gray icon
        // box.
        isSelected = false
    }

    private fun setIcon(iconUrl: String?) {
        // A null or blank URL clears any Glide request still pending on iconIV, so a load started
        // by an earlier binding cannot finish later and replace the empty image.
        if (iconUrl.isNullOrBlank()) {
            Glide.with(context).clear(iconIV)
            iconIV.setImageBitmap(null)
        } else {
            // Loading into the same ImageView replaces any earlier Glide request for it.
            Glide.with(context).load(iconUrl).into(iconIV)
        }
    }

    private fun setTitle(title: String?) {
        titleTV.setText(title)
    }

    /**
     * Like the other margin methods, this edits LayoutParams in place without requesting a layout.
     * The reset methods set the margin back to 0, its value from init.
     */
    fun applyContainerLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin =
            containerHorizontalMargin
    }

    fun applyContainerRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin =
            containerHorizontalMargin
    }

    fun resetContainerLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin = 0
    }

    fun resetContainerRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin = 0
    }

    fun setData(nodeUIWrapper: NodeUiWrapper) {
        val nodeWrapper = nodeUIWrapper.nodeWrapper
        setTitle(nodeWrapper.displayName)
        setIcon(nodeWrapper.coverImage)
        // Selection is applied after the title and icon are set, matching the order used in
        // setData of the second-level tab.
        isSelected = nodeUIWrapper.isSelected
    }

    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        selected = isSelected
        if (this.selected) {
            dotView.visibility = VISIBLE
        } else {
            dotView.visibility = GONE
        }
        // The container background is white in both states. Only the icon box changes.
        container.setBackgroundColor(whiteColor)
        if (this.selected) {
            // A new GradientDrawable is built on every call to setSelected with true, using the
            // same corner radius as the outline set below.
            val backgroundDrawable = GradientDrawable()
            backgroundDrawable.shape = GradientDrawable.RECTANGLE
            backgroundDrawable.cornerRadius = cornerRadius.toFloat()
            backgroundDrawable.setColor(whiteColor)
            backgroundDrawable.setStroke(strokeWidth, black10Color)
            iconContainer.background = backgroundDrawable
            iconContainer.outlineProvider = OutlineProviders.roundRectOutline(cornerRadius.toFloat(), 0.5f, 0, 0)
        } else {
            val radius = cornerRadius
            // The same radius is passed four times along with grayColor.
            iconContainer.background = ResourceUtil.getRoundRectShapeDrawable(
                radius, radius,
                radius, radius, grayColor,
            )
            // Setting this to null leaves the view with no outline in the unselected state.
            iconContainer.outlineProvider = null
        }
        // The title and dot colors do not depend on selection. Only the dot's visibility does.
        titleTV.setTextColor(blackColor)
        dotView.setBackgroundColor(blackColor)
    }
}
