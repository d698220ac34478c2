/*
 * Builds a control row with a play/pause button and a seek bar, and keeps both in step with a
 * PlayerControl looked up from the ComponentProvider. A tap on the button pauses or plays
 * depending on the current play state. Releasing the bar seeks to the chosen fraction of the total
 * duration. Play-state changes swap the button icon and set the time labels, while progress
 * callbacks move the bar and relabel it. Player events reach this object only after onCreate
 * registers it with the player, and onDestroy removes both registrations.
 */
package com.bririlin.scank.player.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.framework.entity.PlayState
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar
import com.alrivik.ui.resource.ResourceUtil
import app.player.listener.PlayStateChangeListener
import app.player.listener.ProgressListener
import component.provider.ComponentProvider
import app.video.VideoUtil

class StartPauseProgressComponent(
    context: Context,
    private val abilityManager: ComponentProvider
) : AbstractComponent(context), ProgressListener, PlayStateChangeListener, PlayerSeekBar.BarChangeListener {

    /**
     * Both views are assigned only in init and never reset to null, but they stay nullable, so
     * every use goes through ?.
     */
    private var playButton: ImageView? = null
    private var progressBar: PlayerTimeSeekBar? = null

    /**
     * Loaded once in init: pauseDrawable is shown while playing (a tap pauses), and playDrawable
     * is shown in every other state.
     */
    private var playDrawable: Drawable? = null
    private var pauseDrawable: Drawable? = null

    init {
        playDrawable = ResourceUtil.getDrawable("video_play.svg")
        pauseDrawable = ResourceUtil.getDrawable("video_pause.svg")

        val layout = ConstraintLayout(context)

        playButton = ImageView(context)
        // A 5dp padding inside the 40dp button leaves 30dp for the icon.
        val padding = ResourceUtil.convertDpToPixel(5f).toInt()
        playButton?.setPadding(padding, padding, padding, padding)
        // Starts with the pause icon until the first play-state change sets the real one.
        playButton?.setImageDrawable(pauseDrawable)
        // An id is required because the progress bar's constraints below refer to playButton.id,
        // and ConstraintLayout cannot anchor to a view without one.
        playButton?.setId(View.generateViewId())
        val playBtnLayoutParams = ConstraintLayout.LayoutParams(
            ResourceUtil.convertDpToPixel(40f).toInt(),
            ResourceUtil.convertDpToPixel(40f).toInt()
        )
        playBtnLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        playBtnLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layout.addView(playButton, playBtnLayoutParams)

        progressBar = PlayerTimeSeekBar(
            context,
            ResourceUtil.convertDpToPixel(6.0f).toInt(),
            ResourceUtil.convertDpToPixel(6.0f).toFloat()
        )
        progressBar?.setId(View.generateViewId())
        // A max of 100 makes the bar a percentage scale; the progress callbacks and
        // onStopTrackingTouch convert between it and durations.
        progressBar?.setMax(100)
        progressBar?.setProgress(0)
        progressBar?.setEnabled(true)
        val progressBarLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The bar spans from the button's right edge to the parent's right edge, and tying its top
        // and bottom to the button centres it vertically on the button.
        progressBarLayoutParams.leftToRight = playButton!!.id
        progressBarLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        progressBarLayoutParams.topToTop = playButton!!.id
        progressBarLayoutParams.bottomToBottom = playButton!!.id
        layout.addView(progressBar, progressBarLayoutParams)
        // This listener is set here and cleared only in onDestroy.
        progressBar?.setBarChangeListener(this)
        playButton?.setOnClickListener(this::onPlayButtonClick)

        getContentView().addView(
            layout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    /**
     * PLAYING pauses, and PAUSE or COMPLETED calls play(). READY, BUFFERING, ERROR, UNKNOWN, or a
     * null state when no PlayerControl exists, leave the tap without effect.
     */
    private fun onPlayButtonClick(view: View) {
        val state = getPlayerAbility()?.playState
        if (state == PlayState.PLAYING) {
            getPlayerAbility()?.pause()
        } else if (getPlayerAbility()?.playState == PlayState.PAUSE || getPlayerAbility()?.playState == PlayState.COMPLETED) {
            getPlayerAbility()?.play()
        }
    }

    /**
     * Looked up on every call rather than cached. It is null when the provider has no
     * PlayerControl, and every caller then does nothing.
     */
    private fun getPlayerAbility(): PlayerControl? {
        return abilityManager.getComponent(PlayerControl::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        // Registers this object both as a play listener and as a play callback; onDestroy removes
        // both.
        val abilities = getPlayerAbility()
        abilities?.addPlayListener(this)
        val playerAbility = getPlayerAbility()
        playerAbility?.addPlayCallback(this)
    }

    /**
     * Besides leaving the player, this clears the bar listener set in init.
     */
    override fun onDestroy() {
        val abilities = getPlayerAbility()
        abilities?.removePlayListener(this)
        val playerAbility = getPlayerAbility()
        playerAbility?.removePlayCallback(this)
        progressBar?.setBarChangeListener(null)
    }

    override fun onPlayStateChange(lastState: PlayState, newState: PlayState) {
        when (newState) {
            PlayState.READY -> {
                val ability = getPlayerAbility()
                val totalDuration = ability?.totalDuration ?: 0L
                // The threshold is 3,600,000 (60*60*1000) and is passed as setTimeLabels' third
                // argument. With no player, totalDuration falls back to 0, so both labels show
                // formatDuration(0).
                val isLongVideo = totalDuration >= 60 * 60 * 1000L
                progressBar?.setTimeLabels(
                    VideoUtil.formatDuration(0L),
                    VideoUtil.formatDuration(totalDuration),
                    isLongVideo
                )
            }
            // The pause icon matches onPlayButtonClick, where a tap in PLAYING pauses.
            PlayState.PLAYING -> {
                playButton?.setImageDrawable(pauseDrawable)
            }
            else -> {
                // Every other state, including BUFFERING and ERROR, ends with the play icon;
                // COMPLETED also pins the bar first.
                if (newState == PlayState.COMPLETED) {
                    val ability1 = getPlayerAbility()
                    if (ability1 != null) {
                        // playback finished: fill the bar completely
                        val progress = ability1.totalDuration.toFloat() / ability1.totalDuration.toFloat()
                        // total/total is 1.0 for any nonzero total, giving 100. A zero total gives
                        // NaN, which toInt() turns into 0.
                        progressBar?.setProgress((progress * 100f).toInt())
                    }
                }
                playButton?.setImageDrawable(playDrawable)
            }
        }
    }

    /**
     * The bar is not acted on while it moves; the seek happens once, in onStopTrackingTouch.
     */
    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
        // nop
    }

    override fun onStartTrackingTouch() {

    }

    override fun onStopTrackingTouch() {
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val progressBar = progressBar
        if (progressBar != null) {
            // Example: with the bar at 40, progress is 0.4, and a totalDuration of 90,000 gives a
            // seekTs of 36,000; toLong truncates any fraction.
            val progress = progressBar.getProgress().toFloat() / 100f
            val ability = getPlayerAbility()
            if (ability != null) {
                val seekTs = (ability.totalDuration * progress).toLong()
                ability.seek(seekTs)
            }
        }
    }

    override fun onProgressChanged(newDuration: Long, totalDuration: Long) {
        // Example: 30,000 of 120,000 gives 0.25, so the bar is set to 25. toInt truncates, so
        // 0.999 becomes 99, and only the COMPLETED branch sets 100.
        val progress = newDuration.toFloat() / totalDuration.toFloat()
        progressBar?.setProgress((progress * 100f).toInt())

        // This uses the same threshold as the READY branch, so the long-format flag stays the same
        // between READY and playback updates.
        val isLongVideo = totalDuration >= 60 * 60 * 1000L
        progressBar?.setTimeLabels(
            VideoUtil.formatDuration(newDuration),
            VideoUtil.formatDuration(totalDuration),
            isLongVideo
        )
    }
}
