/*
 * Inflates a 50dp-tall row for an audio-track panel and shows one track's language name. The row's
 * guideline insets and selection background change with screen orientation. After construction, a
 * caller sets the track with setAudioTrackInfo and picks the orientation with setScreenPortrait.
 * The highlight is then toggled through setSelected, which only shows or hides the selection
 * image.
 */
package com.alrivik.feature.player.ui.view.audiotrack

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import audiotrack.AudioTrackFormatter
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class VideoAudioTackItemView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Filled from the inflated layout in init; the setters below dereference these with !!, so the
     * layout must contain these ids.
     */
    private var startGuideline: Guideline?
    private var endGuideline: Guideline?

    private var selectBg: ImageView?
    private var titleView: TextView?

    init {
        // Inflates into this view itself, so the layout's views become its children and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.video_audio_track_panel_item, this)

        val unit = ResourceUtil.unitSize
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(50f)
        )
        // Sets a default of full width and 50dp height; a parent that adds the view with its own
        // params replaces these.
        setLayoutParams(layoutParams)

        startGuideline =
            findViewById(R.id.guideline_video_audio_track_panel_item_start)
        endGuideline =
            findViewById(R.id.guideline_video_audio_track_panel_item_end)
        selectBg = findViewById(R.id.iv_video_audio_track_panel_item_select_bg)
        titleView = findViewById(R.id.tv_video_audio_track_panel_item_title)
    }

    fun setAudioTrackInfo(audioTrackInfo: AudioTrackInfo) {
        val showName = AudioTrackFormatter.getAudioTrackLanguageName(audioTrackInfo)
        titleView!!.text = showName
    }

    /**
     * Portrait uses a 30dp inset on both sides, and landscape uses 14dp at the start and 10dp at
     * the end. Each orientation has its own selection drawable, and init sets neither, so call
     * this before the row is shown and again whenever orientation changes.
     */
    fun setScreenPortrait(screenPortrait: Boolean) {
        val unit = ResourceUtil.unitSize
        if (screenPortrait) {
            startGuideline!!.setGuidelineBegin(DimenUtil.dp(15f * 2))
            endGuideline!!.setGuidelineEnd(DimenUtil.dp(15f * 2))
            selectBg!!.background =
                ResourceUtil.getDrawable(R.drawable.video_panel_item_select_portrait_bg)
        } else {
            startGuideline!!.setGuidelineBegin(DimenUtil.dp(7f * 2))
            endGuideline!!.setGuidelineEnd(DimenUtil.dp(5f * 2))
            selectBg!!.background =
                ResourceUtil.getDrawable(R.drawable.video_panel_item_select_landscape_bg)
        }
    }

    /**
     * Does not call super, so View's own selected state is left as it was; only the selection
     * image changes, and INVISIBLE keeps its space in the layout.
     */
    override fun setSelected(selected: Boolean) {
        selectBg!!.visibility = if (selected) VISIBLE else INVISIBLE
    }

}
