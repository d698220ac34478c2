/*
 * Shows the player's audio tracks in a vertical list and reports the picked track to an
 * AudioTrackSelectListener. The constructor inflates the layout and wires an AudioTrackAdapter
 * whose select callback forwards to whichever listener bindAudioTracks stored last.
 * bindAudioTracks fills the list, marks the selected track and stores the listener, while the
 * panel's size and start inset depend on whether mShowFrom is Bottom.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.alrivik.feature.video.player.ViewId

import app.sysinfo.DimenUtil

import collection.CollectionUtils
import player.audiotrack.AudioTrackAdapter
import player.audiotrack.AudioTrackDiffCallback

/**
 * 音轨面板UI
 */
class VideoAudioTrackPanel : AbstractVideoPanel {

    /**
     * The adapter lambda reads this at callback time, so rebinding changes where later selections
     * go, and while it is null selections are dropped.
     */
    private var trackSelectListener: AudioTrackSelectListener? = null

    private var guideline: Guideline? = null
    private var trackRecycler: RecyclerView? = null
    private var trackLayoutManager: LinearLayoutManager? = null
    private var trackAdapter: AudioTrackAdapter? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.video_audio_track_panel, this, true)
        id = ViewId.FULL_AUDIO_TRACK_PANEL.id
        layoutParams = FrameLayout.LayoutParams(-1,-1)
        guideline = findViewById(R.id.guideline_video_audio_track_panel_start)
        trackRecycler = findViewById(R.id.rv_video_audio_track_panel)

        // init audio track
        trackLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        trackAdapter = AudioTrackAdapter(AudioTrackDiffCallback())
        trackRecycler!!.adapter = trackAdapter
        trackRecycler!!.layoutManager = trackLayoutManager
        // With a fixed size, item changes do not resize the RecyclerView itself.
        trackRecycler!!.setHasFixedSize(true)
        val itemAnimator = trackRecycler!!.itemAnimator
        if (itemAnimator != null) {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        trackAdapter!!.setSelectListener { info, combine ->
            trackSelectListener?.onAudioTrackSelected(info, combine)
        }
    }

    fun bindAudioTracks(
        audioTracks: List<AudioTrackInfo>?,
        selectedAudioTrack: AudioTrackInfo?,
        listener: AudioTrackSelectListener?
    ) {
        // A null or empty list leaves the adapter's previous tracks in place; submitList is
        // followed by notifyDataSetChanged so every row rebinds even when the diff finds no
        // change.
        if (!CollectionUtils.isEmpty(audioTracks)) {
            trackAdapter!!.submitList(audioTracks)
            trackAdapter!!.notifyDataSetChanged()
        }
        if (!CollectionUtils.isEmpty(audioTracks) && selectedAudioTrack != null) {
            // indexOf relies on AudioTrackInfo equality and returns -1 when the track is absent,
            // which the range check skips, leaving the previous selection.
            val position: Int = audioTracks!!.indexOf(selectedAudioTrack)
            if (position < audioTracks.size && position >= 0) {
                trackAdapter!!.setSelectedIndex(position)
            }
        }
        trackSelectListener = listener
    }

    /**
     * Hands a track chosen in the list to the bound listener (AudioTrackSelectListener's target);
     * nothing happens while no listener is bound.
     */
    fun selectAudioTrack(audioTrackInfo: AudioTrackInfo, fromUser: Boolean) {
        trackSelectListener?.onAudioTrackSelected(audioTrackInfo, fromUser)
    }

    /**
     * Bottom placement is 314dp tall and full width; side placement is full height and 343dp wide.
     */
    override fun getPanelHeight(): Int =
        if (mShowFrom == ShowFrom.Bottom) DimenUtil.dp(314f) else ViewGroup.LayoutParams.MATCH_PARENT

    override fun getPanelWidth(): Int =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else DimenUtil.dp(343f)

    override fun focusContent() {
        // Start guideline inset is 30dp in bottom placement and 14dp at the sides.
        guideline!!.setGuidelineBegin(if (mShowFrom == ShowFrom.Bottom) DimenUtil.dp(30f) else DimenUtil.dp(14f))
    }

    interface AudioTrackSelectListener {
        /**
         * 选择音轨事件监听器
         *
         * @param audioTrackInfo 所选择的音轨实体信息
         */
        fun onAudioTrackSelected(audioTrackInfo: AudioTrackInfo, combine: Boolean)
    }
}
