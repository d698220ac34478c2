/*
 * Shows a banner card with a thumbnail, a title and a body line, filled from the banner held by
 * AiIdeaFeedBannerManager. The init block builds the whole view tree in code. A dismiss icon sits
 * in the top-right corner, above the content box. bind() must run to fill the views and decide
 * whether the card is visible. Exposure reporting lives in the companion so it can run without a
 * card instance. It is guarded by the shared ASHomeUtil.cachedEnabled flag, so only the first call
 * that passes the checks sends a report.
 */
package com.talvovex.home.tab.create_v2.card

import action.ActionHandler
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ai.cut.config.AiIdeaFeedBannerManager
import com.talvovex.cms.AiIdeaFeedActiveBannerData
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.HomeStatReporter
import com.talvovex.home.OpenParams
import com.talvovex.home.view.ASHomeCloseView
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import app.sysinfo.DimenUtil

/**
 * Card clicks go to ActiveBannerClickListener and dismiss clicks go to ActiveBannerCloseListener;
 * both are given this card. observer is used only to build OpenParams for reporting.
 */
class ASActiveBannerItemCard(context: Context, val observer: ActionHandler) : FrameLayout(context) {

    private val container: FrameLayout
    private val contentContainer: FrameLayout
    private val photoFrame: RoundedFrameLayout
    private val photoView: ImageView
    private val textContainer: LinearLayout
    private val titleView: TextView
    private val bodyView: TextView
    private val closeView: ASHomeCloseView
    /**
     * Holds the banner last read by bind(). It is null until bind() runs, and it is set even when
     * the card ends up hidden.
     */
    @JvmField
    var bannerData: AiIdeaFeedActiveBannerData? = null

    init {
        container = FrameLayout(context)
        addView(container, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        contentContainer = FrameLayout(context)
        val contentLayoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        contentLayoutParams.gravity = Gravity.TOP
        // The content box gets a 1dp stroke of Black_Constant at 5% alpha, with 8dp corners and a
        // transparent fill.
        contentContainer.background =
            ResourceUtil.createRoundStrokeDrawable(
                ResourceUtil.getColorWithAlpha("Black_Constant", 0.05F),
                DimenUtil.dpToPx(1.0F),
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                DimenUtil.dpToPx(8.0F)
            )
        container.addView(contentContainer, contentLayoutParams)

        photoFrame = RoundedFrameLayout(context)
        photoFrame.setRadius(DimenUtil.dpToPx(4.0F))
        val photoLayoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        photoLayoutParams.leftMargin = DimenUtil.dpToPx(10.0F)
        photoLayoutParams.topMargin = DimenUtil.dpToPx(11.0F)
        photoLayoutParams.bottomMargin = DimenUtil.dpToPx(10.0F)
        photoLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        contentContainer.addView(photoFrame, photoLayoutParams)

        photoView = ImageView(context)
        photoView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The thumbnail is 43.96dp by 43dp, converted by ResourceUtil.dpToPixel and truncated to
        // whole pixels.
        val imageLayoutParams = LayoutParams(ResourceUtil.dpToPixel(43.96F).toInt(), ResourceUtil.dpToPixel(43.0F).toInt())
        photoView.layoutParams = imageLayoutParams
        photoFrame.addView(photoView)

        textContainer = LinearLayout(context)
        textContainer.orientation = LinearLayout.VERTICAL
        val textContainerLayoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        textContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL
        // A 63dp left margin places the text past the thumbnail: 10dp of margin plus about 43.96dp
        // of image ends near 54dp, which leaves a gap of about 9dp.
        textContainerLayoutParams.leftMargin = DimenUtil.dpToPx(63.0F)
        textContainer.layoutParams = textContainerLayoutParams
        // This writes to the same params object already assigned on the view, so it replaces the
        // CENTER_VERTICAL set above with CENTER_VERTICAL or LEFT.
        textContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        // No params are passed here, so the layoutParams assigned above are used.
        contentContainer.addView(textContainer)

        titleView = TextView(context)
        titleView.isSingleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        val titleLayoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        titleView.layoutParams = titleLayoutParams
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F)
        // On API 28 and above the title gets a real weight of 600. Older versions fall back to
        // fake bold on the paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.typeface = Typeface.create(Typeface.DEFAULT, 600, false)
        } else {
            titleView.paint.isFakeBoldText = true
        }
        textContainer.addView(titleView)

        bodyView = TextView(context)
        val bodyLayoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        bodyLayoutParams.topMargin = DimenUtil.dpToPx(4.0F)
        bodyView.layoutParams = bodyLayoutParams
        bodyView.isSingleLine = true
        bodyView.ellipsize = TextUtils.TruncateAt.END
        bodyView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F)
        textContainer.addView(bodyView)

        setOnClickListener(ActiveBannerClickListener(this))

        closeView = ASHomeCloseView(context)
        val closeLayoutParams = LayoutParams(ResourceUtil.dpToPixel(16.0F).toInt(), ResourceUtil.dpToPixel(16.0F).toInt())
        closeLayoutParams.gravity = Gravity.RIGHT or Gravity.TOP
        closeLayoutParams.rightMargin = DimenUtil.dpToPx(10.0F)
        closeLayoutParams.topMargin = DimenUtil.dpToPx(10.0F)
        closeView.layoutParams = closeLayoutParams
        // Adding this after contentContainer draws it on top of the content in the corner. Its own
        // click listener keeps dismiss taps from reaching the card's listener.
        container.addView(closeView)
        closeView.setOnClickListener(ActiveBannerCloseListener(this))
    }

    /**
     * The card shows only when four things hold: the banner is non-null, isPlaceholderExpired() is
     * true, isActivePlaceholderAct(id) is false, and photo is non-empty. In every other case it
     * becomes GONE. The text is set before the photo check, so it can be set even on a card that
     * then hides.
     */
    fun bind() {
        bannerData = AiIdeaFeedBannerManager.getInstance().banner
        if (bannerData != null && ASHomeUtil.isPlaceholderExpired()) {
            if (!ASHomeUtil.isActivePlaceholderAct(bannerData?.id)) {
                bodyView.text = bannerData?.mainbody
                titleView.text = bannerData?.title
                if (!TextUtils.isEmpty(bannerData?.photo)) {
                    Glide.with(context).load(bannerData?.photo).into(photoView)
                    // This runs on every successful bind. The companion guard makes repeat calls
                    // send nothing.
                    reportBannerExposure(ASHomeUtil.getOpenParams(observer))
                    visibility = View.VISIBLE
                    return
                }
                visibility = View.GONE
                return
            }
        }
        visibility = View.GONE
    }

    /**
     * Lets callers report exposure again outside bind(), under the same once-only guard.
     */
    fun reportExposure() {
        reportBannerExposure(ASHomeUtil.getOpenParams(observer))
    }

    companion object {
        /**
         * This reads the banner from the manager again, not from bannerData. It reports with 1 as
         * the third argument only if the id is non-null, cachedSize is exactly 1, cachedEnabled is
         * false, and the same placeholder checks as bind() pass. Setting cachedEnabled afterwards
         * blocks later reports until some other code clears it. Any throwable is swallowed, so
         * reporting cannot break bind().
         */
        fun reportBannerExposure(openParams: OpenParams?) {
            try {
                val banner = AiIdeaFeedBannerManager.getInstance().banner
                if (banner != null && banner.id != null &&
                    1 == ASHomeUtil.cachedSize &&
                    !ASHomeUtil.cachedEnabled &&
                    ASHomeUtil.isPlaceholderExpired() &&
                    !ASHomeUtil.isActivePlaceholderAct(banner.id)
                ) {
                    HomeStatReporter.reportBannerShow(null, banner.id, 1, openParams)
                    ASHomeUtil.cachedEnabled = true
                }
            } catch (throwable: Throwable) {
                // ignore
            }
        }
    }
}
