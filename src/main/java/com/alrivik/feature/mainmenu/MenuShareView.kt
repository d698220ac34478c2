/*
 * Builds a vertical share panel with a divider, a "share to" label and, when the current window
 * has a shareable URL, a platform list from ShareViewHelper. The share parameters are built once,
 * during construction, from the current window's URL and title, and are kept in shareData. Tapping
 * a platform calls onPlatformSelected, which sends a message and passes the platform and shareData
 * to ShareHelper.dispatchShare. If there is no window, or its URL is empty or fails
 * AccountHomeUrlChecker.isNotAccountHomePage, shareData stays null and no platform list is added.
 */
package com.alrivik.feature.mainmenu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.context2.ActivityTracker
import com.bririlin.browser.R
import com.alrivik.feature.share.ShareBaseWindow
import com.alrivik.feature.share.ShareViewHelper
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.util.AccountHomeUrlChecker
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import app.sysinfo.DimenUtil
import message.EventDispatcher
import message.MessageIds
import app.share5.ShareParams
import app.share2.LongPicSharer
import app.share2.ShareHelper

/**
 * The constructor also takes a WindowManager2, so this view is created in code rather than
 * inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class MenuShareView(context: Context, val windowManager: WindowManager2) :
    LinearLayout(context), ShareBaseWindow.ShareCallback {
    /**
     * Declared before the init block, so its null initializer runs first; if it were moved below
     * the block, it would overwrite the value that init assigns.
     */
    private var shareData: ShareParams? = null
    override fun dismiss7() {}
    /**
     * Each selection creates a new LongPicSharer and passes the top activity, the platform and
     * shareData unchanged, tagged "menu_bottom".
     */
    override fun onPlatformSelected(platform: SharePlatform?) {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_MENU_SHARE_PLATFORM_CLICKED)
        val longPicSharer = LongPicSharer(windowManager)
        ShareHelper.dispatchShare(
            ActivityTracker.getInstance().getTopActivity(),
            longPicSharer,
            platform,
            shareData,
            "menu_bottom"
        )
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(ResourceUtil.getColor("default_panel_white"))
        // 添加分割线
        val divider = View(context)
        divider.setBackgroundColor(ResourceUtil.getColor("default_bubble"))
        // The same 30dp inset is used for both sides of the divider and the label's left edge; the
        // divider itself is 0.5dp tall.
        val margin = DimenUtil.dp(30f)
        var lp: LayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(0.5f))
        lp.leftMargin = margin
        lp.rightMargin = margin
        addView(divider, lp)
        val shareTo = TextView(context)
        shareTo.text = ResourceUtil.getString(R.string.text_share_to)
        shareTo.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        // The 12dp size is converted to pixels and set in pixel units, so the system font scale is
        // not applied.
        shareTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(12f).toFloat())
        shareTo.typeface = Typeface.DEFAULT_BOLD
        lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = margin
        lp.topMargin = DimenUtil.dp(10f)
        addView(shareTo, lp)
        // With no current window, the panel ends after the label.
        val absWindow: AbsWindow? = windowManager.getCurrentWindow()
        if (absWindow != null) {
            var url = absWindow.url
            if (!TextUtils.isEmpty(url) && AccountHomeUrlChecker.isNotAccountHomePage(url)) {
                val shareImg = ShareHelper.getShareLogoImage()
                var title = ShareHelper.buildShareTitleWithTail(absWindow.title, absWindow.url)
                var content = ShareHelper.buildShareTitle(absWindow.title, absWindow.url)
                // On a web window's home page, the URL, title and content are replaced by fixed
                // string resources.
                if (absWindow is WebWindow && absWindow.isInHomePage()) {
                    url = ResourceUtil.getString(R.string.quark_url)
                    title = ResourceUtil.getString(R.string.share_our_title)
                    content = ResourceUtil.getString(R.string.share_our_content)
                }
                val builder = ShareParams.Builder()
                builder.setUrl(url)
                builder.setTitle(title)
                builder.setContent(content)
                builder.setDescription(shareImg)
                builder.setImageUrl(shareImg)
                builder.setSourceType(ShareSourceType.LINK)
                builder.setSummary("menu")
                shareData = builder.build()
            }
        }
        if (shareData != null) {
            // shareData is a mutable property, so it cannot be smart-cast after the null check and
            // needs the assertion.
            val shareHelper = ShareViewHelper(context, shareData!!, true, windowManager)
            shareHelper.setListener(this)
            lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.topMargin = DimenUtil.dp(10f)
            addView(shareHelper.getListView(), lp)
        }
    }
}
