/*
 * Builds a bottom-anchored tool panel for drawing: a rounded row of wand, paint and erase items, a
 * seek bar, a one-time guide overlay and a short-lived tip. Item clicks and seek bar events go to
 * listener classes that receive this view. toggleItemSelection keeps at most one item selected,
 * shows the matching tip and seek bar, and reports to the ItemSelectionCallback given to
 * setCallback. setStyle decides whether the item row and the guide appear. The guide image and
 * icon load one after the other through Glide, and isGuideLoading is shared with GuideIconTarget
 * so that loads do not overlap.
 */
package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.ui.resource.ResourceUtil
import config.GuideConfig
import app.dimen2.PxConverter
import doodle.factory.DoodleDrawFrameFactory
import doodle.factory.DoodleDrawIconFactory
import doodle.factory.DoodleDrawImageFactory
import doodle.factory.DoodleDrawLinearLayoutFactory
import doodle.factory.DoodleDrawRunnableFactory
import doodle.factory.DoodleDrawSizeFactory
import doodle.factory.DoodleDrawTaskFactory
import doodle.factory.DoodleEraseItemFactory
import doodle.factory.DoodleItemTipCreator
import doodle.factory.DoodlePaintItemFactory
import doodle.factory.DoodleSeekViewCreator
import doodle.factory.DoodleWandItemFactory
import ai.editor.stat.BrareLorStats
import app.sysinfo.DimenUtil

class DoodleDrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * In the seek-only styles this is the seek view's bottom margin, so the bar sits flush at the
     * bottom while the item row is hidden.
     */
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * setStyle stores the value, and showItemTip and updateEraseItemVisibility read it; only
     * ONLY_SHOW_SEEK_VIEW suppresses tips, while ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP still lets them
     * show.
     */
    enum class Style {
        // 显示常规的选择套索、画笔、橡皮擦选项
        NORMAL,
        // 只显示滑动条，不显示选择套索、画笔、橡皮擦选项
        ONLY_SHOW_SEEK_VIEW,
        // 只显示滑动条，不显示选择套索、画笔、橡皮擦选项，且显示提示文案（例如：点击你要修改的对象）
        ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP,
    }

    enum class ItemType {
        WAND,
        PAINT,
        ERASE,
    }

    /**
     * toggleItemSelection calls onItemSelected and onItemDeselected with the seek view's progress
     * at that moment.
     */
    interface ItemSelectionCallback {
        fun onItemSelected(itemView: DoodleDrawItemView, progress: Int)
        fun onItemDeselected(itemView: DoodleDrawItemView, progress: Int)
        fun onProgressChanged(
            doodleDrawItemView: DoodleDrawItemView?, progress: Int, fromUser: Boolean
        )

        fun onStartTrackingTouch()
        fun onStopTrackingTouch()
    }

    /**
     * Each child is built by the factory passed to lazy, on first access, which for most of them
     * happens in init.
     */
    private val itemsContainer: LinearLayout by lazy(DoodleDrawLinearLayoutFactory(context))
    val wandItemView: DoodleDrawItemView by lazy(DoodleWandItemFactory(context))
    val paintItemView: DoodleDrawItemView by lazy(DoodlePaintItemFactory(context))
    val eraseItemView: DoodleDrawItemView by lazy(DoodleEraseItemFactory(context))
    private val seekView: DoodleDrawSeekView by lazy(DoodleSeekViewCreator(context))
    internal val guideIVContainer: FrameLayout by lazy(DoodleDrawFrameFactory(context))
    private val guideIV1: ImageView by lazy(DoodleDrawImageFactory(context))
    internal val guideIV2: ImageView by lazy(DoodleDrawIconFactory(context))
    private val itemTipView: DoodleDrawItemTipView by lazy(DoodleItemTipCreator(context))
    internal val autoRemoveGuideRunnable: Runnable by lazy(DoodleDrawRunnableFactory(this))
    private val autoHideItemTipViewRunnable: Runnable by lazy(DoodleDrawTaskFactory(this))
    /**
     * This bottom margin lifts the seek view above the item row in NORMAL style; setStyle swaps it
     * with DEFAULT_VALUE.
     */
    private val seekViewBottomMargin: Int by lazy(DoodleDrawSizeFactory())

    /**
     * Holds the selected item or null; toggleItemSelection sets and clears it, and clearItems
     * clears it.
     */
    @JvmField
    internal var selectedItemView: DoodleDrawItemView? = null
    @JvmField
    internal var callback: ItemSelectionCallback? = null
    private var style = Style.NORMAL
    /**
     * Set when showGuide starts a load and cleared when a load is cleared or returns an unusable
     * bitmap, here or in GuideIconTarget; while it is true, showGuide does nothing.
     */
    internal var isGuideLoading = false

    init {
        // 添加 itemsContainer
        itemsContainer.orientation = LinearLayout.HORIZONTAL
        // The row gets 4 units of horizontal padding, converted by PxConverter.toPixels.
        val padding = PxConverter.toPixels(4)
        itemsContainer.setPadding(padding, 0, padding, 0)
        itemsContainer.gravity = Gravity.CENTER_VERTICAL
        val itemsContainerLayoutParams = LayoutParams(
            WRAP_CONTENT,
            PxConverter.toPixels(32),
        )
        // Bottom gravity plus a left margin pins the row to the bottom-left corner.
        itemsContainerLayoutParams.gravity = Gravity.BOTTOM
        itemsContainerLayoutParams.leftMargin = PxConverter.toPixels(12)
        itemsContainer.layoutParams = itemsContainerLayoutParams
        addView(itemsContainer)

        // 添加 wandItemView
        wandItemView.setOnClickListener(
            DoodleDrawWandClickListener(
                this,
            )
        )
        // Items are added in the order wand, paint, erase, so that is their order from left to
        // right.
        itemsContainer.addView(
            wandItemView,
            LinearLayout.LayoutParams(
                WRAP_CONTENT,
                PxConverter.toPixels(24),
            ).also { layoutParams -> layoutParams.gravity = Gravity.CENTER_VERTICAL }
        )

        // 添加 paintItemView
        paintItemView.setOnClickListener(
            DoodleDrawPaintClickListener(
                this,
            )
        )
        itemsContainer.addView(
            paintItemView,
            LinearLayout.LayoutParams(
                WRAP_CONTENT,
                PxConverter.toPixels(24),
            ).also { layoutParams -> layoutParams.gravity = Gravity.CENTER_VERTICAL }
        )

        // 添加 eraseItemView
        eraseItemView.setOnClickListener(
            DoodleDrawEraseClickListener(this)
        )
        itemsContainer.addView(
            eraseItemView,
            LinearLayout.LayoutParams(
                WRAP_CONTENT,
                PxConverter.toPixels(24),
            ).also { layoutParams -> layoutParams.gravity = Gravity.CENTER_VERTICAL }
        )
        // Erase starts hidden; only updateEraseItemVisibility shows it, and only outside the
        // seek-only styles.
        eraseItemView.visibility = GONE

        // 添加 seekView
        seekView.setCallback(DoodleDrawSeekBarListener(this))
        val seekViewLayoutParams = LayoutParams(
            WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        seekViewLayoutParams.gravity = Gravity.BOTTOM
        seekViewLayoutParams.leftMargin = PxConverter.toPixels(10)
        // The seek view starts with the NORMAL margin; setStyle replaces it later.
        seekViewLayoutParams.bottomMargin = seekViewBottomMargin
        addView(seekView, seekViewLayoutParams)
        // The seek bar stays hidden until paint or erase is selected.
        hideSeekView()

        // 添加 guideIVContainer
        val sp = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // The preference flag is read once, at construction; the guide is built only while
        // dismissGuide has not yet stored true.
        val isFirstOpenDoodleDraw = !sp.getBoolean(
            "ai_editor_doodle_draw_did_user_guide", false
        )
        // When the flag is set, the container is never added, so showGuide returns at its parent
        // check.
        if (isFirstOpenDoodleDraw) {
            addView(
                guideIVContainer, LayoutParams(WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    layoutParams -> layoutParams.gravity = Gravity.BOTTOM
                }
            )
            guideIV1.scaleType = ImageView.ScaleType.CENTER_CROP
            guideIVContainer.addView(guideIV1,
                FrameLayout.LayoutParams(PxConverter.toPixels(299), PxConverter.toPixels(128))
                    .also { layoutParams -> layoutParams.gravity = Gravity.BOTTOM }
            )
            guideIV2.scaleType = ImageView.ScaleType.CENTER_CROP
            guideIVContainer.addView(guideIV2,
                FrameLayout.LayoutParams(PxConverter.toPixels(40), PxConverter.toPixels(35))
                    .also { layoutParams ->
                        layoutParams.gravity = Gravity.BOTTOM
                        // Places the 40x35 icon 156 units from the left and 10 up, inside the
                        // 299x128 guide image.
                        layoutParams.leftMargin = PxConverter.toPixels(156)
                        layoutParams.bottomMargin = PxConverter.toPixels(10)
                    }
            )
        }
        // The container is hidden in both cases; GuideIconTarget shows it only after both bitmaps
        // have loaded.
        guideIVContainer.visibility = GONE

        // 添加 itemTipView
        addView(
            itemTipView, LayoutParams(
                WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { layoutParams ->
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                layoutParams.bottomMargin = PxConverter.toPixels(66)
            })
        // The tip stays hidden until showItemTip runs.
        hideItemTip()

        applyItemsBackground()
    }

    var progress: Int
        get() = seekView.getProgress()
        set(value) {
            seekView.setProgress(value)
        }
    val defaultProgress: Int
        get() = seekView.getDefaultProgress()
    val selectedDoodleDrawItemView: DoodleDrawItemView?
        get() = selectedItemView

    /**
     * Removing the container, rather than hiding it, makes later showGuide calls stop at the
     * parent check; the stored flag makes later instances skip the guide as well.
     */
    fun dismissGuide() {
        removeView(guideIVContainer)
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit().putBoolean(
            "ai_editor_doodle_draw_did_user_guide", true
        ).apply()
    }

    /**
     * Any pending auto-hide is cancelled first, so each new tip gets a full 3000 ms before the
     * runnable posted here runs.
     */
    private fun showItemTip(icon: String, tip: String) {
        if (style == Style.ONLY_SHOW_SEEK_VIEW) return
        removeCallbacks(autoHideItemTipViewRunnable)
        itemTipView.visibility = VISIBLE
        itemTipView.setIcon(icon)
        itemTipView.setTip(tip)
        postDelayed(autoHideItemTipViewRunnable, 3000L)
    }

    fun hideGuideAndItemTip() {
        // The guide is dismissed only while visible, so a guide that is still loading keeps its
        // preference flag unset.
        if (guideIVContainer.visibility == VISIBLE) {
            dismissGuide()
        }
        hideItemTip()
    }

    fun hideItemTip() {
        itemTipView.visibility = GONE
    }

    fun hideSeekView() {
        seekView.visibility = GONE
    }

    fun hideWandItemView() {
        wandItemView.visibility = GONE
    }

    /**
     * A new drawable is built on each call, so the colors that ResourceUtil looks up by name are
     * fetched again, for example when refreshDrawing runs.
     */
    fun applyItemsBackground() {
        // 设置圆角矩形背景
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ResourceUtil.dpToPx(20).toFloat()
            setColor(ResourceUtil.getColor("ai_editor_panel"))
            val width = DimenUtil.dpToPx(0.5f)
            setStroke(width, ResourceUtil.getColor("ai_editor_black10"))
        }
        itemsContainer.background = drawable
    }

    fun cancelAutoRemoveGuide() {
        removeCallbacks(autoRemoveGuideRunnable)
    }

    /**
     * Clicking the selected item deselects it; clicking another item selects it and clears the
     * other two flags. Example: paint is selected and wand is clicked, so paint is cleared, the
     * wand tip shows, the seek bar hides, and the callback gets onItemSelected(wand, progress) but
     * no onItemDeselected for paint.
     */
    fun toggleItemSelection(itemView: DoodleDrawItemView) {
        // 工具类型：1 魔棒，2 画笔，3 橡皮擦
        val aeStats = BrareLorStats
        if (itemView.selected) {
            itemView.isSelected = false
            hideItemTip()
            hideSeekView()
            selectedItemView = null
            // Progress is read after the seek bar is hidden, so the callback still gets its last
            // value.
            callback?.onItemDeselected(itemView, seekView.getProgress())
            // Deselecting reports the same tool code as selecting would.
            if (itemView === wandItemView) {
                aeStats.reportCanvasToolClick(1)
            } else if (itemView === paintItemView) {
                aeStats.reportCanvasToolClick(2)
            } else if (itemView === eraseItemView) {
                aeStats.reportCanvasToolClick(3)
            }
        } else {
            if (itemView === wandItemView) {
                wandItemView.isSelected = true
                paintItemView.isSelected = false
                eraseItemView.isSelected = false
                // Wand shows a tip but no seek bar, while erase shows the seek bar and no tip.
                showWandTip()
                hideSeekView()
                aeStats.reportCanvasToolClick(1)
            } else if (itemView === paintItemView) {
                wandItemView.isSelected = false
                paintItemView.isSelected = true
                eraseItemView.isSelected = false
                showPaintTip()
                showSeekView()
                aeStats.reportCanvasToolClick(2)
            } else if (itemView === eraseItemView) {
                wandItemView.isSelected = false
                paintItemView.isSelected = false
                eraseItemView.isSelected = true
                hideItemTip()
                showSeekView()
                aeStats.reportCanvasToolClick(3)
            }
            selectedItemView = itemView
            callback?.onItemSelected(itemView, seekView.getProgress())
        }
    }

    fun isEraseItemSelected(): Boolean {
        return eraseItemView.selected
    }

    fun isPaintItemSelected(): Boolean {
        return paintItemView.selected
    }

    fun isWandItemSelected(): Boolean {
        return wandItemView.selected
    }

    /**
     * The call also makes the whole view visible, undoing hide(). The seek-only styles hide the
     * row and the guide; NORMAL starts the guide load through showGuide.
     */
    fun setStyle(style: Style) {
        this.style = style
        visibility = VISIBLE
        when (style) {
            Style.ONLY_SHOW_SEEK_VIEW, Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP -> {
                guideIVContainer.visibility = GONE
                itemsContainer.visibility = GONE
                (seekView.layoutParams as LayoutParams).bottomMargin = DEFAULT_VALUE
            }
            else -> {
                showGuide()
                itemsContainer.visibility = VISIBLE
                (seekView.layoutParams as LayoutParams).bottomMargin = seekViewBottomMargin
            }
        }
    }

    fun updateEraseItemVisibility() {
        if (style == Style.ONLY_SHOW_SEEK_VIEW || style == Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
            eraseItemView.visibility = GONE
        else eraseItemView.visibility = VISIBLE
    }

    /**
     * The guards cover three cases: the guide was never added or was already dismissed, it is
     * already visible, or a load is still running. The icon is requested only after the image
     * arrives as a usable bitmap.
     */
    fun showGuide() {
        if (guideIVContainer.parent == null) return
        if (guideIVContainer.visibility == VISIBLE) return
        if (isGuideLoading) return
        isGuideLoading = true
        Glide.with(context).asBitmap().load(GuideConfig.getInstance().getGuideImage()).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(drawable: Drawable?) {
                isGuideLoading = false
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?,
            ) {
                // A recycled or empty bitmap clears the loading flag so that a later showGuide can
                // try again.
                if (resource.isRecycled || resource.width <= 0 || resource.height <= 0) {
                    isGuideLoading = false
                    return
                }
                guideIV1.setImageBitmap(resource)
                Glide.with(context).asBitmap().load(GuideConfig.getInstance().getGuideIcon())
                    .into(GuideIconTarget(this@DoodleDrawView))
            }
        })
    }

    fun showPaintTip() {
        showItemTip("brarelor_tool_panel_paint_tip_icon.png", "涂抹你要修改的对象")
    }

    fun showSeekView() {
        seekView.visibility = VISIBLE
    }

    fun showWandTip() {
        showItemTip("brarelor_tool_panel_wand_tip_icon.png", "点击你要修改的对象")
    }

    fun selectPaintItem() {
        // Toggling an item that is already selected would deselect it, so the guard makes this
        // call idempotent.
        if (paintItemView.selected) return
        toggleItemSelection(paintItemView)
    }

    fun deselectEraseItem() {
        // The guard makes sure only an erase item that is actually selected gets toggled off.
        if (!eraseItemView.selected) return
        toggleItemSelection(eraseItemView)
    }

    /** Hides the whole view; setStyle shows it again. */
    fun hide() {
        visibility = GONE
    }

    /**
     * Deselects every item and hides the tip and the seek bar, without calling back (GUESS: the
     * panel resets the tools itself when it calls this).
     */
    fun clearItems() {
        // Unlike toggleItemSelection, this reports nothing to BrareLorStats.
        wandItemView.isSelected = false
        paintItemView.isSelected = false
        eraseItemView.isSelected = false
        selectedItemView = null
        hideItemTip()
        hideSeekView()
    }

    /** Same reset as [clearItems]; the panel calls it when it is reset. */
    fun clearDoodle() {
        clearItems()
    }

    /** Entry panel hidden: the tools go back to none selected (same reset as [clearItems]). */
    fun resetDrawing() {
        clearItems()
    }

    /** Entry panel shown again: redraws the tool row (GUESS: nothing else is kept in this view). */
    fun refreshDrawing() {
        applyItemsBackground()
        // invalidate asks for a redraw after the background is replaced.
        invalidate()
    }

    fun setCallback(callback: ItemSelectionCallback) {
        this.callback = callback
    }

    fun setTitleStyle(enable: Boolean) {
        // Only the paint item takes the title style.
        paintItemView.setTitleStyle(enable)
    }
}
