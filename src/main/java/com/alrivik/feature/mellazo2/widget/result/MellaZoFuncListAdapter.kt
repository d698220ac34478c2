/*
 * RecyclerView adapter for a row of function chips. Each chip shows a title, an optional icon and
 * an optional arrow, and the selected position gets a different background. All binding goes
 * through the payload overload of onBindViewHolder, which passes the item to
 * FuncItemViewHolder.bind and, unless the payload is the selection marker 1, also rebuilds the
 * margins. A click stores the new selection, rebinds every item with payload 1 and then reports
 * the item to the click listener. bind also records an estimated chip width per position in a
 * companion map.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appenv.AppEnvironment
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import mellazo.search.MellaZoImageHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.ui.resource.ResourceUtil
import search.tools.MellaZoSwitch

class MellaZoFuncListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Can be null. setDataList only swaps this reference and does not notify the adapter.
     */
    private var dataList: List<MellaZoFunListData>? = ArrayList()
    /**
     * -1 means nothing is selected. No bound position equals it, so every chip gets the unselected
     * background.
     */
    private var selectedPosition = -1
    private var itemClickListener: ((View, MellaZoFunListData?, Int) -> Unit)? = null

    init {
        // Ids are just positions, so an id follows a slot, not an item, if the list is reordered.
        setHasStableIds(true)
    }

    override fun getItemCount() = dataList?.size ?: 0

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rebinds without a payload, so margins are rebuilt as well as backgrounds.
     */
    fun clearSelection() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun setDataList(list: List<MellaZoFunListData>?) {
        dataList = list
    }

    fun setItemClickListener(listener: ((View, MellaZoFunListData?, Int) -> Unit)?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_page_ai_pic_func_list_item, parent, false)
        return FuncItemViewHolder(view)
    }

    /**
     * Intentionally empty. RecyclerView calls the payload overload below, which handles both full
     * and partial binds.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Every holder comes from onCreateViewHolder, which only builds FuncItemViewHolder.
        holder as FuncItemViewHolder

        // getItemCount is 0 while dataList is null, so binding only happens with a list. Positions
        // past its end bind null.
        val data = if (dataList!!.size > position) {
            dataList!![position]
        } else {
            null
        }
        holder.bind(selectedPosition, position, data)

        // Payload 1 comes from the click handler and means only the selection changed. An empty or
        // different payload also resets the layout params, and the cast expects the first payload
        // to be an Int.
        if (payloads.isEmpty() || (payloads[0] as Int) != 1) {
            val layoutParams =
                RecyclerView.LayoutParams(
                    -2,
                    -2
                )
            // The last chip gets 20 dp of trailing space and the others get 8 dp. For example,
            // with 5 items, position 4 gets 20 dp.
            layoutParams.rightMargin =
                if (position == dataList!!.size - 1) DimenUtil.dpToPx(20f) else DimenUtil.dpToPx(8f)
            holder.rootView.layoutParams = layoutParams
        }

        // The origin-size scale chip is display only, so taps on it are ignored.
        if (isMellaZoScaleItem(data)) {
            holder.rootView.isClickable = false
        } else {
            holder.rootView.isClickable = true
            holder.rootView.setOnClickListener {
                // bindPosition is read when the click happens, so it reflects the holder's latest
                // bind.
                selectedPosition = holder.bindPosition
                if (itemCount > 0) {
                    for (i in 0 until itemCount) {
                        // Payload 1 redraws the backgrounds of both the old and new selection
                        // without touching layout params.
                        notifyItemChanged(i, 1)
                    }
                }
                itemClickListener?.invoke(
                    holder.rootView,
                    dataList?.let { if (it.size > position) it[position] else null },
                    holder.bindPosition
                )
            }
        }
    }

    /**
     * Holds one chip's views. bind fills them and remembers the position they were last bound to.
     */
    class FuncItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val rootView: View
        private val titleView: TextView
        private val iconView: ImageView
        private val expandIconView: ImageView

        var bindPosition = 0
            private set

        init {
            rootView = view
            titleView = view.findViewById(R.id.title_textView)
            iconView = view.findViewById(R.id.icon_imageView)
            expandIconView = view.findViewById(R.id.expand_imageView)

            // Bold, single-line, ending in an ellipsis. These are set once per holder because bind
            // never changes them.
            titleView.setTypeface(null, Typeface.BOLD)
            titleView.setSingleLine()
            titleView.setEllipsize(TextUtils.TruncateAt.END)
        }

        fun bind(selectedPosition: Int, bindPosition: Int, data: MellaZoFunListData?) {
            this.bindPosition = bindPosition
            // For null data the old content stays on screen, but bindPosition has already been
            // updated.
            if (data == null) {
                return
            }
            // Width estimate: text width plus 24 dp, plus 20 dp each for a visible icon and a
            // visible arrow. For example, 60 px of text with an icon at density 2 gives 60+48+40 =
            // 148 px.
            var itemWidth = 0f

            itemWidth += titleView.paint.measureText(data.title)
            itemWidth += DimenUtil.dpToPx(24f)

            val title = data.title
            titleView.text = if (StringUtils2.isBlank(title)) "" else title
            titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1f))

            // These four ids keep the grey2 background even when selected, so they never look
            // highlighted.
            if (selectedPosition != bindPosition || StringUtils2.equalsNullSafe(data.id, "mellaZoPrompt")
                || StringUtils2.equalsNullSafe(data.id, "mellaZoExpand")
                || StringUtils2.equalsNullSafe(data.id, "mellaZoEnhance")
                || StringUtils2.equalsNullSafe(data.id, "mellaZoHistory")
            ) {
                rootView.background = ResourceUtil.createBackground(
                    ResourceUtil.getColor("OnPage_Bg_Grey2", 1f),
                    1,
                    ResourceUtil.getColor("OnPage_Bg_Grey2", 1f),
                    ResourceUtil.getColor("OnPage_Bg_Grey2", 1f),
                    DimenUtil.dpToPx(8f)
                )
            } else {
                rootView.background = ResourceUtil.createBackground(
                    ResourceUtil.getColor("OnPage_Bg_Grey", 1f),
                    1,
                    ResourceUtil.getColor("OnPage_Bg_Grey", 1f),
                    ResourceUtil.getColor("OnPage_Bg_Grey", 1f),
                    DimenUtil.dpToPx(8f)
                )
            }

            // Recycled views may have a pending Glide load or a tint from an earlier item, so both
            // are cleared before the new icon is set.
            Glide.with(AppEnvironment.getContext()).clear(iconView)
            iconView.colorFilter = null
            if (StringUtils2.isBlank(data.icon)) {
                iconView.setImageDrawable(null)
                iconView.visibility = View.GONE
            } else {
                itemWidth += DimenUtil.dpToPx(20f)

                iconView.visibility = View.VISIBLE
                // MellaZo mode ids load through MellaZoImageHelper for both web and local icons.
                // Other web icons load through Glide with a ResourceUtil corner radius. Other
                // local icons come from resources and are tinted with the text colour.
                if (data.isWebIcon) {
                    if (MellaZoImageHelper.isMellaZoMode(data.id)) {
                        MellaZoImageHelper.loadRoundedImage(
                            iconView,
                            data.icon,
                            data.id,
                            data.isWebIcon
                        )
                    } else {
                        Glide.with(AppEnvironment.getContext())
                            .load(data.icon)
                            .transform(RoundedCorners(ResourceUtil.getRadiusPx(3f)))
                            .into(iconView)
                    }
                } else {
                    if (MellaZoImageHelper.isMellaZoMode(data.id)) {
                        MellaZoImageHelper.loadRoundedImage(
                            iconView,
                            data.icon,
                            data.id,
                            data.isWebIcon
                        )
                    } else {
                        iconView.setImageDrawable(ResourceUtil.getDrawable(data.icon))
                        iconView.setColorFilter(ResourceUtil.getColor("Text_Black", 1f))
                    }
                }
            }

            if (data.showExpandIcon) {
                itemWidth += DimenUtil.dpToPx(20f)

                expandIconView.visibility = View.VISIBLE
                expandIconView.setColorFilter(ResourceUtil.getColor("Text_Black", 1f))
                // The history chip gets a jump icon, and every other chip gets the arrow.
                if (data.id == "mellaZoHistory") {
                    expandIconView.setImageDrawable(ResourceUtil.getDrawable("icon_ai_pic_jump_history.png"))
                } else {
                    expandIconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_func_arrow.png"))
                }
                // The origin-size scale chip hides its arrow, so the 20 dp just added is
                // subtracted again.
                if (isMellaZoScaleItem(data)) {
                    itemWidth -= DimenUtil.dpToPx(20f)

                    expandIconView.visibility = View.GONE
                    expandIconView.setImageDrawable(null)
                }
            } else {
                expandIconView.visibility = View.GONE
                expandIconView.setImageDrawable(null)
            }
            itemWidthCache[bindPosition] = itemWidth
        }
    }

    companion object {

        /**
         * Keyed by position and shared by every adapter instance, so each bind at a position
         * overwrites the earlier estimate.
         */
        private val itemWidthCache = HashMap<Int, Float>()

        /**
         * 判断是否为标题为原图尺寸的 mellaZoScale 功能项
         */
        fun isMellaZoScaleItem(data: MellaZoFunListData?): Boolean {
            // Requires the switch to be on, the id to be mellaZoScale and the title to equal the
            // configured origin size title.
            return data != null && MellaZoSwitch.isEnabled() && "mellaZoScale" == data.id && MellaZoConfigManager.getInstance()
                .getSizeTitle("origin") == data.title
        }
    }
}
