/*
 * Shows the style grid as a full-screen popup whose shadowed card sits above an anchor view. The
 * constructor puts a four-column RecyclerView backed by MellaZoStyleAdapter into a padded
 * LinearLayout inside a ShadowLayout card, then fills the adapter from MellaZoConfigManager.
 * selectItem moves the selection and scrolls to it. showAnchored sizes the window to the screen,
 * places the card and shows it. Taps on the container around the card go to
 * MellaZoDialogDismissListener.
 */
package com.alrivik.feature.searchpage.mellazo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.context2.AppContextHolder
import app.keyboard.StatusBarHelper
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout

class MellaZoPopupWindow(context: Context) : MellaZoPopupBase(context) {
    private val container: FrameLayout
    private val styleAdapter: MellaZoStyleAdapter
    private val recyclerView: RecyclerView
    private val shadowLayout: ShadowLayout
    private val width = ResourceUtil.dpToPxI(375f)
    private val height = ResourceUtil.dpToPxI(244f)

    init {
        styleAdapter = MellaZoStyleAdapter()
        // The adapter later casts this listener back to PresenterCallbackAdapter to reach the
        // popup, so it must stay of that type.
        styleAdapter.clickListener = PresenterCallbackAdapter(this)
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = styleAdapter

        val linearLayout = LinearLayout(context)
        linearLayout.setPadding(
            ResourceUtil.dpToPxI(15f), ResourceUtil.dpToPxI(16f),
            ResourceUtil.dpToPxI(13f), 0
        )
        linearLayout.addView(recyclerView)
        linearLayout.setOnClickListener(FieldReadClickListener())
        shadowLayout = ShadowLayout(context)
        shadowLayout.setShadowColor(Color.parseColor("#2A000000"))
        shadowLayout.setShadowRadius(ResourceUtil.dpToPxI(20f))
        shadowLayout.setShadowOffsetY(ResourceUtil.dpToPxF(5f).toFloat())
        shadowLayout.setCornerRadius(ResourceUtil.dpToPxI(12f))
        shadowLayout.addView(linearLayout)

        container = FrameLayout(context)
        // The card has a fixed 375x244 dp size; showAnchored uses the same width and height to
        // centre and place it.
        container.addView(shadowLayout, width, height)
        container.setOnClickListener(MellaZoDialogDismissListener(this))

        setOutsideTouchable(false)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(container)

        val featureList = MellaZoConfigManager.getInstance().featureList
        // With a null or empty feature list the adapter keeps its empty list and the grid shows
        // nothing.
        if (featureList != null && featureList.isNotEmpty()) {
            styleAdapter.items = featureList
            styleAdapter.notifyDataSetChanged()
        }
    }

    override fun selectItem(id: String) {
        styleAdapter.selectItemById(id)
        recyclerView.scrollToPosition(styleAdapter.selectedIndex)
    }

    override fun showAnchored(anchor: View, dialog: Dialog?) {
        setWidth(ScreenMetrics.screenWidth)
        setHeight(ScreenMetrics.screenHeight)
        val anchorLoc = IntArray(2)
        if (dialog != null) anchor.getLocationOnScreen(anchorLoc)
        else anchor.getLocationInWindow(anchorLoc)
        val margin = ResourceUtil.dpToPxI(10f)
        shadowLayout.x = ((ScreenMetrics
            .screenWidth - width) / 2).toFloat()
        // Puts the card's bottom near the anchor's top: anchor y 900, card height 732, status bar
        // 72 and margin 30 px give 900 - 732 - 72 + 30 = 126. A result above minus the status bar
        // height, such as -474 for anchor y 300, pins the card at -margin instead.
        val targetY = anchorLoc[1].toFloat() - height - StatusBarHelper.getStatusBarHeight() + margin
        shadowLayout.y = if (targetY < -StatusBarHelper.getStatusBarHeight()) -margin.toFloat() else targetY
        val context = AppContextHolder.getCurrentContext()
        var decorView = if (context is Activity) {
            context.window.decorView
        } else {
            anchor.rootView
        }
        // A dialog's own decor view takes precedence, so the popup attaches to the dialog window.
        if (dialog != null) {
            decorView = dialog.window?.decorView ?: anchor.rootView
        }
        showAtLocation(decorView, Gravity.START, 0, 0)
    }

    companion object {
        /** Index the style grid starts on, the same as MellaZoStyleAdapter's first selectedIndex. */
        const val initialSelection = 0
    }
}
