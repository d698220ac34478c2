/*
 * Inflates a titled vertical seek bar with a description line and sets its range, either as a
 * fixed number of steps or as a maximum of 100. It hands the progress-to-label function to a
 * SeekBarTextListener. setProgress defers the value until the bar has been laid out.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.feature.player.subtitle.view.VideoSubtitleVerticalSeekBar

class VideoSubtitlePanelSettingSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField
    val seekBar: VideoSubtitleVerticalSeekBar
    @JvmField
    val descView: TextView

    init {
        View.inflate(context, R.layout.video_subtitle_panel_setting_seek_bar, this)
        seekBar = findViewById(R.id.v_seek_bar)
        descView = findViewById(R.id.tv_desc)
    }

    fun render(
        title: String,
        listener: (Int) -> String,
        segment: Int = 0
    ) {
        findViewById<TextView>(R.id.tv_title).text = title
        val seekBar = seekBar
        // Stepped mode: a segment of 4 gives positions 1 to 4 with section marks. Otherwise only
        // the maximum is set.
        if (segment > 0) {
            seekBar.max = segment
            seekBar.drawSection = true
            seekBar.minProgress = 1
        } else {
            seekBar.max = 100
        }
        seekBar.setOnSeekBarChangeListener(SeekBarTextListener(this, listener))
    }

    fun setProgress(progress: Int) {
        // before the first layout the progress is applied on the next pre-draw pass
        if (seekBar.height == 0) {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    seekBar.setProgress(progress)
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }

            })
        } else {
            seekBar.progress = progress
        }
    }

    val textDesc: String
        get() = descView.text.toString()
}
