/*
 * A PopupWindow that lists GalvoVikData items in a RecyclerView inside a shadowed card and sizes
 * the card from its items. init works out the card's pixel width and height, inflates the layout
 * and connects the selection adapter. showAtAnchor makes the window cover the whole screen and
 * moves the card above the anchor. Every dismissal passes the adapter's selected items to the
 * callback set with setSelectCallback, so that callback must be set before the popup is dismissed.
 */
package galvovik.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context2.AppContextHolder
import app.keyboard.StatusBarHelper
import app.keyboard.TextMeasureUtils
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.searchpage.mellazo.ScholarshipItemCallback
import com.alrivik.feature.searchpage.mellazo.ScholarshipListCallback
import com.alrivik.feature.searchpage.galvovik.QkEvoScholarshipView
import com.alrivik.feature.searchpage.cms.GalvoVikData
import com.alrivik.feature.searchpage.main.view.SearchPage
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import android.app.Activity

class GalvoVikPopup(
    context: Context,
    private val listData: List<GalvoVikData.ListData>,
    private val highlightMode: Boolean,
    scholarshipView: QkEvoScholarshipView,
    searchPage: SearchPage
): PopupWindow(context) {

    private val rootView: View
    private val shadowLayout: ShadowLayout
    private val contentLayout: LinearLayout

    private val maxWidth: Int
    private val minWidth: Int
    private val minHeight: Int

    private val adapter: ScholarshipSelectAdapter

    /**
     * These hold the card size in pixels. init sets them, and showAtAnchor reads them to place the
     * card.
     */
    private var popupWidth = DEFAULT_OFFSET
    private var popupHeight = DEFAULT_OFFSET

    private var selectCallback: ScholarshipListCallback? = null
    fun setSelectCallback(selectCallback: ScholarshipListCallback?) {
        this.selectCallback = selectCallback
    }

    companion object {
        const val DEFAULT_OFFSET = 0

        /**
         * Declared inside the companion object yet still able to reach the private adapter and
         * callback. The dismiss listener calls it, and it does nothing if no callback is set.
         */
        private fun GalvoVikPopup.notifySelection() {
            selectCallback?.onListChanged(adapter.getSelectedItems())
        }
    }


    fun showAtAnchor(anchor: View) {

        // The window itself fills the screen. The visible card is placed by moving shadowLayout
        // inside it.
        width = ScreenMetrics.instance.getScreenWidth()
        height = ScreenMetrics.instance.getScreenHeight()

        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val xOff = location[0].toFloat()
        val shadowSize = ResourceUtil.getDimension(R.dimen.search_file_popup_shadow_size).toFloat()
        val yOff = DimenUtil.dp2px(20f).toFloat()
        // Centers the card, including shadow on both sides, on the anchor's center. For example,
        // an anchor at x=100 with width 200, popupWidth 300 and shadow 10 gives 100 + 100 - 160 =
        // 40. If the right edge would pass the screen width, the card is moved left so that edge
        // meets the screen edge.
        var x: Float = xOff + anchor.width / 2 - (popupWidth + 2f * shadowSize) / 2f
        if (x + popupWidth + 2 * shadowSize > ScreenMetrics.instance.getScreenWidth()) {
            x = ScreenMetrics.instance.getScreenWidth() - popupWidth - 2f * shadowSize
        }
        val statusBarHeight = StatusBarHelper.getStatusBarHeight()
        shadowLayout.x = x
        // Puts the card's bottom 20dp plus the shadow above the anchor's top, shifted up further
        // by the status bar height.
        shadowLayout.y = (location[1] - popupHeight - yOff - statusBarHeight - shadowSize)

        val currentContext = AppContextHolder.getContext()
        // The window is shown over the Activity's decor view when the held context is an Activity,
        // and over the anchor's root view otherwise.
        val rootView = if (currentContext is Activity) {
            (currentContext).window.decorView!!
        } else {
            anchor.rootView!!
        }
        showAtLocation(rootView, Gravity.START, DEFAULT_OFFSET, DEFAULT_OFFSET)
    }

    init {
        //只显示6个item高度，item高度为40dp
        val maxItem = listData.size.coerceAtMost(6)
        // The minimum height is three 40dp rows plus 6dp of padding above and below.
        minHeight = ResourceUtil.dpToPxI(40f) * 3 + ResourceUtil.dpToPxI(6f) * 2
        minWidth = ResourceUtil.dpToPxI(92f)
        maxWidth = ResourceUtil.dpToPxI(260f)
        popupWidth = minWidth
        // The height is the row count times 40dp plus 12dp, capped at the search page's available
        // height minus 78dp. For 10 items, 6 rows give 252dp.
        popupHeight = (ResourceUtil.dpToPxI(40f) * maxItem + ResourceUtil.dpToPxI(6f) * 2).coerceAtMost(searchPage.aiViewRelativelyAvailableHeight - DimenUtil.dp2px(78f))

        adapter = ScholarshipSelectAdapter()
        adapter.setMultiSelect(highlightMode)
        // Choosing an item closes the popup, and the dismiss listener then reports the selection.
        adapter.setSelectionListener(object : ScholarshipItemCallback {
            override fun onItemSelected(item: GalvoVikData.ListData) {
                dismiss()
            }
        })
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.ai_pic_func_select_dialog, null)
        // A tap outside the card dismisses the popup. The empty listener on the card consumes taps
        // so they never reach rootView.
        rootView.setOnClickListener { dismiss() }
        shadowLayout = rootView.findViewById<ShadowLayout>(R.id.sl_content).apply {
            setOnClickListener { }
        }
        contentLayout = rootView.findViewById(R.id.content_layout)
        rootView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            adapter = this@GalvoVikPopup.adapter
        }
        this.isOutsideTouchable = false
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.contentView = rootView

        // Finds the item with the longest combined title and subtitle, counted in characters,
        // treating null as empty; on a tie the earlier item wins. With an empty list this block is
        // skipped and the width stays minWidth.
        listData.firstOrNull()?.let { maxItem ->
            var selectItem = maxItem
            if (listData.size > 1) {
                var itemMaxLength = (maxItem.title ?: "").length + (maxItem.subtitle ?: "").length
                for (i in 1 ..< listData.size) {
                    val item = listData[i]
                    val nowItemLength = (item.title ?: "").length + (item.subtitle ?: "").length
                    if (itemMaxLength < nowItemLength) {
                        selectItem = item
                        itemMaxLength = nowItemLength
                    }
                }
            }
            // The width is the measured title at 14dp plus the subtitle at 10dp, plus 100dp of
            // padding in highlight (multi-select) mode or 50dp otherwise, then clamped between
            // minWidth and maxWidth.
            var width = TextMeasureUtils.measureTitleWidth(
                ResourceUtil.dpToPx(14F),
                selectItem.title
            ) + TextMeasureUtils.measureSubtitleWidth(
                ResourceUtil.dpToPx(10F),
                selectItem.subtitle
            ) + DimenUtil.dp2px(if (highlightMode) {100f} else {50f})
            if (width >= minWidth) {
                if (width > maxWidth) {
                    width = maxWidth
                }
                popupWidth = width
            } else {
                popupWidth = minWidth
            }
        }

        // This runs after the available-height cap, so the minimum wins. For example, one item
        // gives 52dp, which is raised to 132dp.
        if (popupHeight < minHeight) {
            popupHeight = minHeight
        }
        // The params are assigned back to the view so that the new size takes effect.
        contentLayout.layoutParams = contentLayout.layoutParams.apply {
            width = popupWidth
            height = popupHeight
        }

        adapter.setItems(listData)
        adapter.notifyDataSetChanged()
        // Reporting from the dismiss listener covers every way the popup can close, including an
        // outside tap, an item selection or an external dismiss().
        setOnDismissListener {
            notifySelection()
        }
    }

}
