/*
 * Renders one search history entry as a rounded pill that shows the entry text, with a delete
 * button that stays hidden until setDelVisible shows it. The layout is inflated into this view at
 * construction, and its child views are looked up lazily on first use through the companion
 * finders. setup stores the entry, styles the pill and the delete button, and hides the button
 * again, so any setDelVisible(true) call must come after it. The delete click reads data when the
 * click happens, so the listener can be attached before or after setup.
 */
package com.talvovex.search.history

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.search4.SearchHistory
import cms.PelreTo
import com.talvovex.search.SearchStatReporter
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.createRoundedRectDrawable
import com.alrivik.feature.mellazo2.tools.func.tintDrawable
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import kotlin.Function1 as BooleanCallback

class AsSearchHistoryItemWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsSearchHistoryItem(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as the root attaches the layout to this view, so the lazy lookups below
     * search inside it.
     */
    private val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.ai_studio_ugc_search_history_item_layout, this)
    private val containerFl by lazy {
        findList(rootView)
    }
    private val textTv by lazy {
        findTextView(rootView)
    }
    private val delFl by lazy {
        findDelContainer(rootView)
    }
    private val delIconIv by lazy {
        findDelIcon(rootView)
    }

    /**
     * Reads an int setting under this key, falling back to 10 when it is absent; setup uses it as
     * the text width limit in ems.
     */
    private fun getCmsMaxHistory(): Int {
        return PelreTo.getInt("cms_search_history_max_text_size", 10)
    }

    var data: SearchHistory? = null

    override fun setDelVisible(visible: Boolean) {
        delFl.isVisible = visible
    }

    fun setOnDelListener(listener: BooleanCallback<SearchHistory, Unit>) {
        // The stat is reported on every click, but the listener runs only once an entry has been
        // set through setup or data.
        delFl.setOnClickListener {
            data?.let {
                listener.invoke(it)
            }
            SearchStatReporter.clickHistoryDelete()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setup(data: SearchHistory) {
        this.data = data
        textTv.text = data.text
        containerFl.background =
            createRoundedRectDrawable(ResourceUtil.dpToPixel(32), ResourceUtil.getColor("OnPage_Bg_Grey1"))

        delIconIv.setImageDrawable(
            tintDrawable(context.getDrawable(R.drawable.as_search_history_del_icon), "Icon_Grey")
        )
        // White rounded background with a thin outline for the delete button
        val strokeWidth = DimenUtil.dpToPx(0.5f)
        val lineColor = ResourceUtil.getColor("Line")
        val bgColor = Color.parseColor("#FFFFFF")
        val radius = ResourceUtil.dpToPixel(16)
        delFl.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            setStroke(strokeWidth, lineColor)
            cornerRadius = radius
        }
        // Hidden on every setup, so a reused widget starts without its delete button.
        delFl.isVisible = false
        textTv.apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // Together with a single line and end ellipsis, text wider than this many ems (10 by
            // default) is cut off with an ellipsis.
            maxEms = getCmsMaxHistory()
            setTextColor(ResourceUtil.getColor("Icon_Black"))
        }
    }

    companion object {
        private fun findTextView(view: View) = view.findViewById<AppCompatTextView>(R.id.as_history_item_text)
        private fun findList(view: View) = view.findViewById<FrameLayout>(R.id.as_history_item_container)
        private fun findDelContainer(view: View) =
                view.findViewById<RoundedFrameLayout>(R.id.as_history_item_del_icon_container)

        private fun findDelIcon(view: View) = view.findViewById<AppCompatImageView>(R.id.as_history_item_del_icon)
    }
}
