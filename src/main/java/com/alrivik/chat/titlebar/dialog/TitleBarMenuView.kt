package com.alrivik.chat.titlebar.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.popup.PopConfig
import com.alrivik.chat.dialog.PopController
import com.alrivik.chat.titlebar.MenuItemUIConfig
import imagetools.DimenUtil

/**
 * The title bar's "more" menu: one row per menu item; tapping a row hands the item to the
 * selection callback. Shown inside the chat pop layer, which sets [popControl].
 */
class TitleBarMenuView(
    context: Context,
    // The chat window's context (ChatWindowContext); kept for the menu's owner, not read here.
    val windowContext: Any,
    private val onItemSelected: (MenuItemUIConfig) -> Unit
) : LinearLayout(context), PopController {

    private var control: PopController.PopControl? = null

    val popControl: PopController.PopControl?
        get() = control

    private val config = PopConfig()

    init {
        orientation = VERTICAL
    }

    fun setItems(items: List<MenuItemUIConfig>) {
        removeAllViews()
        val padH = DimenUtil.INSTANCE.dpToPxInt(16f)
        val padV = DimenUtil.INSTANCE.dpToPxInt(12f)
        for (item in items) {
            val row = TextView(context)
            row.text = item.name
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padH, padV, padH, padV)
            row.isEnabled = item.state != "disable"
            row.setOnClickListener { onItemSelected(item) }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    override fun setPopControl(popControl: PopController.PopControl?) {
        control = popControl
    }

    override fun getView(): View = this

    override fun onDismiss() {
        control = null
    }

    override fun getConfig(): PopConfig = config

    override fun showView(view: View?, enableAni: Boolean) {
        visibility = View.VISIBLE
    }
}
