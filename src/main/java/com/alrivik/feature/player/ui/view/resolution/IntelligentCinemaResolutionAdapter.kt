/*
 * Shows a list of playback resolution choices as cards in a RecyclerView and reports taps back to
 * a listener. The adapter keeps its own copy of the resolutions, the selected index and an
 * optional card size. onBindViewHolder hands each Resolution, its selected flag and the size to
 * the nested item view, whose bind picks the frame, icons, corner label, background, texts and
 * colors from the resolution's right and name fields. Card taps reach onResolutionSelected through
 * a debounced listener, and taps on the tips icon reach onTipsClick. The adapter never moves the
 * selection on a tap, so the caller must follow up with setSelectedIndex.
 */
package com.alrivik.feature.player.ui.view.resolution

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener
import ui.drawable.ShapeDrawables
import com.alrivik.ui.resource.ResourceUtil

class IntelligentCinemaResolutionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned copy of the caller's list; setResolutions replaces it wholesale, so later edits to the
     * caller's list are not seen.
     */
    private val resolutions = ArrayList<Resolution>()
    /**
     * Starts at 0, so the first card is drawn selected until setSelectedIndex says otherwise; no
     * other code here writes it.
     */
    private var selectedIndex = 0
    private var listener: ResolutionListener? = null

    /**
     * 0 means no size was configured; bind then falls back to its default card size because the
     * width is not positive.
     */
    private var itemWidth = 0
    private var itemHeight = 0

    override fun getItemCount(): Int {
        return resolutions.size
    }

    /**
     * Ids equal positions, so id 2 always means the third row whatever resolution sits there.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Does not notify, so a new size reaches only rows bound afterwards, e.g. after the next
     * setResolutions or setSelectedIndex refresh.
     */
    fun setItemSize(width: Int, height: Int) {
        this.itemWidth = width
        this.itemHeight = height
    }

    /**
     * Leaves selectedIndex untouched; if the new list is shorter than that index, no row matches
     * it and none is drawn selected.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setResolutions(resolutions: List<Resolution>) {
        this.resolutions.clear()
        this.resolutions.addAll(resolutions)
        notifyDataSetChanged()
    }

    fun setResolutionListener(listener: ResolutionListener) {
        this.listener = listener
    }

    /**
     * Listeners are set again on every bind because holders are recycled between positions; a null
     * resolution leaves the holder showing whatever it was last bound to.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resolution = getResolution(position)
        resolution?.let {
            (holder.itemView as IntelligentCinemaContentItemView).bind(
                it,
                position == selectedIndex,
                this.itemWidth,
                this.itemHeight
            )
            // The lambda captures the position at bind time, and that is the index later passed to
            // onItemClicked.
            holder.itemView.setOnClickListener(DebouncedClickListener { view: View? ->
                onItemClicked(
                    position,
                    view
                )
            })
            (holder.itemView as IntelligentCinemaContentItemView).mIvTips!!.setOnClickListener { view: View? -> onTipsClicked(view) }
            // Goes through the overridden setSelected below, which shows or hides the frame and
            // check icon; bind itself only styles them.
            holder.itemView.isSelected = position == selectedIndex
        }
    }

    /*
    * 点击智能中心 tips
     */
    private fun onTipsClicked(view: View?) {
        listener?.onTipsClick()
    }

    /**
     * The changed flag is computed against the current selection before the listener runs.
     * Example: selectedIndex 0, tap row 2 → onResolutionSelected(2, res, true); tapping row 0
     * gives false.
     */
    private fun onItemClicked(index: Int, view: View?) {
        val selectedIndexChanged = selectedIndex != index
        val resolution: Resolution? = getResolution(index)
        resolution?.let {
            listener?.onResolutionSelected(index, it, selectedIndexChanged)
        }
    }

    /**
     * Returns null for an empty list or an index at or past the end, e.g. size 3 and index 3 →
     * null.
     */
    private fun getResolution(index: Int): Resolution? {
        return if (resolutions.isEmpty() || index >= resolutions.size) {
            null
        } else {
            resolutions[index]
        }
    }

    /**
     * Callbacks for the owner of the panel; onResolutionSelected receives the tapped index, its
     * resolution and whether it differs from the current selection.
     */
    interface ResolutionListener {
        fun onTipsClick()
        fun onResolutionSelected(index: Int, resolution: Resolution, changed: Boolean)
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every row uses the same view type, which is why onBindViewHolder can cast itemView without
     * checking.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(IntelligentCinemaContentItemView(parent.context))
    }

    /**
     * Ignores indexes at or beyond the item count, so with an empty list every call is dropped.
     * The same index skips the refresh. A change triggers a full refresh so both the old and the
     * new row are redrawn.
     */
    fun setSelectedIndex(index: Int) {
        if (index >= getItemCount()) {
            return
        }
        if (selectedIndex != index) {
            selectedIndex = index
            notifyDataSetChanged()
        }
    }

    /*
    * 智能中心分辨率布局
     */
    class IntelligentCinemaContentItemView : FrameLayout {
        /**
         * Each child reference is filled by initViews from the inflated layout; bind and
         * setSelected dereference them with !!, so they rely on those ids existing in that layout.
         */
        private var rootView: View? = null
        private var frameView: ImageView? = null
        private var selectIconView: ImageView? = null
        private var backgroundView: ImageView? = null
        private var labelView: ImageView? = null
        private var titleView: TextView? = null
        private var subTitleView: TextView? = null
        private var subTipView: TextView? = null
        private var tipsView: ImageView? = null
        private var starTipsView: ImageView? = null
        private var centerView: ImageView? = null

        /**
         * Every constructor runs initViews, so the children exist before bind or setSelected can
         * be called.
         */
        constructor(context: Context?) : super(context!!) {
            initViews()
        }

        constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
            initViews()
        }

        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context!!, attrs, defStyleAttr
        ) {
            initViews()
        }


        /**
         * Inflating with this as root attaches the layout's views directly under this frame. The
         * title gets a fixed size here, while the subtitle starts visible and the sub tip hidden
         * until bind decides.
         */
        protected fun initViews() {
            inflate(context, R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive, this)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            rootView = findViewById(R.id.intelligent_cinema_panel_item_root)

            this.frameView = findViewById<ImageView?>(R.id.iv_intelligent_cinema_panel_item_frame)
            this.selectIconView =
                findViewById<ImageView?>(R.id.iv_intelligent_cinema_panel_item_select_icon)
            this.backgroundView = findViewById<ImageView?>(R.id.iv_intelligent_cinema_panel_item_bg)
            this.labelView =
                findViewById<ImageView?>(R.id.iv_intelligent_cinema_panel_item_label)
            this.titleView = findViewById<TextView?>(R.id.tv_intelligent_cinema_panel_item_title)
            this.subTitleView =
                findViewById<TextView?>(R.id.tv_intelligent_cinema_panel_item_sub_title)
            this.subTipView =
                findViewById<TextView?>(R.id.tv_intelligent_cinema_panel_item_sub_tip)
            centerView = findViewById(R.id.iv_intelligent_cinema_panel_item_center)
            tipsView = findViewById(R.id.iv_intelligent_cinema_panel_item_tips)
            starTipsView = findViewById(R.id.iv_intelligent_cinema_panel_item_star_tips)


            titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f).toFloat())
            subTitleView!!.visibility = View.VISIBLE
            subTipView!!.visibility = View.GONE
        }

        fun bind(resolution: Resolution, selected: Boolean, width: Int, height: Int) {
            // bind resets every visual it touches on each call, since a recycled view still
            // carries the styling of the resolution it showed before.
            val params = rootView!!.layoutParams
            // Falls back to the default item size when none was configured
            if (params != null) {
                // Only the width is tested; a positive width with a zero height is applied as
                // given.
                if (width > 0) {
                    params.width = width
                    params.height = height
                } else {
                    params.width = DimenUtil.dpToPx(104f)
                    params.height = DimenUtil.dpToPx(70f)
                }
            }
            val svipFrameRes = R.drawable.video_resolution_panel_item_frame_svip_cloud_talroro
            val normalFrameRes = R.drawable.video_resolution_panel_item_frame_normal_cloud_talroro

            // An empty or "normal" right gets the normal frame; every other value, including
            // "trial" and unrecognised strings, gets the svip frame.
            val frameRes = if (resolution.right.isNullOrEmpty() ||
                TextUtils.equals(resolution.right, "normal")
            ) {
                normalFrameRes
            } else {
                svipFrameRes
            }
            frameView!!.setBackgroundResource(frameRes)

            val svipSelectIconRes = R.drawable.cloud_talroro_select_icon_svip
            val normalSelectIconRes = R.drawable.cloud_anthology_selected_icon

            // Same rule as the frame: only empty or "normal" rights use the normal check icon.
            val selectIconRes = if (resolution.right.isNullOrEmpty() ||
                TextUtils.equals(resolution.right, "normal")
            ) {
                normalSelectIconRes
            } else {
                svipSelectIconRes
            }
            selectIconView!!.setImageResource(selectIconRes)

            // Only "z_vip" shows the star badge, and only a selected z_vip card gets the dedicated
            // selected background; all other cases share one rounded shape.
            val isZVip = "z_vip" == resolution.right
            if (isZVip) {
                starTipsView!!.visibility = View.VISIBLE
                if (selected) {
                    backgroundView!!.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_ssvip_select_bg)
                    starTipsView!!.background =
                        ResourceUtil.getDrawable("intelligent_cinema_star_select_bg.png")
                } else {
                    backgroundView!!.background =
                        ShapeDrawables.createRoundedShape(Color.parseColor("#FF333333"), 8f, 8f, 8f, 8f)
                    starTipsView!!.background =
                        ResourceUtil.getDrawable("intelligent_cinema_star_bg.png")
                }
            } else {
                backgroundView!!.background =
                    ShapeDrawables.createRoundedShape(Color.parseColor("#FF333333"), 8f, 8f, 8f, 8f)
                starTipsView!!.visibility = View.GONE
            }

            // Corner label by right: trial, svip, z_vip, free_limit and raw_coupon each show an
            // image. normal, unknown values and an empty right hide the label.
            if (!TextUtils.isEmpty(resolution.right)) {
                val right = resolution.right
                when (right) {
                    "trial" -> {
                        labelView!!.visibility = View.VISIBLE
                        labelView!!.background =
                            ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png")
                    }

                    "normal" -> labelView!!.visibility = View.GONE
                    "svip" -> {
                        labelView!!.visibility = View.VISIBLE
                        labelView!!.background =
                            ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png")
                    }

                    "z_vip" -> {
                        labelView!!.visibility = View.VISIBLE
                        // z_vip is the only right whose corner image changes with selection.
                        val cornerRes = if (selected) {
                            "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png"
                        } else {
                            "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"
                        }
                        labelView!!.background = ResourceUtil.getImageDrawable(cornerRes)
                    }

                    "free_limit", "raw_coupon" -> {
                        labelView!!.visibility = View.VISIBLE
                        labelView!!.background =
                            ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png")
                    }

                    else -> labelView!!.visibility = View.GONE
                }
            } else {
                labelView!!.visibility = View.GONE
            }

            // The resolution name chooses one of three layouts; "dolby_vision" is tested first,
            // then "ai", and anything else gets the plain title/subtitle layout.
            val isAI = "ai" == resolution.name
            val isAV1HDR = "dolby_vision" == resolution.name

            // The cast assumes the center icon sits in a LinearLayout. Its width is set per mode,
            // and the plain mode leaves it unchanged because the icon is hidden there.
            val icvLayoutParam = centerView!!.layoutParams as LinearLayout.LayoutParams
            if (isAV1HDR) {
                centerView!!.visibility = View.VISIBLE
                subTitleView!!.visibility = View.VISIBLE
                titleView!!.visibility = View.GONE
                // In the dolby_vision mode the display title moves into the subtitle view and the
                // title view is hidden.
                subTitleView!!.text = resolution.displayTitle
                subTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
                val centerRes = if (selected && isZVip) {
                    "intelligent_cinema_dolby_vision_select.png"
                } else {
                    "intelligent_cinema_dolby.webp"
                }
                centerView!!.background = ResourceUtil.getImageDrawable(centerRes)
                icvLayoutParam.width = DimenUtil.dpToPx(47f)
            } else if (isAI) {
                centerView!!.visibility = View.VISIBLE
                subTitleView!!.visibility = View.VISIBLE
                titleView!!.visibility = View.GONE
                // The ai mode shows a fixed subtitle string instead of the resolution's own
                // subtitle, with a smaller text size than the other modes.
                subTitleView!!.text = "\u8d85\u9ad8\u6e05 60\u5e27 HDR"
                val centerRes = if (isZVip) {
                    if (selected) {
                        "intelligent_cinema_ai_select.png"
                    } else {
                        "intelligent_cinema_ai.png"
                    }
                } else {
                    "intelligent_cinema_ai.png"
                }

                centerView!!.background = ResourceUtil.getImageDrawable(centerRes)
                subTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(9f).toFloat())
                icvLayoutParam.width = DimenUtil.dpToPx(68f)
            } else {
                // Only this mode writes the sub tip text, filled only for local videos; the other
                // modes leave its text as it was and hide it further down.
                centerView!!.visibility = View.GONE
                titleView!!.visibility = View.VISIBLE
                titleView!!.text = resolution.displayTitle
                subTitleView!!.text = resolution.displaySubtitle
                subTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
                subTipView!!.text = if (resolution.isLocalVideo) "\u672c\u5730" else ""
                subTipView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11f).toFloat())
            }

            // Text color precedence: a selected z_vip card first, then empty or "normal" rights in
            // white, then every other right. E.g. "svip" selected, or "z_vip" unselected, both get
            // the svip text color.
            if (isZVip && selected) {
                subTitleView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"))
                titleView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"))
                subTipView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"))
            } else if (TextUtils.isEmpty(resolution.right) || "normal" == resolution.right) {
                subTitleView!!.setTextColor(Color.WHITE)
                titleView!!.setTextColor(Color.WHITE)
                subTipView!!.setTextColor(Color.WHITE)
            } else {
                subTitleView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"))
                titleView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"))
                subTipView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"))
            }

            // The tips icon appears only for the ai resolution; its tap is wired by the adapter
            // through mIvTips.
            if (isAI) {
                //描述图标
                val tipsRes = if (selected) {
                    "intelligent_cinema_tips.png"
                } else {
                    "intelligent_cinema_tips_select.png"
                }
                tipsView!!.setImageDrawable(ResourceUtil.getImageDrawable(tipsRes))
                tipsView!!.visibility = View.VISIBLE

            } else {
                tipsView!!.visibility = View.GONE
            }

            // The sub tip is shown only for local videos in the plain layout, overriding the
            // hidden default set in initViews.
            if (resolution.isLocalVideo && !isAI && !isAV1HDR) {
                subTipView!!.visibility = View.VISIBLE
            } else {
                subTipView!!.visibility = View.GONE
            }
        }

        /**
         * Selection is shown by toggling the frame and the check icon together; the drawables they
         * show come from bind.
         */
        override fun setSelected(selected: Boolean) {
            frameView!!.visibility = if (selected) {
                View.VISIBLE
            } else {
                View.GONE
            }

            selectIconView!!.visibility = if (selected) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * Exposes the tips icon so the adapter can attach its click listener on each bind.
         */
        internal var mIvTips: ImageView?
            get() = this.tipsView
            set(value) {
                this.tipsView = value
            }
    }
}
