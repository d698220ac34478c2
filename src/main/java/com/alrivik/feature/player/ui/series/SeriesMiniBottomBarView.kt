/*
 * Builds a compact player control bar in code, adding a play icon, a stretching progress bar, a
 * bold white speed label and a full-screen icon from left to right. The four child views are
 * public lateinit properties. All four are assigned inside init, so callers can attach listeners
 * and update progress once construction returns. Both icons come from one helper, which gives them
 * the same square size and padding.
 */
package com.alrivik.feature.player.ui.series

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView

class SeriesMiniBottomBarView(context: Context) : LinearLayout(context) {

    lateinit var playButton: ImageView
    lateinit var seekBar: PlayerTimeSeekBar
    lateinit var speedText: TextView
    lateinit var fullScreenBtn: ImageView

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        val horizontalMargin = DimenUtil.dp(2f)
        val bottomMargin = DimenUtil.dp(4f)
        setPadding(horizontalMargin, 0, horizontalMargin, bottomMargin)


        playButton = createIconButton(ViewId.SERIES_MINI_BOTTOM_PLAY_BTN.id, "video_play.svg")
        addView(playButton)

        // The bar starts at 0 of 100 and is disabled, so touches cannot move it until other code
        // enables it.
        seekBar = PlayerTimeSeekBar(context, DimenUtil.dp(4f), DimenUtil.dp(3f).toFloat())
        seekBar.setMax(100)
        seekBar.setProgress(0)
        seekBar.isEnabled = false
        // A zero width with weight 1 makes the seek bar take whatever width the fixed-size icons
        // and label leave over.
        val seekBarLp = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        )
        seekBarLp.weight = 1f
        addView(seekBar, seekBarLp)

        speedText = TextView(context).apply {
            text = ResourceUtil.getString(R.string.video_play_speed)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER_VERTICAL
            // ResourceUtil.sp already returns pixels, so the unit is PX to keep the size from
            // being scaled a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(
                    context,
                    13f
                )
            )
            setTextColor(Color.WHITE)
            setSingleLine()
            setPadding(DimenUtil.dp(10f), 0, DimenUtil.dp(8f), 0)
        }
        addView(
            speedText,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
        )

        fullScreenBtn = createIconButton(
            ViewId.SERIES_MINI_BOTTOM_FULLSCREEN_BTN.id,
            "video_fullscreen2.png"
        )
        addView(fullScreenBtn)
    }

    /**
     * Each button is a 44 dp square with 10 dp padding on every side, which leaves a 24 dp area
     * (44 − 2 × 10) for the icon.
     */
    private fun createIconButton(id: Int, icon: String): ImageView {
        val dp10 = DimenUtil.dp(10f)

        val mini_play_btn_size = DimenUtil.dp(44f)
        val imageView = PressEffectImageView(context)
        imageView.setImageDrawable(ResourceUtil.getDrawable(icon))
        imageView.setPadding(dp10, dp10, dp10, dp10)
        imageView.id = id
        imageView.layoutParams = LayoutParams(mini_play_btn_size, mini_play_btn_size)
        return imageView
    }

}
