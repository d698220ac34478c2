/*
 * Wraps a VideoViewAdapter to give play, pause, seek, speed and URL control, and turns the
 * player's media events into PlayState changes. Callbacks in mediaEventListener assign mPlayState,
 * and its delegate decides whether the change is kept. The delegate also notifies state listeners
 * and starts or stops a repeating timer that pushes position and duration to progress listeners.
 * The flags ready, started and userPaused are shared between the control calls, the event
 * callbacks and the delegate, so changing one path can alter the others.
 */
package com.bririlin.scank.player.abilities

import android.text.TextUtils
import app.observable.ObservableProperty
import app.player.listener.PlayStateChangeListener
import app.player.listener.ProgressListener
import app.video.VideoUtil
import com.MelvaLor.Apollo.ApolloSDK
import com.bririlin.scank.player.framework.entity.PlayState
import com.bririlin.scank.player.framework.entity.VideoScaleMode
import com.bririlin.scank.player.util.PlayerTimer
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.video.MediaPlayerListenerBase
import com.alrivik.feature.video.VideoViewAdapter
import com.alrivik.feature.video.constant.VideoConstant
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper
import video.settings.PlayerOptionHelper
import player.trace.PlayerTrace
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job

class BasicCtrlAbility : AbstractCtrlAbility() , PlayerControl {
    private var videoView: VideoViewAdapter? = null
    private var timerJob: Job? = null
    /**
     * Built on first access, with no locking because of LazyThreadSafetyMode.NONE.
     */
    private val timer: Lazy<PlayerTimer> = lazy (LazyThreadSafetyMode.NONE, PlayerTimerFactory())
    /**
     * CopyOnWriteArrayList lets the dispatch loops walk a snapshot, so a listener may add or
     * remove listeners from inside its own callback without breaking the loop.
     */
    private val playStateListenerHolder: Lazy<CopyOnWriteArrayList<PlayStateChangeListener>> =
        lazy (LazyThreadSafetyMode.NONE, CopyOnWriteListFactory())
    private val progressListenerHolder: Lazy<CopyOnWriteArrayList<ProgressListener>> =
        lazy (LazyThreadSafetyMode.NONE, ListenerListFactory())
    private var url: String? = null
    /**
     * The last position and duration sent to progress listeners; the timer compares each tick
     * against them so unchanged ticks send nothing.
     */
    private var lastPosition: Long = 0
    private var lastDuration: Long = 0
    /**
     * The begin-time option is written only on the first play call for the life of this object;
     * setUrl does not clear this flag.
     */
    private var beginTimeSent = false
    /**
     * Set when READY is first seen and never cleared here; until then the delegate rejects every
     * state change except ERROR.
     */
    private var ready = false
    /**
     * Records a caller-requested pause, so the next play resumes rather than starts, and the end
     * of buffering reports PAUSE instead of PLAYING.
     */
    private var userPaused = false
    private var started = false
    /**
     * Every assignment goes through PlayStateObserver.beforeChange, which may reject it, so
     * reading this right after assigning can still give the old state.
     */
    private var mPlayState : PlayState by PlayStateObserver(PlayState.UNKNOWN, this)

    //listener
    private val playStateListeners: CopyOnWriteArrayList<PlayStateChangeListener>
        get() = playStateListenerHolder.value

    private fun dispatchPlayStateChange(oldState: PlayState, newState: PlayState) {
        if (playStateListeners.isNotEmpty()) {
            for (listener in playStateListeners) {
                listener.onPlayStateChange(oldState, newState)
            }
        }
    }

    private val progressListeners: CopyOnWriteArrayList<ProgressListener>
        get() = progressListenerHolder.value

    /**
     * Called by the timer only when position or duration changed, and once on COMPLETED with
     * position set equal to duration.
     */
    private fun dispatchProgress(position: Long, duration: Long) {
        if (progressListeners.isNotEmpty()) {
            for (listener in progressListeners) {
                listener.onProgressChanged(position, duration)
            }
        }
    }

    // 播放倍速
    private var curSpeed = 1.0f
    private var minSpeed = 1.0f
    private var maxSpeed = 1.0f
    private var playSpeedEnabled = false

    /**
     * With speed control off, both bounds are 1.0, so setPlaySpeed clamps every request to 1.0;
     * with it on, the bounds come from PlaySpeedConfig and PlaySpeedHelper. curSpeed starts at 1.0
     * either way.
     */
    init {
        var defaultSpeed = 1.0f
        playSpeedEnabled = VideoUtil.isPlaySpeedEnabled()
        if (playSpeedEnabled) {
            maxSpeed = PlaySpeedHelper.getAvailableMaxSpeed().speed
            defaultSpeed = PlaySpeedConfig.SPEED_0.speed
        } else {
            maxSpeed = 1.0f
        }
        minSpeed = defaultSpeed
    }

    fun setVideoView(videoView: VideoViewAdapter?) {
        this.videoView = videoView
    }

    /**
     * The when covers every VideoScaleMode, so a new enum value fails to compile until it is
     * mapped; with no view set the call does nothing.
     */
    fun setScaleMode(scaleMode: VideoScaleMode) {
        videoView?.setScaleMode(
            when (scaleMode) {
                VideoScaleMode.FIT -> VideoConstant.VideoScaleMode.FIT
                VideoScaleMode.FIT_WITH_STRETCH -> VideoConstant.VideoScaleMode.FIT_WITH_STRETCH
                VideoScaleMode.FIT_WITH_CROPPING -> VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
            }
        )
    }

    /**
     * A listener already in the list is ignored, so it is never notified twice per change.
     */
    override fun addPlayCallback(listener: PlayStateChangeListener) {
        if (!playStateListeners.contains(listener)) {
            playStateListeners.add(listener)
        }
    }

    override fun addPlayListener(listener: ProgressListener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener)
        }
    }

    override fun getCurPlaySpeed(): Float {
        return curSpeed
    }

    /**
     * Returns the playback position, not a length, and returns 0 while no view is set.
     */
    override fun getCurrentDuration(): Long {
        return (videoView?.currentPosition ?: 0).toLong()
    }

    override fun getMaxPlaySpeed(): Float {
        return maxSpeed
    }

    override fun getMinPlaySpeed(): Float {
        return minSpeed
    }

    override fun getPlayState(): PlayState {
        return mPlayState
    }

    override fun getTotalDuration(): Long {
        return (videoView?.duration ?: 0).toLong()
    }

    override fun isPlaying(): Boolean {
        // isPlaying reports the PlayState held here and isReady reports whether the player has
        // been prepared.
        return mPlayState == PlayState.PLAYING
    }

    override fun isReady(): Boolean {
        return ready
    }

    override fun removePlayListener(listener: ProgressListener) {
        progressListeners.remove(listener)
    }

    /**
     * Cancels the running interval job and the timer, then drops all listeners; reading
     * timer.value here builds the timer if it was never used.
     */
    override fun onDestroy() {
        ULog.i(TAG, "onDestroy")
        timerJob?.cancel()
        timer.value.cancel()
        playStateListeners.clear()
        progressListeners.clear()
    }

    override fun removePlayCallback(listener: PlayStateChangeListener) {
        playStateListeners.remove(listener)
    }

    /**
     * Only asks the view to pause; mPlayState becomes PAUSE later, when onPause arrives.
     */
    override fun pause() {
        userPaused = true
        started = false
        videoView?.pause()
    }

    /**
     * Chooses one of three paths: after pause or in PAUSE it resumes; on the first call after a
     * new URL it starts the view and opens a trace session; a repeat call while started does
     * nothing.
     */
    override fun play() {
        if (!beginTimeSent) {
            beginTimeSent = true
            // The option value is the Apollo clock time in milliseconds, as a string.
            PlayerOptionHelper.setStringOption(
                videoView,
                "rw.instance.set_play_begin_time_ms",
                ApolloSDK.getApolloTimeMs().toString() + ""
            )
        }
        if (mPlayState == PlayState.PAUSE || userPaused) {
            userPaused = false
            videoView?.resume()
        } else {
            // The started flag keeps repeated play calls from starting the view twice; it is
            // cleared by pause, ERROR, COMPLETED or a new URL.
            if (!started) {
                started = true
                videoView?.start()
                PlayerTrace.startSession(mapOf("url" to (url ?: "")))
            }
        }

    }

    /**
     * Long.toInt keeps only the low 32 bits, so a position above Int.MAX_VALUE wraps around.
     */
    override fun seek(duration: Long) {
        videoView?.seekTo(duration.toInt())
    }

    /**
     * Clamps the request to the bounds. For example, with bounds 1.0 and 2.0, a request of 3.0
     * becomes 2.0 and 0.5 becomes 1.0. curSpeed is updated even when no view is set.
     */
    override fun setPlaySpeed(speed: Float) {
        var newSpeed = speed
        if (newSpeed < minSpeed) {
            newSpeed = minSpeed
        }
        if (newSpeed > maxSpeed) {
            newSpeed = maxSpeed
        }
        curSpeed = newSpeed
        videoView?.setOption("rw.instance.set_playback_speed", newSpeed.toString())
    }

    /**
     * Ignored when no view is set or the URL is empty, and also when it equals the current URL. A
     * new URL stops any previous one, resets started and userPaused, and opens the video.
     */
    override fun setUrl(videoUrl: String?) {
        if ( videoView == null || TextUtils.isEmpty(videoUrl) )
            return
        ULog.i(TAG, "setUrl called,oldUrl=${this.url}" + ", newUrl = $videoUrl")
        if ( !TextUtils.isEmpty(videoUrl) && !TextUtils.equals(this.url , videoUrl) ) {
            if (!TextUtils.isEmpty(this.url)) {
                videoView?.stop()
            }
            this.url = videoUrl
            started = false
            userPaused = false
            // Before READY has ever been seen, the delegate rejects this assignment, so the
            // earlier state remains.
            mPlayState = PlayState.UNKNOWN
            videoView?.openVideo(videoUrl, null)
        }
    }

    /**
     * Cancels any earlier job first so only one interval runs. Each tick reads position and
     * duration and dispatches only when either one differs from the last values sent.
     */
    private fun startProgressTimer() {
        timerJob?.cancel()
        timerJob = timer.value.startInterval {
            val curProgress = currentDuration
            val curDuration = totalDuration
            if (curProgress != lastPosition || curDuration != lastDuration) {
                lastPosition = curProgress
                lastDuration = curDuration
                dispatchProgress(curProgress, curDuration)
            }
        }

    }

    private fun stopProgressTimer() {
        timerJob?.cancel()
    }

    /**
     * The callbacks only assign mPlayState and trace; the listener dispatch and the timer start or
     * stop happen in the delegate.
     */
    val mediaEventListener = object : MediaPlayerListenerBase.MediaEventListener {
        override fun onBufferingUpdate(percent: Int) {
        }
        override fun onCompletion() {
            mPlayState = PlayState.COMPLETED
            VideoUtil.trySetOption(videoView, "rw.instance.collect_stat", "1")
        }
        // ERROR is the one state the delegate keeps and dispatches even before READY. This
        // callback always returns true.
        override fun onError(what: Int, extra: Int, errorMsg: String): Boolean {
            mPlayState = PlayState.ERROR
            PlayerTrace.tracePlayState(
                PlayState.ERROR,
                mapOf(
                    "playState" to "ERROR",
                    "what" to what.toString(),
                    "extra" to extra.toString()
                )
            )
            return true
        }
        override fun onInfo(
            what: Int,
            extra: Int,
            extra2: Long,
            extra3: String?,
            map: HashMap<String, String>?
        ): Boolean {
            // info codes reported by the player
            when (what) {
                // Info 702 ends buffering; if the player was prepared and the user has not paused,
                // play is called again so a start requested while buffering goes through.
                702 -> {
                    // If the user paused during buffering, the state becomes PAUSE and the timer
                    // stays stopped. Otherwise PLAYING starts the progress timer.
                    mPlayState = if (userPaused) PlayState.PAUSE else PlayState.PLAYING
                    if (ready && !userPaused) {
                        play()
                    }
                }
                // Sets BUFFERING, which stops the progress timer once the player is ready.
                701 -> {
                    mPlayState = PlayState.BUFFERING
                }
                601 -> {
                    mPlayState = PlayState.ERROR
                    PlayerTrace.tracePlayState(
                        PlayState.ERROR,
                        mapOf(
                            "playState" to "ERROR",
                            "what" to what.toString(),
                            "extra" to extra.toString(),
                            "extra2" to extra2.toString(),
                            "extra3" to extra3.toString()
                        )
                    )
                }
                else -> {
                }
            }
            // Returns false for every info code, including the three handled above.
            return false
        }
        override fun onPause() {
            mPlayState = PlayState.PAUSE
        }
        // Width, height and bufferTime are not used; the READY state makes the delegate set ready.
        override fun onPrepared(width: Int, height: Int, bufferTime: Int) {
            mPlayState = PlayState.READY
        }
        override fun onStart() {
            mPlayState = PlayState.PLAYING
        }
    }

    /**
     * This is a vetoable delegate: returning false from beforeChange drops the new value. So
     * before READY has been seen, every state change except ERROR is thrown away and mPlayState
     * keeps its old value.
     */
    private class PlayStateObserver(value: PlayState, private val ability: BasicCtrlAbility): ObservableProperty<PlayState>(value) {
        /**
         * Traces a few cases. When the value is unchanged, it returns false and nothing happens.
         * PLAYING before ready is traced but not dispatched, and it is rejected. READY sets ready
         * first, so READY itself is dispatched and kept, and the timer is stopped. COMPLETED
         * clears started, stops the timer and sends progress (total, total).
         */
        override fun beforeChange(
            property: KProperty<*>,
            oldValue: PlayState,
            newValue: PlayState
        ): Boolean {
            var intercept = false
            if (oldValue != newValue) {
                ULog.i(TAG, "onPlayStateChange called,oldState=$oldValue, newState = $newValue")
                // Set before the dispatch check, so the READY change is itself delivered to
                // listeners.
                if (newValue == PlayState.READY) {
                    ability.ready = true
                }
                if (newValue == PlayState.ERROR || newValue == PlayState.COMPLETED) {
                    // started is cleared even when this change is then rejected, so a later play
                    // can start the view again.
                    ability.started = false
                }
                if (ability.ready || newValue == PlayState.ERROR) {
                    ability.dispatchPlayStateChange(oldValue, newValue)
                    if (newValue == PlayState.PLAYING) {
                        ability.startProgressTimer()
                    } else {
                        ability.stopProgressTimer()
                        if (newValue == PlayState.COMPLETED) {
                            ability.dispatchProgress(
                                ability.totalDuration,
                                ability.totalDuration
                            )
                        }
                    }
                }
                // ERROR is skipped here because onError and info 601 already trace it along with
                // their codes.
                if (newValue != PlayState.ERROR) {
                    PlayerTrace.tracePlayState(newValue, mapOf("playState" to newValue.name))
                }
                intercept = ability.ready || newValue == PlayState.ERROR
            }
            return intercept
        }

    }

    companion object {
        const val TAG = "BasicCtrlAbility"
    }

}
