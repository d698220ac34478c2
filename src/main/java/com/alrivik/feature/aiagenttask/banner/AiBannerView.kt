/*
 * Shows a swipeable notification banner that slides down from above, reports its display, and
 * removes itself by fling, close tap or a timed fade. bindContent fills the views and posts
 * expandAndShow, which adjusts the layout to the subtitle's line count, slides the card to its
 * resting offset and schedules the auto-dismiss on the private handler. Touches on the card go
 * through handleTouch, which shares touchStartY and dragging with onTouchEvent. Every dismissal
 * path ends in listener.onDismiss, and each path that dismisses, plus detaching, clears the
 * handler so a pending auto-dismiss cannot fire later.
 */
package com.alrivik.feature.aiagenttask.banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.aiagenttask.cms.BannerConfigManager
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.homepage.HomePageStatKeys
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.ShadowLayout
import com.ucweb.common.util.ui.ViewHelper

import app.context2.ScreenInfo
import app.sysinfo.DimenUtil

import java.util.HashMap

import kotlin.math.abs

class AiBannerView(context: Context) : FrameLayout(context), ThemeChangeListener {
    companion object {
        /**
         * Only upward drags move the card; a drag is recognised once the finger passes the touch
         * slop, and release either flings the card away or springs it back to restTranslationY.
         */
        private fun handleTouch(aiBannerView: AiBannerView, view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    aiBannerView.touchStartY = event.rawY
                    aiBannerView.dragging = false
                    // Returning false on DOWN leaves the gesture open, so the root's click
                    // listener still gets a plain tap.
                    return false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Movement within the touch slop is left as a tap, so small jitters do not
                    // start a drag.
                    if (!aiBannerView.dragging && abs(event.rawY - aiBannerView.touchStartY) > ViewConfiguration.get(aiBannerView.context).scaledTouchSlop) {
                        aiBannerView.dragging = true
                    }
                    if (aiBannerView.dragging) {
                        var yMoved = event.rawY - aiBannerView.touchStartY
                        // Downward movement is ignored and leaves the card where it is, so the
                        // banner can only be pushed up, never pulled below its rest position.
                        if (yMoved < 0) {
                            yMoved = -yMoved
                            // The card follows the finger from the rest offset: rest -15dp and a
                            // 50 px upward drag put it at -15dp minus 50 px.
                            aiBannerView.root.translationY = aiBannerView.restTranslationY - yMoved
                            return true
                        }
                    }
                    return false
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (aiBannerView.dragging) {
                        // Negated so an upward drag gives a positive distance to compare with
                        // flingThreshold.
                        val yMoved = -(event.rawY - aiBannerView.touchStartY)
                        // For example, with a threshold of 60 px, releasing 80 px above the start
                        // flings, while 30 px springs back.
                        if (yMoved > aiBannerView.flingThreshold) {
                            // Drops the pending auto-dismiss so it cannot fade or report a banner
                            // that is already leaving.
                            aiBannerView.handler.removeCallbacksAndMessages(null)
                            val translation = ObjectAnimator.ofFloat(
                                aiBannerView.root,
                                "translationY",
                                aiBannerView.root.translationY,
                                -ResourceUtil.dp(150f).toFloat()
                            ).apply {
                                duration = aiBannerView.animationDuration
                                interpolator = AccelerateInterpolator()
                            }
                            val alpha = ObjectAnimator.ofFloat(
                                aiBannerView.root,
                                "alpha",
                                aiBannerView.root.alpha,
                                .0f
                            ).apply {
                                duration = aiBannerView.animationDuration
                            }
                            val animatorSet = AnimatorSet()
                            animatorSet.playTogether(translation, alpha)
                            animatorSet.addListener(DismissAnimatorListener(aiBannerView))
                            animatorSet.start()
                            // onSwipeClose fires as the fling starts, while onDismiss follows only
                            // when DismissAnimatorListener sees the animation end.
                            aiBannerView.listener?.onSwipeClose()
                        } else {
                            // A short drag, or any downward one, springs the card back to full
                            // opacity at the rest offset without dismissing.
                            val translation = ObjectAnimator.ofFloat(
                                aiBannerView.root,
                                "translationY",
                                aiBannerView.root.translationY,
                                aiBannerView.restTranslationY
                            ).apply {
                                duration = 200
                                interpolator = AccelerateInterpolator()
                            }
                            val alpha = ObjectAnimator.ofFloat(
                                aiBannerView.root,
                                "alpha",
                                aiBannerView.root.alpha,
                                1.0f
                            ).apply {
                                duration = 200
                            }
                            val animatorSet = AnimatorSet()
                            animatorSet.playTogether(translation, alpha)
                            animatorSet.start()
                        }
                        aiBannerView.dragging = false
                        return true
                    }
                }
            }
            // A release without a drag reaches here and returns false, letting the click listener
            // handle the tap.
            return false
        }


        /**
         * A single-line subtitle fixes the container at 64dp; a longer one moves the icon from
         * vertical centring to a 32dp top margin. lineCount is read here, in a posted call, rather
         * than directly in bindContent.
         */
        private fun expandAndShow(aiBannerView: AiBannerView) {
            if (aiBannerView.subtitleView.lineCount == 1) {
                val params = aiBannerView.constraintContainer.layoutParams
                params.height = DimenUtil.dp2px(64f)
                aiBannerView.constraintContainer.layoutParams = params
            } else {
                val params = aiBannerView.iconImage.layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.CENTER_VERTICAL)
                params.topMargin = DimenUtil.dp2px(32f)
                aiBannerView.iconImage.layoutParams = params
            }
            val translation = ObjectAnimator.ofFloat(
                aiBannerView.root,
                "translationY",
                aiBannerView.root.translationY,
                aiBannerView.restTranslationY
            ).apply {
                duration = 300
                interpolator = AccelerateInterpolator()
            }
            translation.start()
            // The auto-dismiss delay comes from BannerConfigManager and is counted on the uptime
            // clock that Handler.postAtTime expects.
            aiBannerView.handler.postAtTime(
                {
                    autoDismiss(aiBannerView)
                },
                SystemClock.uptimeMillis() + BannerConfigManager.getInstance().dismissTime
            )

            // 展示时就上报埋点吧
            val content = aiBannerView.content
            // Missing content is still reported, with empty ids.
            val bizId = content?.bizId ?: ""
            val itemId = content?.itemId ?: ""
            val extInfo = HashMap<String, String>()
            extInfo["biz_type"] = bizId
            extInfo["item_id"] = itemId
            StatAgent.trackSimpleEventWithMap(
                HomePageStatKeys.AI_BANNER_SHOW,
                extInfo
            )
        }

        private fun autoDismiss(aiBannerView: AiBannerView) {
            aiBannerView.fadeOut()
        }

        private fun handleContentClick(aiBannerView: AiBannerView, view: View) {
            aiBannerView.listener?.onBannerClick()
        }

        private fun handleCloseClick(aiBannerView: AiBannerView, view: View) {
            aiBannerView.fadeOut()
            aiBannerView.listener?.onCloseClick()
        }
    }

    /**
     * Inflated with no parent; init adds it to this FrameLayout with its own layout params.
     */
    private val root: View = LayoutInflater.from(context)
        .inflate(R.layout.homepage_ai_banner, null)

    private val closeButton: ImageView = root.findViewById<ImageView>(R.id.close_imageView).apply {
        setImageDrawable(ResourceUtil.getDrawable("home_agent_task_close.png"))
    }
    private val titleImage: ImageView = root.findViewById(R.id.title_imageView)
    private val iconImage: ImageView = root.findViewById(R.id.icon_imageView)
    private val subtitleView: TextView = root.findViewById<TextView>(R.id.subtitle_textView).apply {
        paint.isFakeBoldText = true
    }
    private val contentShadow: ShadowLayout = root.findViewById(R.id.sl_content)
    private val constraintContainer: RelativeLayout = root.findViewById(R.id.constraintLayout)
    private val contentLayout: LinearLayout = root.findViewById(R.id.content_layout)

    /**
     * Kept from bindContent so the show event can report its ids.
     */
    private var content: AiBannerData.Content? = null

    /**
     * Raw screen Y of the last DOWN and whether the current gesture passed the slop; both are
     * written only by handleTouch, and dragging is also read by onTouchEvent.
     */
    private var touchStartY: Float = 0.0f
    private var dragging: Boolean = false
    private val flingThreshold = ResourceUtil.dp(40f)
    /**
     * Resting offset of the shown card and the target for the slide-in and spring-back.
     */
    private val restTranslationY = -ResourceUtil.dp(15f).toFloat()
    private val animationDuration: Long = 300
    /**
     * Carries only the auto-dismiss callback; removeCallbacksAndMessages(null) clears it on fade,
     * fling and detach.
     */
    private val handler = Handler(Looper.getMainLooper())

    var listener: BannerActionListener? = null

    init {
        root.apply {
            // The card is as wide as the screen up to 375dp; a narrower screen uses its full
            // width.
            val w = ScreenInfo.DEFAULT_VALUE.widthPixels.coerceAtMost(DimenUtil.dp2px(375f))
            val params = LayoutParams(
                w,
                LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
            }
            addView(this, params)
            onThemeChanged()
            // Starts 110dp above its place so expandAndShow can slide it down to the rest offset.
            translationY = -ResourceUtil.dp(110f).toFloat()

            closeButton.setOnClickListener { handleCloseClick(this@AiBannerView, it) }
            root.setOnTouchListener { view, event -> handleTouch(this@AiBannerView, view, event) }
            root.setOnClickListener { handleContentClick(this@AiBannerView, it) }
        }
        // 扩展关闭按钮的触摸区域
        val size = DimenUtil.dp2px(10f)
        ViewHelper.expandTouchArea(closeButton, size, size, size, size)
    }

    /**
     * Cancels the pending auto-dismiss, fades to transparent in 100ms, then reports onDismiss; the
     * close button and the timeout both come here.
     */
    private fun fadeOut() {
        handler.removeCallbacksAndMessages(null)
        val animator = ObjectAnimator.ofFloat(root, "alpha", root.alpha, 0f)
            .apply { duration = 100 }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener?.onDismiss()
            }
        })
        animator.start()
    }

    /**
     * Fills the views from the content and drawables, then posts expandAndShow to start the
     * slide-in.
     */
    fun bindContent(data: AiBannerData.Content, drawable: Drawable?, titleDrawable: Drawable) {
        this.content = data
        subtitleView.text = data.title
        // Without an icon, the text block is anchored to the parent's right edge and loses its
        // START_OF anchor, so it takes the icon's space.
        if (drawable == null) {
            iconImage.visibility = View.GONE
            val params = contentLayout.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.removeRule(RelativeLayout.START_OF)
            contentLayout.layoutParams = params
        } else {
            iconImage.visibility = View.VISIBLE
            iconImage.setImageDrawable(drawable)
        }
        titleImage.setImageDrawable(titleDrawable)
        contentShadow?.setLayoutBackgroundColor(ResourceUtil.getColor("Icon_White"))
        contentShadow?.invalidate()
        post { expandAndShow(this@AiBannerView) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the pending auto-dismiss so it cannot run against a detached view.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Re-reads the theme colours for the subtitle and close icon; init calls it once for the
     * initial colours.
     */
    override fun onThemeChanged() {
        subtitleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        closeButton?.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Reports the event consumed while a drag is in progress, even if the default handling
        // declines it.
        return super.onTouchEvent(event) || dragging
    }
}
