/*
 * Draws a horizontal seek bar as a FrameLayout. A track container holds a translucent full-width
 * fill, a cache layer painted by CacheSegmentDrawable and a progress image whose width follows the
 * thumb; the thumb image is a separate child moved by its x. Progress is an integer kept in 0..max
 * and turned into pixels by pixelsPerUnit, which setMax and onSizeChanged recompute from the view
 * width. Touch input either drags relative to the press point or, on a short tap, jumps to the
 * pressed spot, and every change goes through updateProgress, which tells the listener whether the
 * user caused it. initViews must run before applyTheme, because theming writes into the views it
 * creates.
 */
package com.alrivik.feature.player.ui.seekbar

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.context2.AppContextHolder
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.ui.resource.ResourceUtil
import app.glide.GlideApp
import player.ui.CacheSegmentDrawable
import player.ui.PlayerSeekBarStyle
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import java.io.File

class PlayerSeekBar : FrameLayout {

    private var trackContainer: RelativeLayout? = null
    private var progressFill: ImageView? = null
    private var progressView: ImageView? = null
    private var cacheView: View? = null
    /**
     * Width of this whole view, taken from onSizeChanged, not of the inset track container. It is
     * 0 until the first layout.
     */
    private var trackWidth = 0
    private var thumb: ImageView? = null
    private var max = 0
    /**
     * Pixels per progress unit. It stays 0 until setMax or onSizeChanged runs, and with max 0 the
     * float division gives Infinity or NaN rather than throwing.
     */
    private var pixelsPerUnit = 0f
    private var progress = 0
    /**
     * Last cache segments, kept so onSizeChanged can reapply them after a resize.
     */
    private var cacheSegments: List<CacheSegInfo>? = null
    /**
     * Progress and x captured at ACTION_DOWN. Drags and taps are measured from these, not from the
     * previous event.
     */
    private var touchStartProgress = 0
    private var touchStartX = 0f
    private var barListener: BarChangeListener? = null
    /**
     * When false, the thumb ignores drags and only taps move it.
     */
    private var canMove = true
    private var cacheDrawable: CacheSegmentDrawable? = null
    private var progressParams: RelativeLayout.LayoutParams? = null
    /**
     * applyTheme always leaves this false, so the thumb swaps between the themeData images.
     */
    private var useImageThumb = false
    /**
     * While true, setProgress calls from outside are dropped so playback updates do not fight the
     * finger.
     */
    private var dragging = false
    private var barHeight = 0
    private var barRadius = 0f
    private var thumbHeight: Int
    private var thumbWidth: Int
    /**
     * Margin on each side of the track container, which insets the track from the thumb's travel.
     */
    private val thumbPadding: Int = DimenUtil.dpToPx(5.0f)
    private var themeData: PlayerSeekBarStyle = PlayerSeekBarStyle()

    private var touchEnabled = true

    /**
     * Builds the layers in drawing order inside the track container: fill, then cache, then
     * progress on top, each vertically centered and barHeight tall. The thumb is added to this
     * view last so it draws above the track. A barHeight of 0 falls back to the dimension default.
     */
    private fun initViews() {
        val barHeight = if (barHeight > 0) barHeight else barHeightPx
        trackContainer = RelativeLayout(context)

        progressFill = ImageView(context)
        val fillParams = RelativeLayout.LayoutParams(-1, barHeight)
        fillParams.addRule(RelativeLayout.CENTER_VERTICAL)
        trackContainer!!.addView(progressFill, fillParams)

        cacheView = View(context)
        // Clips the cache layer to a pill whose radius is half the bar height, so cache segments
        // get rounded ends.
        cacheView!!.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, cacheView!!.width, cacheView!!.height, barHeight.toFloat() / 2)
            }
        }
        cacheView!!.clipToOutline = true
        cacheDrawable = CacheSegmentDrawable(ColorDrawable(0x33FFFFFF))
        cacheView!!.background = cacheDrawable
        val cacheParams = RelativeLayout.LayoutParams(-1, barHeight)
        cacheParams.addRule(RelativeLayout.CENTER_VERTICAL)
        trackContainer!!.addView(cacheView, cacheParams)

        progressView = ImageView(context)
        // Progress width starts at 0 and is set from the thumb position in updateProgress and
        // setMax.
        progressParams = RelativeLayout.LayoutParams(0, barHeight)
        progressParams!!.addRule(RelativeLayout.CENTER_VERTICAL)
        trackContainer!!.addView(progressView, progressParams)

        // The container is thumbHeight tall, so the bar is centered on the thumb's line.
        val containerParams = LayoutParams(LayoutParams.MATCH_PARENT, thumbHeight)
        containerParams.gravity = Gravity.CENTER_VERTICAL
        containerParams.leftMargin = thumbPadding
        containerParams.rightMargin = thumbPadding
        addView(trackContainer, containerParams)

        thumb = ImageView(context)
        val thumbParams = LayoutParams(thumbWidth, thumbHeight)
        thumbParams.gravity = Gravity.CENTER_VERTICAL
        addView(thumb, thumbParams)
    }

    /**
     * Clamps into 0..max, puts the thumb at progress * pixelsPerUnit truncated, and stretches the
     * progress image to the thumb's center, capped at trackWidth. Example: at 2.5 px per unit,
     * progress 40 puts the thumb at x 100, and with a 40 px thumb the progress image is 120 px
     * wide. The listener is told on every call, even if the value did not change.
     */
    private fun updateProgress(progress: Int, notify: Boolean) {
        this.progress = progress
        if (this.progress < 0) {
            this.progress = 0
        } else if (this.progress > max) {
            this.progress = max
        }

        val thumbX = (this.progress * pixelsPerUnit).toInt()
        thumb!!.x = thumbX.toFloat()
        progressParams!!.width = minOf(thumb!!.x.toInt() + thumbWidth / 2, trackWidth)
        progressView!!.layoutParams = progressParams

        if (barListener != null) {
            barListener!!.onProgressChanged(this.progress, notify)
        }
    }

    /**
     * Both thumb methods do nothing in image thumb mode. Otherwise this one shows the indicator
     * image at 2.6x and shrinkThumb restores the plain thumb image at 1x.
     */
    private fun enlargeThumb() {
        if (useImageThumb) return
        thumb!!.setImageDrawable(ResourceUtil.getDrawable(themeData.indicatorImage))
        thumb!!.scaleX = 2.6f
        thumb!!.scaleY = 2.6f
    }

    private fun shrinkThumb() {
        if (useImageThumb) return
        thumb!!.setImageDrawable(ResourceUtil.getDrawable(themeData.thumbImage))
        thumb!!.scaleX = 1f
        thumb!!.scaleY = 1f
    }

    /**
     * Rebuilds the track drawables from themeData and the radius. The radius falls back to half
     * the default bar height when barRadius is 0.
     */
    fun applyTheme() {
        val radius = if (barRadius > 0) barRadius else barRadiusPx.toFloat()
        val fillDrawable = GradientDrawable()
        fillDrawable.setColor(0x33FFFFFF)
        fillDrawable.cornerRadius = radius
        progressFill!!.setImageDrawable(fillDrawable)

        var startColor = Color.WHITE
        // Colors missing a leading # get one, so FF5500 becomes #FF5500. If either parse throws,
        // the end color is white, and the start color keeps any value already parsed, or white if
        // the progress color failed.
        val endColor = try {
            val progressColor = themeData.progressColor
            startColor = Color.parseColor(
                if (!StringUtils2.startsWithIgnoreCase(progressColor, "#")) {
                    "#$progressColor"
                } else {
                    progressColor
                },
            )
            val bufferColor = themeData.bufferColor
            Color.parseColor(
                if (!StringUtils2.startsWithIgnoreCase(bufferColor, "#")) {
                    "#$bufferColor"
                } else {
                    bufferColor
                },
            )
        } catch (e: Throwable) {
            Color.WHITE
        }
        val progressDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(startColor, endColor),
        )
        // Radii go in top-left, top-right, bottom-right, bottom-left pairs. Only the left end is
        // rounded, and the right edge stays square where it meets the thumb.
        progressDrawable.cornerRadii = floatArrayOf(
            radius,
            radius,
            0f,
            0f,
            0f,
            0f,
            radius,
            radius,
        )
        progressView!!.setBackgroundDrawable(progressDrawable)

        // no thumb image directory is set, so the image thumb stays off
        useImageThumb = StringUtils2.isNotBlank(null)
        if (useImageThumb) {
            thumbHeight = DimenUtil.dpToPx(26.0f)
            thumbWidth = thumbHeight
            val thumbLayoutParams = thumb!!.layoutParams
            if (thumbLayoutParams != null) {
                thumbLayoutParams.width = thumbWidth
                thumbLayoutParams.height = thumbHeight
            }
            thumb!!.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding)
            pixelsPerUnit = (trackWidth - thumbWidth).toFloat() / max
            GlideApp.with(AppContextHolder.getContext()).load(File(null as String?)).into(thumb!!)
        } else {
            // With no image thumb, shrinkThumb sets the default thumb image at normal scale.
            shrinkThumb()
        }
    }

    /**
     * Entry point for programmatic updates. It is ignored while a drag is in progress; otherwise
     * the value is clamped and applied without marking it as from the user, then the thumb is
     * enlarged or shrunk as asked.
     */
    fun setProgress(progress: Int, enlarge: Boolean) {
        if (dragging) {
            return
        }

        var finalProgress = progress
        if (finalProgress < 0) {
            finalProgress = 0
        } else if (finalProgress > max) {
            finalProgress = max
        }

        updateProgress(finalProgress, false)

        if (enlarge) {
            enlargeThumb()
        } else {
            shrinkThumb()
        }
    }

    /**
     * Only non-empty sizes are used. The ratio adds 3 dp to the travel: with w 400, a 40 px thumb,
     * 3 dp as 6 px and max 100, each unit is 3.66 px. setMax computes the ratio from trackWidth
     * without the 3 dp, so the value depends on which ran last. Progress and cache segments are
     * reapplied because both are laid out in pixels.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            trackWidth = w
            pixelsPerUnit = (w - thumbWidth + DimenUtil.dpToPx(3.0f)).toFloat() / max
            updateProgress(progress, false)
            setCacheProgress(cacheSegments)
        }
    }

    /**
     * The shorter constructors pass default height and radius into the four-argument one.
     */
    constructor(context: Context?) : this(context, true, barHeightPx)

    constructor(context: Context?, canMove: Boolean) : this(context, canMove, barHeightPx)

    constructor(context: Context?, canMove: Boolean, barHeight: Int) : this(
        context,
        canMove,
        barHeight,
        barRadiusPx.toFloat(),
    )

    constructor(context: Context?, barHeight: Int, barRadius: Float) : this(context, true, barHeight, barRadius)

    /**
     * barHeight and barRadius must be set before initViews and applyTheme read them. A null
     * context throws here because of the non-null assertion.
     */
    constructor(context: Context?, canMove: Boolean, barHeight: Int, barRadius: Float) : super(context!!) {
        this.barHeight = barHeight
        this.barRadius = barRadius
        val metrics = ResourceUtil.densityDpi
        thumbHeight = DimenUtil.dpToPx(20.0f)
        thumbWidth = thumbHeight
        initViews()
        applyTheme()
        this.canMove = canMove
    }

    /**
     * XML inflation leaves barHeight and barRadius at 0, so both fall back to the dimension
     * defaults, and canMove stays true.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val metrics = ResourceUtil.densityDpi
        thumbHeight = DimenUtil.dpToPx(20.0f)
        thumbWidth = thumbHeight
        initViews()
        applyTheme()
    }

    /**
     * When disabled, the event goes to the default View handling. Otherwise every event is
     * consumed, including ones this method does not act on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) {
            return super.onTouchEvent(event)
        }

        val action = event.action
        val x = event.x

        // Tap-only mode. The press sets dragging so outside updates pause, MOVE is ignored, and on
        // release the listener gets start and stop calls around a possible jump.
        if (!canMove) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = x
                    touchStartProgress = progress
                    dragging = true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                -> {
                    barListener?.onStartTrackingTouch()
                    // A release within 10 px of the press counts as a tap and moves the thumb's
                    // left edge to the press point. Example: with the thumb at x 100, progress 40,
                    // a press at 150 and 2.5 px per unit, progress becomes 40 + 20 = 60.
                    if (kotlin.math.abs((x - touchStartX).toDouble()) <= 10.0) {
                        val thumbX = thumb!!.x
                        updateProgress(
                            touchStartProgress + ((touchStartX - thumbX) / pixelsPerUnit).toInt(),
                            true,
                        )
                    }
                    dragging = false
                    barListener?.onStopTrackingTouch()
                }
            }
            return true
        }

        // Drag mode: the press notifies the listener and enlarges the thumb at once.
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = x
                touchStartProgress = progress
                barListener?.onStartTrackingTouch()
                enlargeThumb()
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                // Offset from the press point, truncated toward zero, so movement smaller than one
                // unit's width changes nothing.
                val progressDelta = ((x - touchStartX) / pixelsPerUnit).toInt()
                barListener?.onDragging()
                updateProgress(touchStartProgress + progressDelta, true)
                enlargeThumb()
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // Same tap rule as above. It also applies when a drag ends within 10 px of where
                // it started.
                if (kotlin.math.abs((x - touchStartX).toDouble()) <= 10.0) {
                    val thumbX = thumb!!.x
                    updateProgress(
                        touchStartProgress + ((touchStartX - thumbX) / pixelsPerUnit).toInt(),
                        true,
                    )
                }
                // dragging is cleared before onStopTrackingTouch, so a setProgress call made from
                // the listener is not dropped.
                dragging = false
                barListener?.onStopTrackingTouch()
                shrinkThumb()
            }
        }
        return true
    }

    fun getProgress(): Int = progress

    /**
     * Ignored when the anchor or its data is null. Otherwise it hands the data to the cache
     * drawable and redraws.
     */
    fun setAnchorData(anchorData: VideoAnchorPlayData?) {
        if (anchorData?.data == null) {
            return
        }
        cacheDrawable!!.setAnchor(anchorData.data)
        cacheView!!.invalidate()
    }

    fun setBarChangeListener(barChangeListener: BarChangeListener?) {
        barListener = barChangeListener
    }

    /**
     * Does nothing until cacheDrawable exists. A null list is stored and passed on as well.
     */
    fun setCacheProgress(cacheSegInfoList: List<CacheSegInfo>?) {
        if (cacheDrawable != null) {
            cacheSegments = cacheSegInfoList
            cacheDrawable?.setSegments(cacheSegInfoList)
            cacheView!!.invalidate()
        }
    }

    /**
     * Also toggles touchEnabled, which onTouchEvent checks first.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        touchEnabled = enabled
    }

    /**
     * Recomputes pixelsPerUnit and resizes the progress image from the current thumb x. It neither
     * moves the thumb nor reclamps progress; the next updateProgress does that.
     */
    fun setMax(mMax: Int) {
        max = mMax
        pixelsPerUnit = (trackWidth - thumbWidth).toFloat() / max
        progressParams!!.width = minOf(thumb!!.x.toInt() + thumbWidth / 2, trackWidth)
        progressView!!.layoutParams = progressParams
    }

    /**
     * A null style resets to the default PlayerSeekBarStyle before the theme is reapplied.
     */
    fun setThemeData(themeData: PlayerSeekBarStyle?) {
        this.themeData = themeData ?: PlayerSeekBarStyle()
        applyTheme()
    }

    companion object {
        /**
         * Default bar height, with half of it as the radius so the bar has fully round ends.
         */
        private val barHeightPx = ResourceUtil.getDimension(R.dimen.player_seek_bar_height).toInt()
        private val barRadiusPx = ResourceUtil.getDimension(R.dimen.player_seek_bar_height) / 2
    }

    /**
     * fromUser is true for touch-driven changes and false for setProgress and resize updates.
     */
    interface BarChangeListener {
        fun onProgressChanged(progress: Int, fromUser: Boolean)

        fun onStartTrackingTouch()

        fun onStopTrackingTouch()

        fun onDragging()
    }
}
