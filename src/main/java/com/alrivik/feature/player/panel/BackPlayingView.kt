package com.alrivik.feature.player.panel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

/**
 * Why the anthology panel offers the jump back to the playing episode: the list was scrolled away
 * from it, or another tab than the playing one is open.
 */
enum class BackType {
    SCROLL,
    TAB_CHANGE,
}

/**
 * The "back to playing" pill of the anthology panel. show(type) makes it visible for one reason;
 * hideIfType(type) hides it only when it is showing for that reason, so a scroll and a tab change
 * do not hide each other's button. A tap hands the current reason to onClick.
 */
@SuppressLint("ViewConstructor")
class BackPlayingView(context: Context, private val onClick: (BackType) -> Unit) : LinearLayout(context) {

    private var type: BackType? = null
    private val textView = TextView(context)
    private val arrowView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.dpToPx(14f)
        setPadding(padding, 0, padding, 0)
        background = GradientDrawable().apply {
            cornerRadius = DimenUtil.dpToPx(20f).toFloat()
            setColor(ResourceUtil.getColor("default_background_white"))
        }
        // GUESS: the label text; no string resource for it is in the tree.
        textView.text = "回到正在播放"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        arrowView.setImageResource(R.drawable.down_arrow)
        addView(arrowView, LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(14f)).apply {
            leftMargin = DimenUtil.dpToPx(4f)
        })
        setOnClickListener { type?.let(onClick) }
    }

    fun show(type: BackType) {
        this.type = type
        arrowView.visibility = VISIBLE
        visibility = VISIBLE
    }

    fun hideIfType(type: BackType) {
        if (this.type == type) {
            this.type = null
            visibility = INVISIBLE
        }
    }

    fun hideArrow() {
        arrowView.visibility = GONE
    }

    /** Points the arrow up when the playing episode is above the visible rows, down otherwise. */
    fun rotateArrow(up: Boolean) {
        arrowView.rotation = if (up) 180f else 0f
    }
}
