package com.alrivik.feature.webwindow.toolbox.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * The toolbox's AI-mode suggestion card: the CMS suggest title and message with one action button
 * (suggest_title / suggest_message / suggest_btn), in the look of the sniffer turn-on card.
 */
class QuarkWebAiModeSuggestView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)

    private val messageView = TextView(context)

    private val actionView = TextView(context)

    private var actionClickListener: ((View) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.dpToPxI(12f)
        setPadding(padding, 0, padding, 0)
        background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
            ResourceUtil.getColor("toolbox_icon_bg_color", 1f)
        )

        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        titleView.textSize = 15f
        titleView.setSingleLine()
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1f))
        messageView.textSize = 12f
        messageView.setSingleLine()
        messageView.ellipsize = TextUtils.TruncateAt.END
        messageView.setTextColor(ResourceUtil.getColor("Text_Grey2", 1f))
        texts.addView(titleView)
        texts.addView(messageView)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        actionView.textSize = 13f
        actionView.gravity = Gravity.CENTER
        actionView.setTextColor(ResourceUtil.getColor("White_Constant", 1f))
        actionView.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f),
            ResourceUtil.getColor("Button_Blue", 1f)
        )
        val buttonPadding = DimenUtil.dpToPxI(12f)
        actionView.setPadding(buttonPadding, 0, buttonPadding, 0)
        val buttonParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(32f))
        buttonParams.leftMargin = DimenUtil.dpToPxI(8f)
        addView(actionView, buttonParams)
        actionView.setOnClickListener { actionClickListener?.invoke(it) }

        val model = SmartToolsSuggestCmsModel.getInstance()
        titleView.text = model.getSuggestTitle()
        messageView.text = model.getSuggestMessage()
        actionView.text = model.getSuggestButtonText()
    }

    /** Called with the action button when it is tapped. */
    fun setOnActionClickListener(listener: (View) -> Unit) {
        actionClickListener = listener
    }
}
