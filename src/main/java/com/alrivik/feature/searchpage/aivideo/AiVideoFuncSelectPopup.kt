/*
 * A full-screen popup that lists AiVideoFeatureData items in a vertical RecyclerView inside a
 * shadowed card, and closes once an item is picked. The constructor fixes the card height from the
 * item count, wires the adapter, inflates the layout and loads the items a single time.
 * showAnchored stretches the popup over the whole screen and moves only the card so it sits above
 * the anchor, kept inside the screen width. A tap on the transparent backdrop dismisses the popup.
 * selectItem only forwards the selection to the adapter.
 */
package com.alrivik.feature.searchpage.aivideo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context2.AppContextHolder
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase
import com.alrivik.feature.searchpage.cms.AiVideoFeatureData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import app.keyboard.StatusBarHelper
import app.sysinfo.DimenUtil

class AiVideoFuncSelectPopup(
    context: Context,
    data: List<AiVideoFeatureData>,
) : MellaZoPopupBase(context) {

    private val rootView: View
    private val shadowLayout: ShadowLayout
    private val adapter: AiVideoSelectAdapter

    private val featureDataList: List<AiVideoFeatureData> = data

    // 计算固定宽高
    private val contentWidth = ResourceUtil.dpToPxI(138f)
    /**
     * Fixed in init and read again by showAnchored to place the card above the anchor.
     */
    private var contentHeight: Int

    init {
        // Height covers at most six 34dp rows plus 5dp padding top and bottom; for example, 10
        // items give 6*34+2*5 = 214dp and the rest scroll, while 2 items give 78dp.
        val itemCount = data.size.coerceAtMost(6)  // 最多显示6个
        val itemHeight = ResourceUtil.dpToPxI(34f)
        val padding = ResourceUtil.dpToPxI(5f)
        contentHeight = itemCount * itemHeight + padding * 2

        adapter = AiVideoSelectAdapter()
        // A pick is passed to selectChangeListener, if one is set, before the popup dismisses
        // itself.
        adapter.setListener(object : OnVideoFeatureSelectListener {
            override fun onFeatureSelected(featureData: AiVideoFeatureData, pos: Int) {
                selectChangeListener?.onFeatureSelected(featureData, pos)
                dismiss()
            }
        })

        // content_layout is sized from contentHeight just below, so the card height does not
        // depend on the XML.
        rootView = LayoutInflater.from(context).inflate(R.layout.ai_pic_func_select_dialog, null)
        rootView.setOnClickListener(DismissClickListener(this))

        shadowLayout = rootView.findViewById(R.id.sl_content)
        // Giving the card its own click listener makes it consume taps, so taps inside the card
        // never reach the backdrop's dismiss listener.
        shadowLayout.setOnClickListener(NoOpClickListener())

        val contentLayout = rootView.findViewById<LinearLayout>(R.id.content_layout)
        val params = contentLayout.layoutParams
        params.height = contentHeight
        contentLayout.layoutParams = params

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        // The popup covers the whole screen once shown, so taps outside the card land on rootView
        // rather than outside the window.
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = rootView

        // 一次性设置所有 Feature 数据（只在初始化时调用一次）
        adapter.setItems(data)
        // Items are set only here, so the list stays as passed to the constructor.
        adapter.notifyDataSetChanged()

        // 滚动到最后一项
        recyclerView.scrollToPosition(data.size - 1)
    }

    override fun selectItem(id: String) {
        // 通过 adapter 设置选中项
        adapter.setSelectedById(id)
    }

    /**
     * With a dialog the anchor's screen coordinates are used, otherwise its coordinates within its
     * own window.
     */
    override fun showAnchored(anchor: View, dialog: Dialog?) {
        width = ScreenMetrics.getScreenWidth()
        height = ScreenMetrics.getScreenHeight()

        val anchorLocation = IntArray(2)
        if (dialog != null) {
            anchor.getLocationOnScreen(anchorLocation)
        } else {
            anchor.getLocationInWindow(anchorLocation)
        }

        val shadowSize = ResourceUtil.getDimension(R.dimen.search_file_popup_shadow_size)
        val arrowHeight = DimenUtil.dpToPxI(20f)
        // The card plus shadow on both sides is centred under the anchor, then pushed left if it
        // would pass the right edge and clamped at 0; for example, with a 1080px screen, anchor at
        // 1000 and 80 wide, 414px content and 10px shadow: 1040-217 = 823, and 823+434 > 1080
        // gives 646.
        var x = anchorLocation[0] + anchor.width / 2 - (contentWidth + shadowSize * 2) / 2f
        if (x + contentWidth + shadowSize * 2 > ScreenMetrics.getScreenWidth()) {
            x = ScreenMetrics.getScreenWidth() - contentWidth - shadowSize * 2
        }
        if (x < 0) {
            x = 0f
        }
        val statusBarHeight = StatusBarHelper.getStatusBarHeight()
        shadowLayout.x = x
        // Places the card above the anchor, leaving room for the arrow, status bar and shadow; if
        // that would rise above the status bar, y becomes -arrowHeight instead.
        var y = anchorLocation[1] - contentHeight - arrowHeight - statusBarHeight - shadowSize
        if (y < -statusBarHeight) {
            y = (-arrowHeight).toFloat()
        }
        shadowLayout.y = y
        // The parent for showing is the dialog's decor view when a dialog is given, falling back
        // to the anchor's root; otherwise it is the Activity's decor view when the held context is
        // an Activity, else the anchor's root.
        val context = AppContextHolder.getContext()
        val rootView = if (context is Activity) {
            context.window.decorView
        } else {
            anchor.rootView
        }
        val window = if (dialog != null) {
            dialog.window?.decorView ?: anchor.rootView
        } else {
            rootView
        }
        // Shown at the origin, full size; the card's x and y set above do the actual placement.
        showAtLocation(window, Gravity.START, 0, 0)
    }

    companion object {
        /** Position meaning "no item", as RecyclerView.NO_POSITION. */
        const val INVALID_POSITION = -1
    }
}
