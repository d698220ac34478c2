/*
 * A FrameLayout cell that shows one resource node as a rounded card. The card holds a cover, a
 * bottom title strip, a tag, a selection mask, a centred state icon, a download-state icon and a
 * subscript icon. All child views are built once in init, with the card width taken from the
 * screen width. setData stores the NodeUiWrapper, loads title, cover and tag, then assigns
 * isSelected; through setSelected that runs updateSelectedMaskView, which repaints colours, icons
 * and the download indicator from the stored wrapper. A single infinite animator spins the
 * download icon, and the attach and detach callbacks start and stop it.
 */
package com.brarelor.panel.resource.adapter.thirdlevel.viewholder

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.ui.resource.ResourceUtil

import dimen.nToPx

import image.ImageLoader

import node.NodeUIWrapper as NodeUiWrapper

class ThirdLevelNodeNormalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Companion-held sizes, shared by every instance and converted by nToPx only on first access
     * because of lazy.
     */
    companion object Dimens {
        // Java callers reach this companion as ThirdLevelNodeNormalView.dimens.
        @JvmField
        val dimens: Dimens = this


        /**
         * 前后的header的宽度
         */
        private val edgeInset by lazy { 8.nToPx() }

        /**
         * item之间的空白
         */
        private val gap by lazy { 4.nToPx() }

        /**
         * Together with two gaps this forms the lower bound of the cell width computed in init.
         */
        private val minItemWidth by lazy { 60.nToPx() }

        /**
         * Equals coverHeight plus titleContainerHeight (60 + 16 = 76), so the bottom-gravity title
         * strip sits just below the cover without overlapping it.
         */
        private val containerHeight by lazy { 76.nToPx() }

        private val coverHeight by lazy { 60.nToPx() }

        private val cornerRadius by lazy { 6.nToPx() }

        private val titleContainerHeight by lazy { 16.nToPx() }

        private val titleBottomMargin by lazy { 3.nToPx() }

        private val tagWidth by lazy { 29.nToPx() }

        private val tagHeight by lazy { 14.nToPx() }

        private val tagCornerRadius by lazy { 2.nToPx() }

        private val stateIconSize by lazy { 24.nToPx() }

        private val stateIconTopMargin by lazy { 18.nToPx() }

        private val downloadIconSize by lazy { 16.nToPx() }

        private val downloadIconMargin by lazy { 2.nToPx() }
    }

    private val coverIV: ImageView by lazy { ImageView(context) }

    private val titleContainer by lazy { FrameLayout(context) }
    private val titleTV by lazy { TextView(context) }

    private val tagIV by lazy { ImageView(context) }

    private val subscriptIcon by lazy { ImageView(context) }

    /**
     * Covers only the cover area (coverHeight tall) and is tinted black50 constant while a
     * non-origin node is selected.
     */
    private val selectedMaskView: View by lazy { View(context) }

    private val stateIV by lazy { ImageView(context) }

    private val downloadStateIV by lazy { ImageView(context) }

    private val container by lazy { RoundedFrameLayout(context) }

    private var selected = false

    /**
     * Last wrapper passed to setData; while it is null, isOrigin is false and the download state
     * falls back to DownloadStarted.
     */
    private var nodeWrapper: NodeUiWrapper? = null

    /**
     * Spins downloadStateIV one full turn per second, repeating until end() is called; being lazy,
     * it is created on first use, even by an end() call.
     */
    private val downloadStateIVAnimator by lazy {
        ObjectAnimator.ofFloat(downloadStateIV, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
    }

    private val containerBackgroundColor by lazy {
        ResourceUtil.getColor("gray5")
    }

    private val black10Color by lazy {
        ResourceUtil.getColor("black10")
    }

    private val black50Color by lazy {
        ResourceUtil.getColor("black50")
    }

    private val black50ConstantColor by lazy {
        ResourceUtil.getColor("common_black50" + "_constant")
    }

    private val whiteConstantColor by lazy {
        ResourceUtil.getColor("white")
    }

    /**
     * Completed hides the icon and stops spinning, DownloadProgress shows the spinning
     * "downloading" bitmap, and every other state shows the static "download" bitmap without
     * spinning.
     */
    private fun updateDownloadState(state: AsDownloadState) {
        when (state) {
            is AsDownloadState.Completed -> {
                downloadStateIVAnimator.end()

                downloadStateIV.isVisible = false
            }

            is AsDownloadState.DownloadProgress -> {
                downloadStateIV.isVisible = true

                downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_downloading.png"))

                downloadStateIVAnimator.start()
            }

            else -> {
                // 未在下载中：显示下载图标
                downloadStateIVAnimator.end()

                downloadStateIV.isVisible = true

                downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_download.png"))
            }
        }
    }

    init {
        // Uses the system display width, not the width of the parent this cell is placed in.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels

        // The screen is divided into about five and a half cells, then clamped; e.g. a 1080 px
        // screen with a 24 px edgeInset gives (1080 - 24) / 5.5 = 192, which coerceIn then limits
        // to the range [minItemWidth + 2 * gap, 80.nToPx()].
        val width =
            ((screenWidth - edgeInset) / 5.5f).coerceIn(
                minimumValue = (minItemWidth + gap * 2).toFloat(),
                maximumValue = 80.nToPx().toFloat(),
            )

        val containerW = width.toInt()
        val containerH = containerHeight

        container.setRadius(cornerRadius)

        // The card is narrower than the cell by two gaps, and those gaps become its left and right
        // margins, so card plus margins equals containerW.
        addView(
            container,
            LayoutParams(containerW - gap * 2, containerH).apply {
                leftMargin = gap
                rightMargin = gap
            },
        )

        coverIV.scaleType = ImageView.ScaleType.CENTER_CROP

        container.addView(
            coverIV,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                coverHeight,
            ),
        )

        container.addView(
            titleContainer,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                titleContainerHeight,
            ).apply {
                gravity = Gravity.BOTTOM
            },
        )

        // The single-argument setTextSize takes the value in scaled pixels.
        titleTV.setTextSize(8f)

        titleTV.gravity = Gravity.CENTER

        titleTV.maxLines = 1

        titleContainer.addView(
            titleTV,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

                bottomMargin = titleBottomMargin
            },
        )

        // Shares the top-end corner with subscriptIcon, which is added later and therefore draws
        // above it.
        container.addView(
            tagIV,
            LayoutParams(
                tagWidth,
                tagHeight,
            ).apply {
                gravity = Gravity.TOP or Gravity.END
            },
        )

        // Added after cover, title and tag, so the mask darkens everything in the cover area,
        // including the tag.
        container.addView(
            selectedMaskView,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                coverHeight,
            ),
        )

        // Centres the 24-unit icon vertically within the 60-unit cover: (60 - 24) / 2 = 18, the
        // top margin used.
        container.addView(
            stateIV,
            LayoutParams(
                stateIconSize,
                stateIconSize,
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = stateIconTopMargin
            },
        )

        container.addView(
            downloadStateIV,
            LayoutParams(
                downloadIconSize,
                downloadIconSize,
            ).apply {
                leftMargin = downloadIconMargin
                topMargin = downloadIconMargin
            },
        )

        subscriptIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE

        subscriptIcon.adjustViewBounds = true

        // Fixed 16-unit height; with adjustViewBounds the width follows the loaded image's aspect
        // ratio.
        container.addView(
            subscriptIcon,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                16.nToPx(),
            ).apply {
                gravity = Gravity.TOP or Gravity.END
            },
        )

        // Paints the initial look before any data. With nodeWrapper null, colour parsing fails
        // into the fallbacks, and the download icon ends up hidden because the key is empty.
        isSelected = false
    }

    /**
     * True only when the inner key equals the origin literal; a null wrapper or key gives false.
     */
    private fun isOrigin(): Boolean {
        return if (nodeWrapper?.nodeWrapper?.key == "custom_node_wrapper_key_origin") {
            true
        } else {
            false
        }
    }

    private fun updateSelectedMaskView() {
        val radius = cornerRadius

        container.background =
            ResourceUtil.createRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                containerBackgroundColor,
            )

        // The origin node always shows the tinted "off" icon whatever its selection state, with no
        // mask, tag or download indicator.
        if (isOrigin()) {
            titleContainer.background = null

            titleTV.setTextColor(black50Color)

            selectedMaskView.isVisible = false

            stateIV.isVisible = true

            stateIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_off_icon.png"))

            stateIV.setColorFilter(black50Color, PorterDuff.Mode.SRC_IN)

            tagIV.isVisible = false

            downloadStateIV.isVisible = false
            downloadStateIVAnimator.end()
        } else {
            // Only the last two corner radii are set, and the strip colour comes from the node's
            // textBgColor string.
            titleContainer.background =
                ResourceUtil.createRoundRectDrawable(
                    0,
                    0,
                    radius,
                    radius,
                    run {
                        // Any parse failure, such as a null or malformed colour string, falls back
                        // to black10 for an empty key and black50 otherwise.
                        try {
                            val bgColor = nodeWrapper?.nodeWrapper?.textBgColor

                            Color.parseColor(bgColor)
                        } catch (e: Exception) {
                            val key = nodeWrapper?.nodeWrapper?.key

                            if (key.isNullOrEmpty()) {
                                black10Color
                            } else {
                                black50Color
                            }
                        }
                    },
                )

            titleTV.setTextColor(
                try {
                    val textColor = nodeWrapper?.nodeWrapper?.textColor

                    Color.parseColor(textColor)
                } catch (e: Exception) {
                    whiteConstantColor
                },
            )

            // For non-origin nodes the mask and the state icon are shown only while selected.
            if (selected) {
                selectedMaskView.isVisible = true
                stateIV.isVisible = true
            } else {
                selectedMaskView.isVisible = false
                stateIV.isVisible = false
            }

            selectedMaskView.setBackgroundColor(black50ConstantColor)

            // The adjust icon is set first so that, for quick_export, the asset loaded next
            // replaces it.
            stateIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_resource_param_adjust.png"))

            if (nodeWrapper?.panelId == "quick_export") {
                // 快速导出使用专用图标替代`调整`图标
                ImageLoader.loadAssetImage(
                    this.context,
                    "ai_studio_quick_quick_export.png",
                    stateIV,
                    useAssetCache = false,
                )
            }

            // SRC_IN tints whichever icon is shown, the quick-export asset included, in solid
            // white.
            stateIV.setColorFilter(whiteConstantColor, PorterDuff.Mode.SRC_IN)

            // This overrides the visibility that updateTagIcon set in setData.
            tagIV.isVisible = !nodeWrapper?.nodeWrapper?.tag.isNullOrBlank()

            // A quick_export node with a prompt hides the download indicator. Otherwise a missing
            // state defaults to DownloadStarted, which takes updateDownloadState's static
            // "download" branch.
            if (nodeWrapper?.panelId == "quick_export") {
                if (nodeWrapper?.nodeWrapper?.hasPrompt() == true) {
                    downloadStateIVAnimator.end()
                    downloadStateIV.isVisible = false
                } else {
                    val state =
                        nodeWrapper?.resourceStateV2?.value ?: AsDownloadState.DownloadStarted(
                            "",
                            "",
                        )

                    updateDownloadState(state)
                }
            } else {
                val state =
                    nodeWrapper?.resourceStateV2?.value ?: AsDownloadState.DownloadStarted(
                        "",
                        "",
                    )

                updateDownloadState(state)
            }

            // Runs last, so an empty key hides the download indicator whatever state was applied
            // above.
            val key = nodeWrapper?.nodeWrapper?.key

            if (key.isNullOrEmpty()) {
                downloadStateIV.isVisible = false
                downloadStateIVAnimator.end()
            }
        }
    }

    /**
     * For a blank URL, any Glide request on coverIV is cleared before the bitmap is nulled, so a
     * reused view does not keep showing the previous cover.
     */
    private fun updateCover(coverImage: String?) {
        if (coverImage.isNullOrBlank()) {
            Glide.with(context).clear(coverIV)
            coverIV.setImageBitmap(null)
        } else {
            Glide.with(context).load(coverImage).into(coverIV)
        }
    }

    /**
     * The old drawable is cleared before loading so a reused view does not show the previous
     * subscript while Glide loads. SIZE_ORIGINAL keeps the source size, and the view bounds scale
     * it to the 16-unit height.
     */
    private fun updateSubscriptIcon(subscript: String?) {
        if (subscript.isNullOrBlank()) {
            subscriptIcon.isVisible = false
        } else {
            subscriptIcon.isVisible = true

            subscriptIcon.setImageDrawable(null)

            Glide.with(context)
                .load(subscript)
                .centerInside()
                .override(Target.SIZE_ORIGINAL)
                .into(subscriptIcon)
        }
    }

    /**
     * The image is rounded with tagCornerRadius, though updateSelectedMaskView decides the tag's
     * final visibility.
     */
    private fun updateTagIcon(tag: String?) {
        if (tag.isNullOrBlank()) {
            tagIV.isVisible = false
        } else {
            tagIV.isVisible = true

            val ts = tagCornerRadius

            Glide.with(context)
                .load(tag)
                .transform(RoundedCorners(ts))
                .into(tagIV)
        }
    }

    private fun updateTitle(title: String?) {
        titleTV.text = title
    }

    /**
     * Widens the card's left margin by edgeInset. The value is written into the existing params
     * without calling requestLayout, and it stays until resetStartMargin restores the plain gap.
     */
    fun applyStartInset() {
        (container.layoutParams as LayoutParams).leftMargin = gap + Dimens.edgeInset
    }

    /**
     * The right-side counterpart of applyStartInset; it lasts until resetEndMargin is called.
     */
    fun applyEndInset() {
        (container.layoutParams as LayoutParams).rightMargin = gap + Dimens.edgeInset
    }

    fun resetStartMargin() {
        (container.layoutParams as LayoutParams).leftMargin = gap
    }

    fun resetEndMargin() {
        (container.layoutParams as LayoutParams).rightMargin = gap
    }

    /**
     * The wrapper must be stored before isSelected is assigned, because updateSelectedMaskView
     * reads it. That assignment repaints even when the value is unchanged, since the override
     * always calls the update.
     */
    fun setData(nodeUIWrapper: NodeUiWrapper) {
        this.nodeWrapper = nodeUIWrapper

        val n = nodeUIWrapper.nodeWrapper

        updateTitle(n.displayName)

        updateCover(n.coverImage)

        // The tag is loaded here, but updateSelectedMaskView (run by the isSelected assignment
        // below) shows tagIV for a non-origin node only when its tag is not blank, and hides it
        // for the origin node.
        updateTagIcon(n.tag)

        isSelected = nodeUIWrapper.isSelected

        updateSubscriptIcon(n.subscript)
    }

    /**
     * Every selection change, from setData or any other caller, records the flag and fully
     * repaints the card.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        this.selected = selected

        updateSelectedMaskView()
    }

    /**
     * Restarts spinning after re-attachment only if the icon is visible and the stored state is
     * still DownloadProgress, mirroring the stop done on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (downloadStateIV.isVisible &&
            nodeWrapper?.resourceStateV2?.value is AsDownloadState.DownloadProgress
        ) {
            downloadStateIVAnimator.start()
        }
    }

    /**
     * Stops the infinite animator before detaching so it does not keep running for a view that is
     * off screen.
     */
    override fun onDetachedFromWindow() {
        downloadStateIVAnimator.end()

        super.onDetachedFromWindow()
    }
}
