/*
 * Shows a download speed header whose promo line, button, background image and VIP icon depend on
 * membership state read from MemberModel. refreshState picks one of three looks: a limited-time
 * SVIP countdown driven by a ValueAnimator, a static badge for SVIP or ZVIP members, or the
 * upgrade promo from showVipPromo. countdownAnimator is the state kept between calls; refreshState
 * and onDetachedFromWindow both strip its listeners and cancel it before anything else.
 * onThemeChanged re-reads colours and the header image, while the background is a rounded card
 * layered over a flat page colour, built once in init.
 */
package com.alrivik.feature.downloadpage.normaldownload.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.download.ui.MemberRefreshTask
import app.download.ui.SafeClickListener
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.ui.resource.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ui.text.GradientUtils

@SuppressLint("SetTextI18n")
class DownloadPageSpeedHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val dividerView: View
    private val speedTipView: TextView
    private val vipTipView: TextView
    private val vipButton: TextView
    private val bgView: ImageView
    private val vipIconView: ImageView
    /**
     * Upper layer of the view background; only its top corners are rounded in init, and its colour
     * is set in onThemeChanged.
     */
    private val cardBackground: GradientDrawable
    /**
     * Lower layer, drawn behind cardBackground so the area outside the card's rounded top corners
     * shows the page colour.
     */
    private val pageBackground: ColorDrawable
    /**
     * Null until a limited-time SVIP state starts a countdown; replaced each time refreshState
     * starts a new one.
     */
    private var countdownAnimator: ValueAnimator? = null

    data class SpeedUIUpdate(val speedText: String, val tipText: String)

    fun onThemeChanged() {
        val bgDrawable: Drawable = ResourceUtil.getImageDrawable("download_page_speed_header_bg_svip.png")
        /**
         * Width is forced to MATCH_PARENT before the new image is set, so the header image spans
         * the whole view whatever the layout declared.
         */
        val bgParams = bgView.layoutParams
        bgParams.width = LayoutParams.MATCH_PARENT
        bgView.layoutParams = bgParams
        bgView.setImageDrawable(bgDrawable)
        cardBackground.setColor(ResourceUtil.getColor("OnPage_Bg_White1"))
        pageBackground.setColor(ResourceUtil.getColor("page_bg_white"))
        val textColor: Int = ResourceUtil.getColor("default_maintext_gray")
        speedTipView.setTextColor(textColor)
        dividerView.setBackgroundColor(ResourceUtil.getColor("Line"))
    }

    fun setOnVipClickListener(listener: OnClickListener) {
        vipButton.setOnClickListener(SafeClickListener(listener))
    }

    /**
     * Chooses a look in priority order: limited-time SVIP is tested before the SVIP/ZVIP check,
     * and everyone else gets the promo.
     */
    fun refreshState() {
        // Stopping the previous countdown first keeps two animators from writing vipTipView at the
        // same time.
        if (countdownAnimator != null) {
            countdownAnimator!!.removeAllUpdateListeners()
        }
        if (countdownAnimator != null) {
            countdownAnimator!!.cancel()
        }
        speedTipView.text = "暂无任务"
        if (isLimitedTimeSVip) {
            vipButton.visibility = VISIBLE
            bgView.visibility = VISIBLE
            vipTipView.setTextColor(-0x2E72C1)
            vipIconView.visibility = GONE
            val marginLp = vipTipView.layoutParams as MarginLayoutParams
            marginLp.marginStart = DimenUtil.dpToPx(20f)
            vipTipView.layoutParams = marginLp
            // Milliseconds until the SVIP expiry timestamp; it can be zero or negative once expiry
            // has passed, which sends control to the else branch.
            val remaining =
                MemberModel.getInstance().superVipExpAt - System.currentTimeMillis()
            if (remaining >= 1000) {
                // Counts the remaining seconds down; the animated value is the elapsed seconds
                val animator = ValueAnimator.ofInt(0, (remaining / 1000).toInt())
                // Duration equals remaining and the interpolator is linear, so the integer value
                // advances by one about every second of wall time.
                animator.setDuration(remaining)
                val sdfLong = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
                val sdfShort = SimpleDateFormat("mm:ss", Locale.CHINA)
                // UTC stops the formatter from adding the device's zone offset, so Date(now)
                // prints as a plain duration: now = 3_725_000 gives 01:02:05.
                sdfLong.timeZone = TimeZone.getTimeZone("UTC")
                sdfShort.timeZone = TimeZone.getTimeZone("UTC")
                animator.setInterpolator(LinearInterpolator())
                animator.addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Int
                    // Trace with remaining = 5_500: value 0 gives now 5_500 and 00:05, value 4
                    // gives 1_500 and 00:01, and value 5 gives 500, which ends the countdown.
                    val now = remaining - value * 1000
                    if (now < 1_000) {
                        animator.cancel()
                        // The refresh task is posted for the leftover sub-second part (500 ms in
                        // the trace above), and the promo is shown at once.
                        postDelayed(MemberRefreshTask(), now)
                        showVipPromo()
                        return@addUpdateListener
                    }
                    // Under one hour only minutes and seconds are shown; from one hour on, hours
                    // are added.
                    val sdf = if (now < 3_600_000) sdfShort else sdfLong
                    vipTipView.text = "SVIP剩余时长 " + sdf.format(Date(now)) + "，开通SVIP享无限时加速"
                }
                animator.start()
                countdownAnimator = animator
            } else {
                // With under a second left no animator is created; the refresh task is posted with
                // the raw remaining delay and the promo shows immediately.
                postDelayed(MemberRefreshTask(), remaining)
                showVipPromo()
            }
        } else if (MemberModel.getInstance().isSvipOrZVip) {
            vipButton.visibility = GONE
            bgView.visibility = VISIBLE
            vipTipView.setTextColor(-0x2E72C1)
            vipIconView.visibility = VISIBLE
            val params = vipIconView.layoutParams
            val img: String
            // ZVIP gets a wider 32dp icon and its own image; other SVIP members get 24dp.
            if (MemberModel.getInstance().isZVip) {
                params.width = DimenUtil.dpToPx(32f)
                img = "download_page_speed_header_svip+_icon.png"
            } else {
                params.width = DimenUtil.dpToPx(24f)
                img = "download_page_speed_header_svip_icon.png"
            }
            vipIconView.layoutParams = params
            vipIconView.setImageDrawable(ResourceUtil.getImageDrawable(img))
            val tipParams = vipTipView.layoutParams as MarginLayoutParams
            // The 2dp start margin puts the tip beside the visible icon, while the promo and
            // countdown looks hide the icon and use 20dp.
            tipParams.marginStart = DimenUtil.dpToPx(2f)
            vipTipView.layoutParams = tipParams
            vipTipView.text = "专属极速通道"
        } else {
            showVipPromo()
        }
    }

    /**
     * Both the limited-time flag and the super VIP flag must hold; either one alone falls through
     * to the other branches.
     */
    private val isLimitedTimeSVip: Boolean
        get() = MemberModel.getInstance().isLimitedTimeSvip && MemberModel.getInstance()
            .isSuperVip

    /**
     * Resets every piece refreshState can change (button shown, background image hidden, icon
     * hidden, 20dp margin), so it works from any earlier look.
     */
    private fun showVipPromo() {
        vipButton.visibility = VISIBLE
        bgView.visibility = GONE
        vipTipView.text = "开通SVIP尊享无限高速下载"
        vipTipView.setTextColor(-0xF2AC01)
        val tipParams = vipTipView.layoutParams as MarginLayoutParams
        tipParams.marginStart = DimenUtil.dpToPx(20f)
        vipTipView.layoutParams = tipParams
        vipIconView.visibility = GONE
    }

    /**
     * While a limited-time countdown owns vipTipView, only the speed text is replaced, so the
     * countdown text is not overwritten.
     */
    private fun applySpeedUpdate(speedUpdate: SpeedUIUpdate) {
        speedTipView.text = speedUpdate.speedText
        if (!isLimitedTimeSVip) {
            vipTipView.text = speedUpdate.tipText
        }
    }

    /**
     * Stops the countdown when the view leaves the window, so the animator no longer updates this
     * view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (countdownAnimator != null) {
            countdownAnimator!!.removeAllUpdateListeners()
        }
        if (countdownAnimator != null) {
            countdownAnimator!!.cancel()
        }
    }

    init {
        View.inflate(context, R.layout.layout_download_page_speed_header, this)
        dividerView = findViewById(R.id.view_divider)
        speedTipView = findViewById(R.id.tv_speed_tip)
        vipTipView = findViewById(R.id.tv_vip_tip)
        vipButton = findViewById(R.id.tv_vip_btn)
        bgView = findViewById(R.id.iv_bg)
        vipIconView = findViewById(R.id.iv_vip_icon)
        cardBackground = GradientDrawable()
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners get the 16dp radius.
        val top = ResourceUtil.convertDipToPixels(16f).toFloat()
        cardBackground.cornerRadii = floatArrayOf(top, top, top, top, 0f, 0f, 0f, 0f)
        pageBackground = ColorDrawable(ResourceUtil.getColor("page_bg_white"))
        // The page colour layer is first in the array, so it is drawn beneath the card.
        background = LayerDrawable(arrayOf(pageBackground, cardBackground))
        vipButton.background = GradientUtils.createStrokedRoundedDrawable(
            DimenUtil.dpToPx(6f)
        )
        // Must stay last in init because refreshState touches every view field assigned above;
        // countdownAnimator's null initializer has already run since it appears earlier in the
        // class.
        refreshState()
    }

    companion object {
        // Class-load flag read by Java callers before they touch the member model (as ResourceUtil.sInitFlag).
        @JvmField
        var sInitFlag: Int = 0
    }
}
