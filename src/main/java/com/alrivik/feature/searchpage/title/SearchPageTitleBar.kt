/*
 * Title bar holding one square back icon, placed 20dp from the left and centred vertically, whose
 * image follows the theme. setTitleBarBackgroundStyle switches the bar between transparent and not
 * clickable, or grey and clickable with backClickListener. onThemeChanged repaints the grey only
 * when a background is already set, so a transparent bar stays transparent across theme changes.
 */
package com.alrivik.feature.searchpage.title

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.searchtitle.TitleBarClickListener
import app.searchtitle.TitleBarNoOpClickListener

class SearchPageTitleBar(context: Context) : FrameLayout(context), ThemeChangeListener {
    companion object { const val INIT_STATE = 0 }

    private val backIcon: ImageView = ImageView(context).apply {
        setOnClickListener(TitleBarClickListener())
    }

    private val backClickListener: View.OnClickListener = TitleBarNoOpClickListener()

    init {
        // The same dimension is used for width and height, so the icon area is square.
        val backIconWidth = ResourceUtil.getDimension(R.dimen.search_page_title_back_size).toInt()
        val iconParams = LayoutParams(
            backIconWidth,
            ResourceUtil.getDimension(R.dimen.search_page_title_back_size).toInt(),
        ).apply {
            leftMargin = DimenUtil.dpToPx(20f)
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(backIcon, iconParams)
        // Loads the icon; the bar starts with no background, so no grey is applied until
        // setTitleBarBackgroundStyle(false).
        onThemeChanged()
    }

    fun setTitleBarBackgroundStyle(transparent: Boolean) {
        if (transparent) {
            setOnClickListener(null as View.OnClickListener?)
            // View.setOnClickListener marks the view clickable even when given null, so
            // clickability must be turned off after it.
            setClickable(false)
            background = null
        } else {
            setOnClickListener(backClickListener)
            setClickable(true)
            setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey"))
        }
    }

    override fun onThemeChanged() {
        backIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_back.png"))
        if (background != null) {
            setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey"))
        }
    }
}
