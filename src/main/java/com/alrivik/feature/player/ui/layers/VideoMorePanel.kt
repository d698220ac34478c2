/*
 * Builds a scrolling "more" panel for the video player with a hidden title, a five-column grid of
 * menu items, a hidden divider, two text selectors for scale mode and resize mode, and a bottom
 * row holding an AI auto-fullscreen switch and a gesture tip. Grid cells, both selectors, the
 * switch and the tip text all pass their clicked view to the one listener stored by
 * setClickListener, so the receiver tells actions apart by the ViewId ids given to those views.
 * The constructor builds the whole hierarchy once. updateOptions then sets the selections,
 * spacing, grid size and items, the switch state and the dot, and reveals the title and divider.
 * focusContent, getPanelHeight and getPanelWidth size the panel by whether mShowFrom is
 * ShowFrom.Bottom or another side.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.video3.BlackMarginDetector
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.PlayerStateHolder
import com.alrivik.feature.player.ui.view.TextSelectorView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import com.alrivik.ui.widget.RoundRectDrawable
import app.sysinfo.DimenUtil
import app.player.menu.GridMenuAdapter
import app.player.menu.GridMenuItem
import kotlin.math.ceil

/**
 * mShowFrom and ShowFrom are not declared in this class; every layout choice below branches on
 * whether mShowFrom equals ShowFrom.Bottom.
 */
class VideoMorePanel(context: Context) : AbstractVideoPanel(context) {

    /**
     * Shared by every clickable child. While it is null, grid, selector and tip clicks are
     * dropped, and a click on the auto-fullscreen switch neither toggles it nor hides the dot.
     */
    private var clickListener: OnClickListener? = null
    private var contentLayout: LinearLayout? = null

    private lateinit var titleText: TextView

    private var gridView: GridView? = null
    private var adapter: GridMenuAdapter? = null
    /**
     * Kept as a field so updateOptions can change the grid's height and margins in place and then
     * reassign them to the grid.
     */
    private lateinit var gridParams: LinearLayout.LayoutParams
    private lateinit var lineView: View
    private var scaleSelector: TextSelectorView? = null
    private var resizeSelector: TextSelectorView? = null

    /**
     * A small badge over the bottom row. updateOptions shows or hides it from showDot, and a click
     * on the switch hides it.
     */
    private var dotView: View? = null

    private var autoFullscreenSwitch: BooleanSettingItemViewCheckBox? = null

    init {
        // The panel's own id, taken from ViewId like the ids of its clickable children.
        id = ViewId.FULL_MORE_PANEL.id

        // The content can be taller than the panel, above all in side mode where the height is
        // MATCH_PARENT, so it scrolls vertically without a scrollbar or overscroll glow.
        val scrollView = ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            overScrollMode = OVER_SCROLL_NEVER
        }
        addView(scrollView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        contentLayout = LinearLayout(context)
        contentLayout!!.id = ViewId.FULL_PLAY_SPEED_PANEL.id
        contentLayout!!.orientation = LinearLayout.VERTICAL
        // Added with FrameLayout.LayoutParams. focusContent casts contentLayout.layoutParams to
        // that type, so other params here would make that cast fail.
        scrollView.addView(contentLayout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        titleText = TextView(context)
        titleText.text = "更多功能"
        titleText.setTextColor(Color.WHITE)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(13.0f))
        titleText.typeface = Typeface.DEFAULT_BOLD
        // Stays hidden until the first updateOptions call.
        titleText.visibility = GONE
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DimenUtil.dpToPx(20.0f)
        params.leftMargin = DimenUtil.dpToPx(20.0f)
        contentLayout?.addView(titleText, params)

        gridView = GridView(context)
        // A transparent selector removes the grid's default press and focus highlight.
        gridView!!.selector = ColorDrawable(Color.TRANSPARENT)
        gridView!!.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        gridView?.setColumnWidth(DimenUtil.dpToPx(80.0f))
        // Starting item layout only. updateOptions calls setItemLayout again with 10 dp as the
        // middle value instead of 8 dp.
        adapter = GridMenuAdapter(false, false)
        adapter!!.setItemLayout(DimenUtil.dpToPx(40.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(10.0f))
        gridView!!.adapter = adapter
        gridParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        gridParams.topMargin = DimenUtil.dpToPx(16.0f)
        gridParams.rightMargin = DimenUtil.dpToPx(20.0f)
        gridParams.leftMargin = gridParams.rightMargin
        contentLayout!!.addView(gridView, gridParams)

        // A null item, meaning no adapter or no item at that index, is still forwarded; only an
        // item whose isEnabled() is false is swallowed. The listener receives the cell view, not
        // the item.
        gridView!!.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>, view: View, index: Int, _: Long ->
                val item = if(adapter!=null) adapter!!.getItem(index) else null
                if (item == null || item.isEnabled()) {
                    if (clickListener != null) {
                        clickListener!!.onClick(view)
                    }
                }
            }

        // Divider drawn one dp high; it stays hidden until updateOptions.
        lineView = View(context)
        lineView.visibility = GONE
        lineView.setBackgroundColor(Color.parseColor("#ff3D3D3D"))
        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(1.0f)
        )
        params.topMargin = DimenUtil.dpToPx(16.0f)
        contentLayout?.addView(lineView, params)

        scaleSelector = TextSelectorView(context)
        scaleSelector!!.setItemSize(DimenUtil.dpToPx(40.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(10.0f))
        scaleSelector!!.setTitle(ResourceUtil.getString(R.string.video_play_scale_mode_title))
        scaleSelector!!.setDesc(ResourceUtil.getString(R.string.video_play_scale_mode_desc))
        // Each option gets its ViewId id through setCount, its enum ordinal through setIndex, and
        // a label. setSelectedId is later called with those same ordinals.
        scaleSelector!!.setSelectors(arrayListOf<PlayerStateHolder>().apply {
            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_SCALE_AUTO_FIT.id)
                it.setIndex(VideoScaleMode.FIT.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_scale_mode_fit))
            }.also { add(it) }

            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_SCALE_FIT_WITH_STRETCH.id)
                it.setIndex(VideoScaleMode.FIT_WITH_STRETCH.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_scale_mode_stretch))
            }.also { add(it) }

            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_SCALE_FIT_WITH_CROPPING.id)
                it.setIndex(VideoScaleMode.FIT_WITH_CROPPING.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_scale_mode_crop))
            }.also { add(it) }
        })
        // FIT is preselected until updateOptions passes the current mode.
        scaleSelector!!.setSelectedId(VideoScaleMode.FIT.ordinal)

        scaleSelector!!.setClickListener(OnClickListener { v -> if (clickListener != null) clickListener!!.onClick(v) }
        )

        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DimenUtil.dpToPx(16.0f)
        params.leftMargin = DimenUtil.dpToPx(20.0f)
        params.rightMargin = DimenUtil.dpToPx(20.0f)
        contentLayout!!.addView(scaleSelector, params)

        resizeSelector = TextSelectorView(context)
        resizeSelector!!.setItemSize(DimenUtil.dpToPx(40.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(10.0f))
        resizeSelector!!.setTitle(ResourceUtil.getString(R.string.video_play_resize_mode_title))
        resizeSelector!!.setDesc(ResourceUtil.getString(R.string.video_play_resize_mode_desc))
        // Listed from largest to smallest. Unlike the scale selector, no option is preselected
        // here; updateOptions chooses one, or passes -1 when the mode is null.
        resizeSelector!!.setSelectors(arrayListOf<PlayerStateHolder>().apply {
            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_RESIZE_150.id)
                it.setIndex(ResizeMode.R_150.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_resize_mode_150))
            }.also { add(it) }

            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_RESIZE_125.id)
                it.setIndex(ResizeMode.R_125.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_resize_mode_125))
            }.also { add(it) }

            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_RESIZE_100.id)
                it.setIndex(ResizeMode.R_100.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_resize_mode_100))
            }.also { add(it) }

            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_RESIZE_75.id)
                it.setIndex(ResizeMode.R_75.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_resize_mode_75))
            }.also { add(it) }

            PlayerStateHolder().also {
                it.setCount(ViewId.FULL_RESIZE_50.id)
                it.setIndex(ResizeMode.R_50.ordinal)
                it.setLabel(ResourceUtil.getString(R.string.video_play_resize_mode_50))
            }.also { add(it) }
        })

        resizeSelector!!.setClickListener(OnClickListener { v -> if (clickListener != null) clickListener!!.onClick(v) }
        )

        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DimenUtil.dpToPx(16.0f)
        params.leftMargin = DimenUtil.dpToPx(20.0f)
        params.rightMargin = DimenUtil.dpToPx(20.0f)
        contentLayout!!.addView(resizeSelector, params)

        // The FrameLayout stacks dotView over the bottom row. The row is offset 6 dp left and top,
        // and the 6 dp dot is added after it at the frame's top-left, so the dot is drawn on top
        // at the row's corner.
        val frameLayout = FrameLayout(context)
        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DimenUtil.dpToPx(12.0f)
        params.bottomMargin = DimenUtil.dpToPx(18.0f)
        params.leftMargin = DimenUtil.dpToPx(19.0f)
        params.rightMargin = DimenUtil.dpToPx(20.0f)
        contentLayout!!.addView(frameLayout, params)
        val bottomLayout = LinearLayout(context)
        bottomLayout.orientation = LinearLayout.HORIZONTAL
        val bottomLayoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        bottomLayoutParams.leftMargin = DimenUtil.dpToPx(6.0f)
        bottomLayoutParams.topMargin = DimenUtil.dpToPx(6.0f)
        frameLayout.addView(bottomLayout, bottomLayoutParams)

        dotView = View(context)
        dotView!!.visibility = GONE
        val width = DimenUtil.dpToPx(6.0f)
        dotView!!.setBackgroundDrawable(RoundRectDrawable(width, -0xd7d701))
        frameLayout.addView(dotView, FrameLayout.LayoutParams(width, width))

        // Read once at construction. The AI title and switch are visible only while both detector
        // switches are on, and later calls never change their visibility.
        val aiDetectorSwitchOn = BlackMarginDetector.isSwitchOn() && BlackMarginDetector.isAutoSwitchOn()
        val aiTitleText = TextView(context).apply {
            visibility = if (aiDetectorSwitchOn) VISIBLE else GONE
            text = ResourceUtil.getString(R.string.ai_fullscreen_setting_title)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f).toFloat())
        }
        bottomLayout.addView(aiTitleText, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        autoFullscreenSwitch = BooleanSettingItemViewCheckBox(context).apply {
            visibility = if (aiDetectorSwitchOn) VISIBLE else GONE
            id = ViewId.AI_AUTO_FULLSCREEN_SWITCH.id
            // The switch is toggled before the listener runs, so the listener sees the new checked
            // state. Without a listener the click does nothing at all.
            setOnClickListener { v -> if (clickListener != null) {
                dotView!!.visibility = GONE
                autoFullscreenSwitch!!.toggle()
                clickListener!!.onClick(v)
            }}
        }
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = DimenUtil.dpToPx(10.0f)
        bottomLayout.addView(autoFullscreenSwitch, layoutParams)
        // Spacer with weight 1 that takes the free width and pushes the tip text and icon to the
        // row's right end.
        bottomLayout.addView(View(context), LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 1.0f
            gravity = Gravity.CENTER_VERTICAL
        })

        val tipText = TextView(context)
        tipText.id = ViewId.FULL_GESTURE_TIP.id
        tipText.text = ResourceUtil.getString(R.string.video_play_gesture_tip_title)
        tipText.gravity = Gravity.CENTER_VERTICAL
        tipText.setTextColor(Color.WHITE)
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f).toFloat())
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        bottomLayout.addView(tipText, layoutParams)

        val tipIcon = ImageView(context)
        layoutParams = LinearLayout.LayoutParams(
            DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f)
        )
        layoutParams.leftMargin = DimenUtil.dpToPx(4.0f)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        tipIcon.setImageDrawable(ResourceUtil.getDrawable("video_gesture_tip_icon.svg"))
        bottomLayout.addView(tipIcon, layoutParams)
        // Only the tip text forwards clicks; the icon next to it has no listener.
        tipText.setOnClickListener { v ->
            if (clickListener != null) {
                clickListener!!.onClick(v)
            }
        }
    }

    /**
     * Bottom mode adds a 16 dp bottom margin and no right margin; any other side adds a 14 dp
     * right margin and no bottom margin. The sScreenDensity.run wrapper only returns the dpToPx
     * result.
     */
    override fun focusContent() {
        val contentParams = contentLayout!!.layoutParams as FrameLayout.LayoutParams
        contentParams.bottomMargin =
            if (mShowFrom == ShowFrom.Bottom) ResourceUtil.sScreenDensity.run { DimenUtil.dpToPx(16f) } else 0
        contentParams.rightMargin =
            if (mShowFrom == ShowFrom.Bottom) 0 else ResourceUtil.sScreenDensity.run { DimenUtil.dpToPx(14f) }
    }

    /**
     * Wraps the content when shown from the bottom and fills the height otherwise.
     */
    override fun getPanelHeight() =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * coerceAtMost applies only to the else branch. For a 2400 x 1080 device, a side panel is
     * min(2400, 1080 × 0.6 = 648) = 648 px wide, while a bottom panel fills the width.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else ScreenMetrics.metrics.getDeviceWidth()
            .coerceAtMost((ScreenMetrics.metrics.getDeviceHeight() * 0.6).toInt())
    }

    /**
     * Call after construction and whenever the state changes; it relies on the views created in
     * init and sets their final sizes for the current mShowFrom.
     */
    fun updateOptions(
        scaleMode: VideoScaleMode,
        mode: ResizeMode?,
        list: List<GridMenuItem>?,
        showDot: Boolean,
        autoFullscreen: Boolean
    ) {
        scaleSelector!!.setSelectedId(scaleMode.ordinal)
        // A null mode passes -1, an id that none of the resize options received as an index.
        resizeSelector!!.setSelectedId(mode?.ordinal ?: -1)

        // Both selectors use a 12 dp middle spacing from the bottom and 8 dp from a side.
        resizeSelector!!.setItemSize(
            ResourceUtil.sScreenDensity.run { DimenUtil.dpToPx(40f) },
            if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12.0f) else DimenUtil.dpToPx(8.0f),
            DimenUtil.dpToPx(10.0f)
        )

        scaleSelector?.setItemSize(
            DimenUtil.dpToPx(40.0f),
            if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12.0f) else DimenUtil.dpToPx(8.0f),
            DimenUtil.dpToPx(10.0f)
        )

        val itemPadding =
            if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(16.0f) else DimenUtil.dpToPx(12.0f)

        val numColumns = 5
        gridView?.numColumns = numColumns
        // Rows are the item count divided by five and rounded up, with a null list counted as zero
        // items. For 7 items, ceil(1.4) = 2 rows, so in bottom mode the height is 2 × 60 dp + 1 ×
        // 16 dp = 136 dp.
        val numRows = Math.round(ceil((list?.size ?: 0) * 1f / numColumns).toDouble()).toInt()
        gridParams.height = numRows * DimenUtil.dpToPx(60.0f) + (numRows - 1) * itemPadding
        gridParams.topMargin =
            DimenUtil.dpToPx(if (mShowFrom == ShowFrom.Bottom) 16.0f else 24.0f)
        gridParams.leftMargin =
            if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(6.0f) else DimenUtil.dpToPx(8.0f)
        gridParams.rightMargin = gridParams.leftMargin
        // Reassigning the params makes the grid apply the new height and margins on the next
        // layout pass.
        gridView?.layoutParams = gridParams
        gridView?.verticalSpacing = itemPadding
        adapter?.setItemLayout(
            DimenUtil.dpToPx(40.0f),
            DimenUtil.dpToPx(10.0f),
            DimenUtil.dpToPx(10.0f)
        )
        // The grid gets the new list only after its height is computed for that list's size.
        adapter!!.setItems(list)
        // The grid takes focus on each update.
        gridView!!.requestFocus()

        // The switch is set from the caller's state, which replaces any toggles made by earlier
        // clicks.
        autoFullscreenSwitch!!.setSelectedStatus(autoFullscreen)

        dotView!!.visibility = if(showDot) VISIBLE else GONE

        // The title and divider stay hidden until the first updateOptions call and remain visible
        // after it.
        titleText.visibility = VISIBLE

        lineView.visibility = VISIBLE
    }

    /**
     * Replaces the single listener for all children; passing null disables grid, selector and tip
     * clicks and the switch.
     */
    fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }
}
