/*
 * Builds a page that stacks a scrolling list of PDF items above a fixed white bar holding a
 * rounded export button. The list adapter and two coroutines all read the same store. One
 * coroutine pushes each emitted item id list into the adapter. The other dispatches a view-time
 * update whenever the current PDF doc item has a non-empty id. Clicking the button dispatches an
 * export action to the store, so the page itself holds no document state beyond the adapter.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ExportPDFAssetAction
import com.bririlin.scank.feature.assetedit.UpdatePdfViewTimeAction
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pdftab.PdfTabAdapter
import ui.drawable.ShapeDrawables

/**
 * The view takes a store and a lifecycle in its constructor, so it is built in code rather than
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class PDFTabPage(
    context: Context,
    parentLifecycle: Lifecycle,
    private val store: Store<AssetEditState>,
) : BaseItemLifeCycleView(context, parentLifecycle) {

    /**
     * Assigned while the list is built inside init; the collectors launched later in init read it,
     * so that assignment must stay above them.
     */
    private lateinit var pdfAdapter: PdfTabAdapter

    init {
        setBackgroundColor(Color.parseColor("#FFF1F2F8"))

        val vertical = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // PDF list
        val rvPdf = RecyclerView(context).apply {
            // A height of 0 with weight 1 makes the list fill whatever space the fixed 72dp export
            // bar below it leaves.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ).apply {
                topMargin = DimenUtil.dp2px(3f)

                bottomMargin = DimenUtil.dp2px(3f)
            }
            // Together with the 2dp padding below, turning off clipping lets items scroll into the
            // padding instead of being cut at its edge.
            setClipChildren(false)
            setClipToPadding(false)
            layoutManager = LinearLayoutManager(context)
            pdfAdapter = PdfTabAdapter(store)
            adapter = pdfAdapter
            // Keeps up to three scrolled-off item views bound, so scrolling back a short way does
            // not rebind them.
            setItemViewCacheSize(3)
            setHasFixedSize(true)
            setPadding(0, DimenUtil.dp2px(2f), 0, DimenUtil.dp2px(2f))
        }
        vertical.addView(rvPdf)

        // Export button container
        val btnContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(72f),
            )
            setBackgroundColor(Color.WHITE)
        }
        // The rounded button is 46dp tall inside the 72dp bar, centered, with 14dp side margins;
        // its icon and label sit centered as one row.
        LinearLayout(btnContainer.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(46f),
            ).apply {
                marginStart = DimenUtil.dp2px(14f)
                marginEnd = DimenUtil.dp2px(14f)
                gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
            background = ShapeDrawables.createRoundedShape(-15903745, 8f)

            addView(ImageView(context).apply {
                setImageResource(R.drawable.icon_detail_export)
                setColorFilter(Color.WHITE)
                layoutParams = LinearLayout.LayoutParams(DimenUtil.dp2px(16f), DimenUtil.dp2px(16f))
            })
            addView(TextView(context).apply {
                text = ResourceUtil.getString(R.string.Asset_Edit_ExportPdf)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(14f).toFloat())
                setTextColor(Color.WHITE)
                setTypeface(Typeface.DEFAULT_BOLD)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = DimenUtil.dp2px(4f)
                }
            })
            // The whole rounded row is the click target, not only the icon or the label.
            setOnClickListener(::onExportPdfClick)
        }.also(btnContainer::addView)
        vertical.addView(btnContainer)

        addView(vertical)

        // Each stream gets its own coroutine in the view's lifecycle scope, so the two are
        // observed independently and stop when that lifecycle is destroyed.
        lifecycleScope.launch {
            collectFlow(store.state.map { it.itemIdList }){
                // Every emitted list replaces the adapter's data wholesale.
                pdfAdapter.setData(it.list)
            }
        }
        lifecycleScope.launch {
            collectFlow(store.state.map { it.pdfDocItem }){
                // A null item, a null docId or an empty docId is ignored; any other emission
                // dispatches one view-time update.
                if (it?.docId?.isNotEmpty() == true) {
                    store.dispatch(UpdatePdfViewTimeAction())
                }
            }
        }

    }

    /**
     * The clicked view is ignored; every click dispatches a single export action.
     */
    private fun onExportPdfClick(v: View?) {
        store.dispatch(ExportPDFAssetAction())
    }

}
