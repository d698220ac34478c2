package com.alrivik.chat.input.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.popup.PopConfig
import chat.menu.PopMenuItem
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.dialog.PopController
import imagetools.DimenUtil

/**
 * The input bar's "add more" menu (camera / album): one row per item with its icon and text;
 * tapping a row hands the item to the selection callback. Shown inside the chat pop layer, which
 * sets the pop control; when the layer dismisses it, the dismiss callback gets this view.
 */
class AddMoreMenuView(
    context: Context,
    val bizContext: ChatWindowContext,
    private val onItemSelected: (PopMenuItem) -> Unit
) : LinearLayout(context), PopController {

    private var control: PopController.PopControl? = null
    private var onDismissed: ((AddMoreMenuView) -> Unit)? = null
    private val config = PopConfig()

    init {
        orientation = VERTICAL
    }

    fun setItems(items: List<PopMenuItem>) {
        removeAllViews()
        val padH = DimenUtil.INSTANCE.dpToPxInt(16f)
        val padV = DimenUtil.INSTANCE.dpToPxInt(12f)
        val iconSize = DimenUtil.INSTANCE.dpToPxInt(20f)
        val theme = bizContext.themeManager.themeResources
        for (item in items) {
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padH, padV, padH, padV)
            val icon = ImageView(context)
            icon.setImageDrawable(theme.getDrawable(item.resName))
            row.addView(icon, LayoutParams(iconSize, iconSize))
            val text = TextView(context)
            text.text = item.textName
            val textLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textLp.leftMargin = padV
            row.addView(text, textLp)
            row.setOnClickListener {
                control?.dismiss(this)
                onItemSelected(item)
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnDismissed(callback: (AddMoreMenuView) -> Unit) {
        onDismissed = callback
    }

    override fun setPopControl(popControl: PopController.PopControl?) {
        control = popControl
    }

    override fun getView(): View = this

    override fun onDismiss() {
        control = null
        onDismissed?.invoke(this)
    }

    override fun getConfig(): PopConfig = config

    override fun showView(view: View?, enableAni: Boolean) {
        visibility = View.VISIBLE
    }
}
