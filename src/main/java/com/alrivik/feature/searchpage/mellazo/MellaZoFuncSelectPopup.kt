package com.alrivik.feature.searchpage.mellazo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.context2.AppContextHolder
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout

/**
 * A small option list (polish, clarity or size choices) shown above its anchor. Picking an option marks it, reports
 * it to [selectChangeListener] and closes the popup; a tap outside the list closes it too.
 */
class MellaZoFuncSelectPopup(context: Context, list: List<MellaZoFeatureData>?) : MellaZoPopupBase(context) {

    companion object {
        /** Index marked when no option id matches. */
        const val DEFAULT_INDEX = 0
    }

    private val items: List<MellaZoFeatureData> = list ?: emptyList()
    private val container = FrameLayout(context)
    private val shadowLayout = ShadowLayout(context)
    private val listLayout = LinearLayout(context)
    private val itemViews = ArrayList<TextView>()
    private val itemWidth = ResourceUtil.dpToPxI(120f)
    private val itemHeight = ResourceUtil.dpToPxI(44f)
    private var selectedIndex = DEFAULT_INDEX

    init {
        listLayout.orientation = LinearLayout.VERTICAL
        listLayout.setPadding(0, ResourceUtil.dpToPxI(4f), 0, ResourceUtil.dpToPxI(4f))
        listLayout.setBackgroundColor(ResourceUtil.getColor("default_panel_white"))
        // Taps on the list itself must not reach the container's dismiss listener.
        listLayout.setOnClickListener(ConstantReadClickListener())
        items.forEachIndexed { index, data ->
            val itemView = TextView(context)
            itemView.text = data.title
            itemView.gravity = Gravity.CENTER
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            itemView.setOnClickListener {
                selectIndex(index)
                selectChangeListener?.onFeatureSelected(data, index)
                dismiss()
            }
            itemViews.add(itemView)
            listLayout.addView(itemView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight))
        }
        shadowLayout.setShadowColor(Color.parseColor("#2A000000"))
        shadowLayout.setShadowRadius(ResourceUtil.dpToPxI(20f))
        shadowLayout.setCornerRadius(ResourceUtil.dpToPxI(12f))
        shadowLayout.addView(listLayout)
        container.addView(shadowLayout, FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.setOnClickListener(MellaZoOverlayDismissListener(this))
        setOutsideTouchable(false)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(container)
        selectIndex(DEFAULT_INDEX)
    }

    private fun selectIndex(index: Int) {
        selectedIndex = index
        itemViews.forEachIndexed { i, view ->
            view.setTextColor(if (i == index) ResourceUtil.getColor("default_purpleblue") else ResourceUtil.getColor("default_maintext_gray"))
            view.typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /** Marks the option with this id; an unknown id leaves the marking as it was. */
    override fun selectItem(id: String) {
        val index = items.indexOfFirst { it.id == id }
        if (index >= 0) {
            selectIndex(index)
        }
    }

    /** Full-screen window (so outside taps close it) with the list centred over the anchor, just above it. */
    override fun showAnchored(anchor: View, window: Dialog?) {
        width = ScreenMetrics.screenWidth
        height = ScreenMetrics.screenHeight
        val anchorLoc = IntArray(2)
        if (window != null) anchor.getLocationOnScreen(anchorLoc) else anchor.getLocationInWindow(anchorLoc)
        val listHeight = itemHeight * items.size + ResourceUtil.dpToPxI(8f)
        val x = anchorLoc[0] + (anchor.width - itemWidth) / 2
        shadowLayout.x = x.coerceIn(0, (ScreenMetrics.screenWidth - itemWidth).coerceAtLeast(0)).toFloat()
        shadowLayout.y = (anchorLoc[1] - listHeight - ResourceUtil.dpToPxI(4f)).coerceAtLeast(0).toFloat()
        val context = AppContextHolder.getCurrentContext()
        var decorView = if (context is Activity) context.window.decorView else anchor.rootView
        if (window != null) {
            decorView = window.window?.decorView ?: anchor.rootView
        }
        showAtLocation(decorView, Gravity.START, 0, 0)
    }
}
