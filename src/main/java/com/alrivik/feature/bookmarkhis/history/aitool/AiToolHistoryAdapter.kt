/*
 * Shows a list of AI tool type beans as fixed-height rounded chips and highlights the selected
 * one. setItems swaps the list and rebinds every row. A click goes through handleItemClick. It
 * stores the new selection, then notifies each row with payload 1 so onBindViewHolder restyles the
 * row without rebuilding its layout params. It then hands the root view, bean and position to the
 * listener. selectedPosition is the only state shared between the click path and binding, and it
 * starts at 0, so the first row shows as selected before any click.
 */
package com.alrivik.feature.bookmarkhis.history.aitool

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeCmsData.AiToolHistoryTypeBean
import com.alrivik.ui.resource.ResourceUtil
import aitool.AiToolItemListener as AiToolTypeItemClickListener
import app.sysinfo.DimenUtil

class AiToolHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Computed once when the class loads; every row gets this height.
         */
        private val itemHeight = DimenUtil.dpToPx(24.0f)
        private fun handleItemClick(
            adapter: AiToolHistoryAdapter,
            holder: AiToolViewHolder,
            itemPosition: Int,
            view: View
        ) {
            // The selection uses the holder's position at click time, but the bean below is looked
            // up by itemPosition, the position captured when the click listener was last bound.
            adapter.selectedPosition = holder.position
            if (adapter.itemCount > 0) {
                for (position in 0 until adapter.itemCount) {
                    // Every row is notified because both the old and the new selected row need
                    // restyling. Payload 1 makes onBindViewHolder skip the layout rebuild, so 5
                    // items give 5 style-only rebinds.
                    adapter.notifyItemChanged(position, 1)
                }
            }
            adapter.listener?.let {
                val root = holder.rootView()
                var data: AiToolHistoryTypeBean? = null
                val currentDataList = adapter.items
                // data stays null when the list is null or shorter than itemPosition, and the
                // listener then receives null.
                if (currentDataList != null && currentDataList.size > itemPosition) {
                    data = currentDataList[itemPosition]
                }
                (it as AiToolTypeItemClickListener).aiToolView.onSubTabSelected(
                    root,
                    data,
                    holder.position
                )
            }
        }
    }

    /**
     * Has no members of its own. handleItemClick casts any listener to the imported
     * AiToolTypeItemClickListener type, so a listener must also implement that type or the cast
     * throws.
     */
    interface AiToolItemListener

    /**
     * Index of the highlighted row, compared with each position in bind.
     */
    private var selectedPosition = 0
    /**
     * Null counts as empty, because getItemCount returns 0 for it.
     */
    private var items: List<AiToolHistoryTypeBean>? = mutableListOf()
    private var listener: AiToolItemListener? = null

    init {
        // getItemId returns the position, so ids match positions rather than beans.
        setHasStableIds(true)
    }

    fun setItems(newData: List<AiToolHistoryTypeBean>?) {
        items = newData
        // The full rebind has no payload, so each row's margins are rebuilt for the new list
        // length.
        notifyDataSetChanged()
    }

    fun setListener(l: AiToolItemListener?) {
        listener = l
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AiToolViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.input_history_search_ai_tool_item,
                parent,
                false
            )
        )
    }

    /**
     * The payload overload is overridden below and does all the binding, so this overload is left
     * empty.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder: AiToolViewHolder = holder as AiToolViewHolder
        // An out-of-range position gives null, and bind then returns early.
        val data = if (items!!.size > position) items!![position] else null
        viewHolder.bind(selectedPosition, position, data)

        // A payload of 1 only refreshes the selection state, so the layout is kept
        if (payloads.isEmpty() || payloads[0] as Int != 1) {
            val layoutParams: RecyclerView.LayoutParams =
                RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    itemHeight
                )
            // The first row gets 20dp on the left, the last row 20dp on the right, and the others
            // 10dp on the right. With 3 items the margins are 20/10, 0/10 and 0/20, and a single
            // item gets 20/20.
            layoutParams.leftMargin = (if (position == 0) {
                DimenUtil.dpToPx(20.0f)
            } else {
                0
            })
            layoutParams.rightMargin = (if (position == (items!!.size - 1)) {
                DimenUtil.dpToPx(20.0f)
            } else {
                DimenUtil.dpToPx(10.0f)
            })

            viewHolder.rootView().layoutParams = layoutParams
        }

        // The click listener is set again on every bind, including style-only ones, so the
        // captured position stays current.
        viewHolder.rootView().setOnClickListener { view ->
            handleItemClick(
                this,
                viewHolder,
                position,
                view
            )
        }
    }

    class AiToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mRootView: View = itemView
        private val mTitleView: TextView = itemView.findViewById(R.id.title_textView)

        init {
            // The bold, single-line title style is set once per holder, not on each bind.
            mTitleView.setTypeface(null, Typeface.BOLD)
            mTitleView.setSingleLine()
        }

        fun rootView(): View {
            return mRootView
        }

        fun bind(selectedPosition: Int, position: Int, data: AiToolHistoryTypeBean?) {
            // A null bean leaves the recycled view's earlier text and colours in place.
            if (data == null) {
                return
            }
            mTitleView.text = data.title
            // All four corners use a 6dp radius. The selected row gets a light-blue fill with blue
            // text, and the other rows get a grey fill with black text.
            if (selectedPosition == position) {
                rootView().background =
                    ResourceUtil.getRoundRectShapeDrawable(
                        DimenUtil.dpToPx(6.0f),
                        DimenUtil.dpToPx(6.0f),
                        DimenUtil.dpToPx(6.0f),
                        DimenUtil.dpToPx(6.0f),
                        ResourceUtil.getColor("Button_LightBlue")
                    )
                mTitleView.setTextColor(ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f))
            } else {
                rootView().background =
                    ResourceUtil.getRoundRectShapeDrawable(
                        DimenUtil.dpToPx(6.0f),
                        DimenUtil.dpToPx(6.0f),
                        DimenUtil.dpToPx(6.0f),
                        DimenUtil.dpToPx(6.0f),
                        ResourceUtil.getColor("Button_Grey")
                    )
                mTitleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
            }
        }
    }
}
