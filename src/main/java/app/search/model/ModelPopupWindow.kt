/*
 * Shows the model list in a transparent, full-screen popup, with a shadowed card placed next to an
 * anchor view. The popup owns a mutable models list that it shares by reference with a
 * ModelListAdapter, so updateModels pairs every change to that list with adapter notify calls.
 * showAtAnchor marks the current tool id, shows the window, hides the card and positions it once
 * layout has run. Picking a row marks it, reports its toolId to the select listener and closes the
 * popup; tapping the backdrop also closes it. Every dismiss path swallows exceptions from
 * PopupWindow.
 */
package app.search.model

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import app.functions.BooleanCallback
import app.context2.AppContextHolder
import app.keyboard.StatusBarHelper
import app.sysinfo.DimenUtil
import app.ui.SpacingItemDecoration

/**
 * isDark is passed to the adapter as its selectable flag, and it also helps choose the card
 * colour.
 */
class ModelPopupWindow(context: Context, isDark: Boolean) : PopupWindow(context) {

    @SuppressLint("InflateParams")
    private val dialogView: View
    private val recyclerView: RecyclerView
    private val adapter: ModelListAdapter

    private val shadowLayout: ShadowLayout
    private var onSelectListener: BooleanCallback<in String, Unit>? = null

    private var itemDecoration: SpacingItemDecoration? = null

    /**
     * Backing list that the adapter reads. updateModels fills it with enabled items only.
     */
    private val models = ArrayList<AiModelItem>()

    init {
        dialogView = LayoutInflater.from(context)
            .inflate(R.layout.search_page_deep_think_model_dialog, null)
        shadowLayout = dialogView.findViewById(R.id.sl_content)
        recyclerView = dialogView.findViewById(R.id.rv_modal_list)
        adapter = ModelListAdapter(models, isDark)

        // The window is sized to the screen, so taps outside the card land on dialogView, whose
        // click listener dismisses the popup.
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = dialogView
        // Three card colours are possible: Toast_White when isDark is set and dark mode is allowed
        // and active, toast_white_dark when dark mode is allowed but not active, and
        // OnPage_Bg_White otherwise.
        if (isDark && ResourceUtil.isDarkModeAllowed()) {
            if (ResourceUtil.isDarkMode()) {
                shadowLayout.setLayoutBackgroundColor(ResourceUtil.getColor("Toast_White"))
            } else {
                shadowLayout.setLayoutBackgroundColor(ResourceUtil.getColor("toast_white_dark"))
            }
        } else {
            shadowLayout.setLayoutBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"))
        }

        adapter.notifyDataSetChanged()

        dialogView.setOnClickListener { view: View? -> this.dismissOnClick(view) }

        adapter.setOnItemClickListener { item: AiModelItem ->
            this.onModelSelected(
                item
            )
        }
        recyclerView.setLayoutManager(LinearLayoutManager(dialogView.getContext()))
        recyclerView.setAdapter(adapter)
        // With no item animator, the remove-then-insert pairs from setSelectedToolId and
        // updateModels redraw at once.
        recyclerView.setItemAnimator(null)

        recyclerView.setClipToPadding(false)
    }

    /**
     * The order matters: the adapter is marked first, then the listener receives the toolId, then
     * the popup closes through super.dismiss with any exception swallowed.
     */
    private fun onModelSelected(item: AiModelItem) {
        adapter.setSelectedToolId(item.toolId)
        if (onSelectListener != null) {
            onSelectListener!!.invoke(item.toolId)
        }
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * x is selectX minus the 20dp shadow, floored at 0; with a 60px shadow, selectX 100px gives
     * 40px and selectX 30px gives 0. When isTopAligned is true, y puts the card above the anchor;
     * for example, anchor top 800, list height 200, margin 16, status bar 48 and shadow 60 give
     * 476. Otherwise y starts below the anchor's bottom edge.
     */
    private fun positionPopup(targetView: View, selectX: Int, isTopAligned: Boolean, margin: Int) {
        val location = IntArray(2)
        targetView.getLocationInWindow(location)
        recyclerView.measuredWidth
        val popupHeight = recyclerView.measuredHeight
        val shadowSize = ResourceUtil.dpToPx(20f)
        // Made visible only here, after showAtAnchor hid it, so the card is never drawn at its
        // unpositioned place.
        shadowLayout.setVisibility(View.VISIBLE)

        shadowLayout.x = (selectX - shadowSize).toFloat().coerceAtLeast(0f)
        if (isTopAligned) {
            shadowLayout.y = location[1].toFloat() - popupHeight - margin -
                    StatusBarHelper.getStatusBarHeight() -
                    shadowSize
        } else {
            shadowLayout.y = location[1].toFloat() + targetView.height + margin -
                    StatusBarHelper.getStatusBarHeight() -
                    shadowSize
        }
        targetView.width
        shadowLayout.x
        shadowLayout.y
    }

    private fun dismissOnClick(view: View?) {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    fun setOnSelectListener(listener: BooleanCallback<in String, Unit>?) {
        this.onSelectListener = listener
    }

    /**
     * Swallows exceptions from PopupWindow.dismiss so callers need no try/catch.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * isCenterX is passed through as positionPopup's isTopAligned, so true places the card above
     * the anchor. The window fills the screen and is shown at 0,0 on the top Activity's decor
     * view, or on the anchor's root view when the top context is not an Activity.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showAtAnchor(anchor: View, selectedToolId: String, isCenterX: Boolean, selectX: Int, margin: Int) {
        width = DimenUtil.getScreenWidth()
        height = DimenUtil.getScreenHeight()
        adapter.setSelectedToolId(selectedToolId)
        val context = AppContextHolder.getTopContext()
        var targetRootView: View
        if (context is Activity) {
            targetRootView = context.window.decorView
        } else {
            targetRootView = anchor.rootView
        }
        showAtLocation(targetRootView, Gravity.START, 0, 0)
        shadowLayout.setVisibility(View.INVISIBLE)
        // Positioning runs from a posted callback so that recyclerView's measured height is read
        // after the shown popup has been laid out. Until then the card stays INVISIBLE.
        shadowLayout.post { this.positionPopup(anchor, selectX, isCenterX, margin) }
    }

    fun updateModels(modelList: List<AiModelItem>) {
        // The method returns early when the incoming list equals the stored one element by
        // element. Because models keeps only enabled items, any disabled entry makes the sizes
        // differ and forces a rebuild.
        if (modelList.size == models.size) {
            var diff = false
            for (i in modelList.indices) {
                if (modelList.get(i) != models.get(i)) {
                    diff = true
                    break
                }
            }
            if (!diff) {
                return
            }
        }
        val removedCount = models.size
        models.clear()
        // Removal is notified right after clearing, so the adapter's count matches models at each
        // notify call.
        adapter.notifyItemRangeRemoved(0, removedCount);
        for (item in modelList) {
            if (item.isEnable) {
                models.add(item)
            }
        }
        // Rows get 6dp spacing only when exactly two enabled items remain. The old decoration is
        // removed first so spacings do not stack across calls.
        var itemSpace = if ((models.size == 2)) ResourceUtil.dpToPx(6f) else 0
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = SpacingItemDecoration(verticalSpacing = itemSpace)
        recyclerView.addItemDecoration(itemDecoration!!)
        // Padding depends on the incoming count, not on the filtered count. For example, three
        // entries with one disabled give two rows spaced 6dp apart, with 6dp padding at top and
        // bottom.
        if (modelList.size <= 2) {
            recyclerView.setPadding(0, ResourceUtil.dpToPx(12f), 0, ResourceUtil.dpToPx(12f))
        } else {
            recyclerView.setPadding(0, ResourceUtil.dpToPx(6f), 0, ResourceUtil.dpToPx(6f))
        }
        adapter.notifyItemRangeInserted(0, models.size);
    }
}
