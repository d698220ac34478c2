/*
 * Binds the style grid: each cell shows a feature's title and icon, and the cell at selectedIndex
 * gets a rounded stroke background. All binding runs in the payload overload of onBindViewHolder,
 * where payload 1 marks a selection-only refresh that keeps layout params. A click stores the
 * cell's position as selectedIndex and re-binds every cell with payload 1. It then hands the
 * feature to the popup's selectChangeListener through PresenterCallbackAdapter and dismisses the
 * popup.
 */
package com.alrivik.feature.searchpage.mellazo

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.context2.AppContextHolder
import app.util5.StringUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData
import com.alrivik.ui.resource.ResourceUtil

import java.io.File

class MellaZoStyleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<MellaZoFeatureData?> = ArrayList()
    var clickListener: OnStyleClickListener? = null
        set(clickListener) {
            field = clickListener
        }
    /**
     * The popup reads this to scroll to the selection; only selectItemById and clicks change it.
     */
    var selectedIndex: Int = 0
        private set

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A blank id resets the selection to 0. Otherwise the last item whose id matches wins, and
     * with no match selectedIndex is left unchanged.
     */
    fun selectItemById(styleId: String?) {
        if (StringUtils2.isNotBlank(styleId)) {
            for (i in items.indices) {
                val feature = items.get(i)
                if (feature != null && styleId == feature.id) {
                    selectedIndex = i
                }
            }
        } else {
            selectedIndex = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_page_ai_pic_style_item, parent, false)


        return MellaZoStyleViewHolder(itemView)
    }

    /**
     * Left empty because RecyclerView binds through the payload overload below, which also handles
     * an empty payload list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val viewHolder = holder as MellaZoStyleViewHolder
        // A position beyond the list yields a null item, which skips title, background and icon
        // but still sets layout and click.
        val styleItem = if ((items.size > position)) items.get(position) else null
        val selectedPos = selectedIndex
        if (styleItem != null) {
            viewHolder.itemPosition = position
            viewHolder.titleView.setText(styleItem.title)
            if (selectedPos == position) {
                viewHolder.itemView.setBackground(
                    ResourceUtil.getRoundedStrokeDrawable(
                        ResourceUtil.getColor(
                            "Quark_Blue",
                            1f
                        ), ResourceUtil.dpToPxI(2f),
                        ResourceUtil.getColor(
                            "OnPage_Bg_White",
                            1f
                        ), ResourceUtil.getColor(
                            "OnPage_Bg_White",
                            1f
                        ), ResourceUtil.dpToPxI(12f)
                    )
                )
            } else {
                viewHolder.itemView.setBackground(null)
            }
            // Without a remote URL the icon is loaded by file name from the config pack's save
            // directory; otherwise the URL is used as it is.
            val iconFileName: String?
            if (StringUtils2.isBlank(styleItem.iconUrl)) {
                iconFileName = (MellaZoConfigManager.getInstance().packSavePath
                        + File.separator + styleItem.icon)
            } else {
                iconFileName = styleItem.iconUrl
            }
            Glide.with(AppContextHolder.getApplicationContext()).load(iconFileName)
                .transform(RoundedCorners(ResourceUtil.dpToPxI(10f))).into(viewHolder.iconView)
        }
        // Payload 1 comes from styleItemClick and means only the selection changed, so size and
        // margins are kept.
        if (payloads.isEmpty() || (payloads.get(0) as Int) != 1) {
            val layoutParams =
                RecyclerView.LayoutParams(ResourceUtil.dpToPxI(74.75f), ResourceUtil.dpToPxI(74.75f))
            // items.size / 4 * 4 is the first index of the last, partial row of the four-column
            // grid: with 10 items it is 8, so cells 8 and 9 get the 16 dp bottom margin and the
            // rest 4 dp. With 8 items no cell reaches 8.
            if (position >= items.size / 4 * 4) {
                layoutParams.bottomMargin = ResourceUtil.dpToPxI(16f)
            } else {
                layoutParams.bottomMargin = ResourceUtil.dpToPxI(4f)
            }
            layoutParams.rightMargin = ResourceUtil.dpToPxI(2f)
            viewHolder.itemView.setLayoutParams(layoutParams)
        }
        viewHolder.itemView.setOnClickListener(View.OnClickListener { view ->
            styleItemClick(
                viewHolder,
                position,
                view
            )
        })
    }

    private fun styleItemClick(
        styleVH: MellaZoStyleViewHolder, position: Int, view: View?
    ) {
        // itemPosition is written in onBindViewHolder, so it holds the bound position of the
        // tapped cell.
        selectedIndex = styleVH.itemPosition
        if (getItemCount() > 0) {
            for (i in 0 until getItemCount()) {
                // Payload 1 re-binds each cell only for its background; see the payload check in
                // onBindViewHolder.
                notifyItemChanged(i, 1)
            }
        }
        if (clickListener != null) {
            var feature: MellaZoFeatureData? = null
            if (position < items.size) {
                feature = items.get(position)
            }
            // The listener is only used to reach the popup it was built with. That popup's
            // selectChangeListener gets the feature and position, and the popup is dismissed even
            // when no listener is set.
            val adapter = clickListener as PresenterCallbackAdapter
            val presenter = adapter.popupWindow
            val listener = presenter.selectChangeListener
            if (listener != null) {
                listener.onFeatureSelected(feature!!, styleVH.itemPosition)
            }
            presenter.dismiss()
        }
    }

    class MellaZoStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title_textView)
        @JvmField
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.icon_imageView)
        @JvmField
        val maskView: ImageView = itemView.findViewById<ImageView>(R.id.mask_imageView)
        var itemPosition: Int = 0

        init {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxI(10f).toFloat())
            titleView.setTypeface(null, Typeface.BOLD)
            titleView.setSingleLine()
            titleView.setEllipsize(TextUtils.TruncateAt.END)
            titleView.setTextColor(ResourceUtil.getColor("White_Constant", 1f))
            var layoutParams = iconView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = StyleIconSize
            layoutParams.height = StyleIconSize
            iconView.setLayoutParams(layoutParams)
            maskView.setImageDrawable(MellaZoGradientKt.createMaskDrawable(ResourceUtil.dpToPxI(9f).toFloat()))
            // The mask shares the icon's layout params so both stay the same size
            layoutParams = iconView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = StyleIconSize
            layoutParams.height = StyleIconSize
            maskView.setLayoutParams(layoutParams)
        }
    }

    interface OnStyleClickListener

    companion object {
        private val StyleIconSize = ResourceUtil.dpToPxI(64.75f)

    }
}
