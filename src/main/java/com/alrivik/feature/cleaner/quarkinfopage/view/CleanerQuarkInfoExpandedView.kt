/*
 * Renders one expandable cleaning group: a header row with icon, title, arrow, checkbox, and
 * either a looping loader or a summary, placed above a collapsible list of item rows that each
 * have their own checkbox. setData rebuilds every view from a CleanerExpandedData and wires clicks
 * that write checked and expanded straight back into that same data object, so the views and the
 * data stay linked. setStatus sets the phase: checkbox clicks only act in NORMAL, and during SCAN
 * the summary and item sizes are hidden while the loader plays. Each check change refreshes the
 * summary and reports the changed group or item to the registered listener.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.sysinfo.DimenUtil
import app.util7.ViewUtils
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoPageStatus
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * Keeps references to views built by the latest setData, so setStatus and the click handlers can
 * update them without a rebuild.
 */
class CleanerQuarkInfoExpandedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setOnDataCheckChangeListener is called; clicks still update the data and views
     * but report nothing.
     */
    private var listener: OnDataCheckChangeListener? = null
    /**
     * Starts in SCAN, so a view filled before any setStatus call shows the loader and ignores
     * checkbox clicks.
     */
    private var status: CleanQuarkInfoPageStatus = CleanQuarkInfoPageStatus.SCAN
    /**
     * Header checkbox from the latest setData; row clicks set its selected state to mirror the
     * group.
     */
    private var checkBox: ImageView? = null
    private var summaryText: TextView? = null
    /**
     * Set only when setData runs in SCAN, and cleared by setStatus when leaving SCAN.
     */
    private var loadingView: LottieAnimationViewEx? = null
    /**
     * Container of item rows whose height the header click animates.
     */
    private var childView: LinearLayout? = null
    /**
     * Row checkboxes in the same order as data.list, so a header toggle can repaint them all
     * without a rebuild.
     */
    private val childCheckBoxes = mutableListOf<ImageView>()

    init {
        orientation = VERTICAL
    }

    /**
     * With nothing selected the summary shows the whole group, otherwise only the selection. For
     * type 21 it counts items: 3 items with 1 checked gives "已选1项目", and none checked gives
     * "共3项目". Other types show sizes: items of 100 and 200 with only the 200 checked give "已选"
     * plus formatSize(200), while none checked uses data.size rather than a sum of the items. A
     * null list returns early and leaves the text unchanged.
     */
    private fun updateSummaryText(data: CleanerExpandedData) {
        val children = data.list ?: return
        val selectedItems = children.filter { it.checked }
        val content = when (data.type) {
            21 -> {
                val num = if (selectedItems.isEmpty()) {
                    children.size
                } else {
                    selectedItems.size
                }
                val prefix = if (selectedItems.isEmpty()) {
                    "共"
                } else {
                    "已选"
                }
                prefix + num + "项目"
            }
            else -> {
                if (selectedItems.isEmpty()) {
                    "共" + ScreenMetrics.formatSize(data.size)
                } else {
                    // Accumulated in a Long so the sum of many item sizes fits.
                    var selectedSize = 0L
                    selectedItems.forEach {
                        selectedSize += it.size
                    }
                    "已选" + ScreenMetrics.formatSize(selectedSize)
                }
            }
        }
        summaryText?.text = content
    }

    /**
     * Builds a new drawable for each checkbox. The selected state must be added before the empty
     * state set, because StateListDrawable picks the first matching entry and an empty set matches
     * every state.
     */
    private fun getCheckBoxDrawable(): Drawable {
        val stateListDrawable = StateListDrawable()
        val checkedDrawable = ResourceUtil.getPlainDrawable("search_page_ai_tool_checkbox_on.png")
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            checkedDrawable
        )
        val uncheckedDrawable =
            ResourceUtil.getTintedDrawable("search_page_ai_tool_checkbox_off.png", "Line")
        stateListDrawable.addState(intArrayOf(), uncheckedDrawable)
        return stateListDrawable
    }

    private fun isScan(): Boolean {
        return status == CleanQuarkInfoPageStatus.SCAN
    }

    fun setStatus(status: CleanQuarkInfoPageStatus) {
        this.status = status
        // Leaving SCAN drops the header loader, and it is not rebuilt until setData runs again.
        // Entering SCAN later only toggles the summary text.
        if (!isScan()) {
            loadingView?.cancelAnimation()
            loadingView?.visibility = View.GONE
            loadingView = null
        }
        // The summary shows in every status except SCAN. Row size labels are not touched here;
        // they keep the visibility chosen in setData.
        summaryText?.visibility = if (!isScan()) VISIBLE else GONE
    }

    /**
     * Rebuilds everything from scratch; call it again to show new data or to bring the loader back
     * after the status returns to SCAN.
     */
    fun setData(data: CleanerExpandedData) {
        // Old views and references are dropped first, so later clicks never toggle checkboxes that
        // belong to a previous data set.
        removeAllViews()
        checkBox = null
        childCheckBoxes.clear()
        val headView = ConstraintLayout(context)
        addView(
            headView,
            LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60f))
        )
        // Only types 22 and 21 get a leading icon.
        val iconDrawable = when (data.type) {
            22 -> {
                ResourceUtil.getDrawable("clean_quark_info_cache.png")
            }
            21 -> {
                ResourceUtil.getDrawable("clean_quark_info_privacy.png")
            }
            else -> {
                null
            }
        }
        val iconId = ICON_ID
        if (iconDrawable != null) {
            headView.addView(ImageView(context).apply {
                id = iconId
                this.setImageDrawable(iconDrawable)
            }, ConstraintLayout.LayoutParams(
                DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)
            ).apply {
                marginStart = DimenUtil.dpToPx(20f)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            })
        }
        val descId = DESC_ID
        headView.addView(TextView(context).apply {
            this.text = data.desc
            this.id = descId
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            this.setTextColor(ResourceUtil.getColor("Text_Black"))
            this.setTypeface(null, Typeface.BOLD)
        }, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DimenUtil.dpToPx(10f)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToRight = iconId
        })
        val expandIconDrawable = ResourceUtil.getDrawable("clean_quark_info_expand.png")
        val expandIcon = ImageView(context).apply {
            this.setImageDrawable(expandIconDrawable)
            // The arrow starts at 180 degrees for an expanded group, the same angle the header
            // click animates to.
            if (data.expanded) {
                rotation = 180f
            }
        }
        headView.addView(expandIcon, ConstraintLayout.LayoutParams(
            DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)
        ).apply {
            leftMargin = DimenUtil.dpToPx(10f)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToRight = descId
        })
        val checkBox = ImageView(context).apply {
            val padding = DimenUtil.dpToPx(6f)
            setPadding(padding, padding, padding, padding)
        }
        headView.addView(
            checkBox, ConstraintLayout.LayoutParams(
                DimenUtil.dpToPx(36f), DimenUtil.dpToPx(36f)
            ).apply {
                marginEnd = DimenUtil.dpToPx(14f)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        val checkBoxId = CHECK_BOX_ID
        checkBox.id = checkBoxId
        checkBox.setImageDrawable(getCheckBoxDrawable())
        checkBox.isSelected = data.checked
        // Ignored outside NORMAL. The new group state is pushed to every item and every row
        // checkbox, then the summary is refreshed and the group itself is reported.
        checkBox.setOnClickListener {
            if (status == CleanQuarkInfoPageStatus.NORMAL) {
                data.checked = !data.checked
                checkBox.isSelected = data.checked
                data.list?.forEach {
                    it.checked = data.checked
                }
                childCheckBoxes.forEach {
                    it.isSelected = data.checked
                }
                updateSummaryText(data)
                listener?.onDataChecked(data)
            }
        }
        this.checkBox = checkBox
        // The loader sits left of the checkbox in the same spot as the summary; both never show at
        // once, because the summary is GONE during SCAN and the loader is removed on leaving it.
        if (isScan()) {
            val lotti = LottieAnimationViewEx(context)
            headView.addView(
                lotti,
                ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = checkBoxId
                }
            )
            lotti.run {
                setAnimation(
                    if (ResourceUtil.isNightMode()) "lottie/clean_quark_info_loading/night/data.json" else "lottie/clean_quark_info_loading/day/data.json"
                )
                // Loops until setStatus leaves SCAN and cancels it.
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
            loadingView = lotti
        }
        summaryText = TextView(context).apply {
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            this.setTextColor(ResourceUtil.getColor("Text_Grey1"))
            this.setTypeface(null, Typeface.BOLD)
            this.visibility = if (isScan()) GONE else VISIBLE
        }
        headView.addView(
            summaryText,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = checkBoxId
            }
        )
        // Filled now so the text is ready when setStatus reveals it.
        updateSummaryText(data)
        // Taps on the header row outside the checkbox toggle expansion and flip data.expanded, so
        // a rebuild with the same data keeps the state.
        headView.setOnClickListener {
            data.expanded = !data.expanded
            expandIcon.animate().setDuration(200).rotation(if (data.expanded) 180f else 0f)
                .start()
            childView?.apply {
                val container = this
                // Made visible before the animation starts so the growth can be seen; when
                // collapsing it stays visible while it shrinks.
                if (data.expanded) {
                    visibility = VISIBLE
                }
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so measuredHeight is the
                // full height of all rows, for example 3 rows of 40dp give 120dp in pixels.
                val endHeight = if (data.expanded) {
                    measure(0, 0)
                    measuredHeight
                } else {
                    0
                }
                // Expanding grows from 0 to that height; collapsing shrinks from the current
                // height to 0, and only a collapse adds the end listener.
                ValueAnimator.ofInt(if (data.expanded) 0 else this.height, endHeight)
                    .apply {
                        this.duration = 200
                        this.addUpdateListener(LayoutHeightUpdater(container))
                        if (!data.expanded) {
                            this.addListener(HideOnEndListener(container))
                        }
                    }.start()
            }
        }
        val childLayout = LinearLayout(context).apply {
            this.orientation = VERTICAL
        }
        addView(childLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The initial visibility follows data.expanded without animation.
        childLayout.visibility = if (data.expanded) VISIBLE else GONE
        data.list?.forEach { childData ->
            val itemLayout = LinearLayout(context).apply {
                this.orientation = HORIZONTAL
                this.gravity = Gravity.CENTER_VERTICAL
            }
            childLayout.addView(itemLayout, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f)))
            itemLayout.run {
                addView(TextView(context).apply {
                    this.text = childData.desc
                    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    this.setTextColor(ResourceUtil.getColor("Text_Grey2"))
                    this.setTypeface(null, Typeface.BOLD)
                }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    // A 54dp indent puts item text under the header title: a 20dp margin, plus the
                    // 24dp icon, plus the 10dp gap.
                    leftMargin = DimenUtil.dpToPx(54f)
                })
                // Type 21 rows show no size, matching that type's count-based summary.
                if (data.type != 21) {
                    addView(TextView(context).apply {
                        this.text = ScreenMetrics.formatSize(childData.size)
                        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                        this.setTextColor(ResourceUtil.getColor("Text_Grey2"))
                        this.visibility = if (status != CleanQuarkInfoPageStatus.SCAN) {
                            VISIBLE
                        } else {
                            GONE
                        }
                    }, LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    ))
                }
                val checkBox = ImageView(context).apply {
                    val padding = DimenUtil.dpToPx(6f)
                    setPadding(padding, padding, padding, padding)
                }
                addView(
                    checkBox, LinearLayout.LayoutParams(
                        DimenUtil.dpToPx(36f), DimenUtil.dpToPx(36f)
                    ).apply {
                        marginEnd = DimenUtil.dpToPx(14f)
                    }
                )
                // Reuses the header checkbox id; rows are placed by the LinearLayout, so the id
                // plays no part in their placement.
                checkBox.id = checkBoxId
                checkBox.setImageDrawable(getCheckBoxDrawable())
                checkBox.isSelected = childData.checked
                // Ignored outside NORMAL. The group state is recomputed from all items rather than
                // toggled, so checking one item checks the group and unchecking the last one
                // clears it. The item, not the group, is reported.
                checkBox.setOnClickListener {
                    if (status == CleanQuarkInfoPageStatus.NORMAL) {
                        childData.checked = !childData.checked
                        checkBox.isSelected = childData.checked
                        // The group stays checked while any of its items is checked
                        val checked = data.list?.any {
                            it.checked
                        } ?: false
                        data.checked = checked
                        this@CleanerQuarkInfoExpandedView.checkBox?.isSelected = checked
                        updateSummaryText(data)
                        listener?.onDataChecked(childData)
                    }
                }
                childCheckBoxes.add(checkBox)
            }
        }
        // Assigned last, and the header click reads this field only when tapped, so it always
        // finds this layout.
        childView = childLayout
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnDataCheckChangeListener(listener: OnDataCheckChangeListener) {
        this.listener = listener
    }

    /**
     * Receives whichever object changed: a group after its header checkbox, or a single item after
     * a row checkbox.
     */
    interface OnDataCheckChangeListener {

        fun onDataChecked(data: CleanerExpandedData)

    }

    companion object {
        // View ids shared by every instance
        private val ICON_ID = ViewUtils.nextId()
        private val DESC_ID = ViewUtils.nextId()
        /**
         * The header checkbox id anchors both the loader and the summary, while the title is
         * placed after the icon id and the arrow after the title id.
         */
        private val CHECK_BOX_ID = ViewUtils.nextId()
    }
}
