/*
 * Builds the horizontal bottom control bar of a floating mini player. From left to right it holds
 * a play button, a live label and refresh button that start hidden, a seek bar that fills the
 * remaining width, a fullscreen button, and a mute button that starts hidden. The init block
 * creates every child, so the lateinit properties are set before any method can run. Callers
 * switch between on-demand and live modes with setLive, change the mute icon with setMuted, and
 * send position and duration text through setTextContent, which writes into the seek bar's own
 * time labels.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView

import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoUtil

class FloatingMiniBottomBarView(context: Context) : LinearLayout(context) {

    lateinit var playButton: ImageView

    lateinit var mLiveTextLabel: TextView

    lateinit var refreshButton: ImageView

    lateinit var seekBar: PlayerTimeSeekBar

    lateinit var fullScreenBtn: ImageView

    lateinit var muteButton: ImageView

    /**
     * Reads straight through to seekBar, so it is only usable after init and is nullable only
     * because the seek bar's label is.
     */
    val leftTimeLabel: TextView?
        get() = seekBar.leftTimeLabel

    val rightTimeLabel: TextView?
        get() = seekBar.rightTimeLabel

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        val horizontalPadding = DimenUtil.dpToPx(2f)
        setPadding(horizontalPadding, 0, horizontalPadding, DimenUtil.dpToPx(4f))
        playButton = createButton(ViewId.MINI_BOTTOM_PLAY_BTN.id, "video_play.svg")
        addView(playButton)
        val textSize = ResourceUtil.dpToPx(getContext(), 12f).toFloat()
        mLiveTextLabel = TextView(getContext()).also {
            it.text = ResourceUtil.getString(R.string.video_play_live_label)
            it.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            it.setTextColor(Color.WHITE)
            it.setSingleLine()
            // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height, so the label fills the bar's
            // height and CENTER_VERTICAL lines its text up with the buttons.
            addView(it, LayoutParams(-2, -1))
            it.visibility = View.GONE
        }
        refreshButton = createButton(ViewId.MINI_BOTTOM_REFRESH_BTN.id, "video_refresh.svg")
        addView(refreshButton)
        refreshButton.visibility = View.GONE
        // Starts disabled at 0 of 100. Zero width with weight 1 makes it take all the width left
        // by the fixed 44dp buttons.
        seekBar = PlayerTimeSeekBar(getContext(), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(3f).toFloat()).also {
            it.setMax(100)
            it.setProgress(0)
            it.isEnabled = false
            addView(it, LayoutParams(0, -2).apply {
                weight = 1f
            })
        }
        fullScreenBtn = createButton(ViewId.MINI_BOTTOM_FULLSCREEN_BTN.id, "video_fullscreen2.png")
        addView(fullScreenBtn)
        muteButton = createButton(ViewId.MINI_BUTTON_MUTE_BTN.id, "video_volume_bottom.svg")
        muteButton.visibility = View.GONE
        addView(muteButton)
    }

    /**
     * Each button is a 44dp square with 10dp padding on every side, which leaves 24dp for the
     * icon. The id ties it to its ViewId entry.
     */
    private fun createButton(id: Int, res: String): ImageView {
        val padding = DimenUtil.dpToPx(10f)
        val size = DimenUtil.dpToPx(44f)
        return PressEffectImageView(getContext()).apply {
            setImageDrawable(ResourceUtil.getDrawable(res))
            setPadding(padding, padding, padding, padding)
            setId(id)
            layoutParams = LayoutParams(size, size)
        }
    }

    /**
     * Only swaps the icon. The button's visibility is left as it is, and init sets it to GONE.
     */
    fun setMuted(mute: Boolean) {
        muteButton.setImageDrawable(
            ResourceUtil.getDrawable(
                if (mute) "video_volume_bottom_mute.svg"
                else "video_volume_bottom.svg"
            )
        )
    }

    /** Shows the position and the duration (both in ms) in the seek bar's time labels. */
    fun setTextContent(position: Int, duration: Int) {
        // Hours are shown (and the wider labels used) once the video is an hour or longer.
        val withHours = duration >= 3600 * 1000
        // Both labels share the same flag, so a 5-minute position in a 90-minute video is also
        // formatted with hours.
        seekBar.setTimeLabels(
            CloudVideoUtil.formatDuration(position.toLong(), withHours),
            CloudVideoUtil.formatDuration(duration.toLong(), withHours),
            withHours
        )
    }

    /**
     * 设置资源是否直播
     *
     * @param isLive 是否是直播源, true 是直播流， false 是一般点播流。
     */
    fun setLive(isLive: Boolean) {
        // INVISIBLE keeps the seek bar's weighted space, so the fullscreen button stays at the
        // right edge while the label and refresh button appear before it.
        if (isLive) {
            // 直播
            seekBar.visibility = View.INVISIBLE
            mLiveTextLabel.visibility = View.VISIBLE
            refreshButton.visibility = View.VISIBLE
        } else {
            seekBar.visibility = View.VISIBLE
            // GONE takes the label and refresh button out of the layout, so the seek bar gets
            // their width back.
            mLiveTextLabel.visibility = View.GONE
            refreshButton.visibility = View.GONE
        }
    }
}
