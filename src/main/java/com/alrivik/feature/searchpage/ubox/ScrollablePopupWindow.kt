/*
 * Hosts UBox content in a full-screen transparent popup and places a scroll view holding that
 * content just above an anchor view. showAnchored shows the window first. It keeps the scroll view
 * invisible until a posted positionContent can read the laid-out content size, then sets position,
 * width and clamped height. Dismissing the window tells the presenter to reset its state.
 */
package com.alrivik.feature.searchpage.ubox

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import com.alrivik.ui.resource.ResourceUtil
import app.context2.AppContextHolder
import app.keyboard.StatusBarHelper
import app.sysinfo.DimenUtil

internal class ScrollablePopupWindow(
    context: Context,
    private val contentView: View,
    private val presenter: AiToolUBoxPopupPresenter
) : PopupWindow(context) {

    private val container = FrameLayout(context)
    private val scrollView = ScrollView(context).apply {
        id = View.generateViewId()
    }

    init {
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(0))

        container.setOnClickListener(DismissClickListener(this))

        // scrollView 铺满整个根视图
        container.addView(scrollView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        scrollView.isVerticalScrollBarEnabled = false
        // The content keeps its own size, which positionContent later copies to the scroll view's
        // width.
        scrollView.addView(contentView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        setContentView(container)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showAnchored(anchor: View) {
        width = DimenUtil.getScreenWidth()
        height = DimenUtil.getScreenHeight()

        // Uses the app-wide context's decor view when that context is an Activity, otherwise the
        // anchor's root view, as the parent passed to showAtLocation.
        val hostView: View = AppContextHolder.getContext().let { ctx ->
            if (ctx is Activity) ctx.window.decorView else anchor.rootView
        }
        showAtLocation(hostView, Gravity.START, 0, 0)

        scrollView.visibility = View.INVISIBLE
        scrollView.post { positionContent(anchor) }

        // 圆角白色背景
        val cornerRadius = DimenUtil.dpToPxI(12f)
        scrollView.background = ResourceUtil.getRoundRectShapeDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            ResourceUtil.getColor("OnPage_Bg_White"))
    }

    private fun positionContent(anchor: View) {
        val anchorLoc = IntArray(2).also { anchor.getLocationInWindow(it) }

        val contentWidth = contentView.width
        val contentHeight = contentView.height

        val paddingH = ResourceUtil.dpToPxF(10f)
        val statusBarHeight = StatusBarHelper.getStatusBarHeight()
        val spacing = DimenUtil.dpToPxI(10f)

        // 锚点上方可用的高度
        val availableHeight = anchorLoc[1].toFloat() - spacing - statusBarHeight
        val maxHeight = DimenUtil.getScreenHeight() / 2

        // Example: anchor top 800px, spacing 30 and status bar 72 give 698; with screen height
        // 2400 the cap is 1200, so 400px of content gets height 400 and y = 298, ending at 698.
        val scrollHeight = minOf(availableHeight.toInt(), contentHeight, maxHeight)

        val anchorCenterX = anchorLoc[0] + anchor.width / 2f
        val sx = anchorCenterX - contentWidth / 2f

        //限制之内
        val maxX = DimenUtil.getScreenWidth() - contentWidth - paddingH
        // Centers on the anchor but keeps paddingH from both screen edges: anchor centre 200 and
        // content width 600 give sx -100, raised to 30 when paddingH is 30.
        val x = maxOf(paddingH, minOf(sx, maxX.toFloat()))
        val y = maxOf(0f, availableHeight - scrollHeight.toFloat())

        scrollView.x = x
        scrollView.y = y

        val lp = scrollView.layoutParams
            ?: FrameLayout.LayoutParams(0, 0)
        lp.width = contentWidth
        lp.height = scrollHeight
        scrollView.layoutParams = lp
        scrollView.visibility = View.VISIBLE
    }

    override fun dismiss() {
        try {
            // The isShowing guard makes resetState run once per shown window; exceptions from
            // dismissal or reset are dropped.
            if (!isShowing) return

            super.dismiss()
            presenter.resetState()
        } catch (_: Exception) {
        }
    }
}
