/*
 * Wraps an Apollo MediaPlayer as an AudioPlayer named by its contextId. The constructor sets
 * player options and the initial speed and volume, then loads the data source and starts async
 * preparation on a main-thread coroutine. Play-state updates come in through setPlayState into a
 * vetoable property. Until PREPARED arrives, every update is rejected and play requests are only
 * remembered. After that, PLAYING starts a 500 ms progress ticker and any other state stops it.
 * destroy tears down the player, ticker, data source and scope.
 */
package com.alrivik.webcore.audio.player.internal

import android.content.Context
import com.uc.apollo.media.MediaPlayer
import com.uc.apollo.media.base.MediaPlayerID
import com.alrivik.webcore.audio.player.internal.entity.AudioPlayState
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.audio.jsapi.AudioContextEventReporter
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import listener.MediaPlayerListener
import applog.AppLog
import media.AudioPlayer
import jalnotec.JalnoTecCreateOption

/**
 * JalnoTec 播放器
 */
class ApolloJalnoTecPlayer(
    private val context: Context,
    private val contextId: String,
    private val option: JalnoTecCreateOption,
) : AudioPlayer {

    private val TAG = "ApolloJalnoTecPlayer"

    private val mediaPlayer: MediaPlayer = MediaPlayer.create(false, MediaPlayerID.nextFakeDomID())
    private val progressReporter = AudioContextEventReporter(contextId)
    /**
     * SupervisorJob keeps one failing child from cancelling the scope; destroy cancels it.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // a state change only takes effect once the player is prepared
    private var mPlayState: AudioPlayState by Delegates.vetoable(AudioPlayState.IDLE) { _, oldValue, newValue ->
        if (newValue == AudioPlayState.PREPARED) {
            prepared = true
            if (playPending) {
                play()
            }
        }
        if (prepared) {
            AppLog.logger.info(TAG, "onPlayStateChanged: $oldValue -> $newValue")
            // Repeating the current state is accepted but neither reported nor allowed to touch
            // the ticker.
            if (oldValue != newValue) {
                if (newValue == AudioPlayState.PLAYING) {
                    startTimer()
                } else {
                    stopTimer()
                }
                progressReporter.onPlayStateChanged(this, newValue)
            }
        }

        prepared
    }
    val duration: Int
        get() = mediaPlayer.duration

    /**
     * Last speed requested through setSpeed; play() compares it with the option's starting speed.
     */
    private var speed: Float = 1.0F

    /**
     * Volatile, so a flag written on one thread is seen by play() running on another.
     */
    @Volatile
    private var prepared: Boolean = false

    @Volatile
    private var playPending: Boolean = false

    private var disposable: Disposable? = null

    override fun getName(): String = contextId

    init {
        mediaPlayer.setListener(MediaPlayerListener(this))
        mediaPlayer.setOption("rw.instance.audio_nograph", "1")
        mediaPlayer.setOption("rw.instance.add_stat", "b_type=" + option.bType)
        mediaPlayer.setOption("rw.instance.enable_audio_mode", "1")
        mediaPlayer.setOption("rw.instance.ext_info", "|v:" + UUID.randomUUID().toString())
        mediaPlayer.setOption("rw.instance.config_dest_url", "0")
        // Speed and volume are set before any data source exists.
        setSpeed(option.playbackSpeed)
        setVolume(option.volume, option.volume)
        val dataSource = option.dataSource
        // Runs on the main dispatcher after the constructor returns; prepareAsync finishes later,
        // and the PREPARED state is what unblocks play().
        scope.launch {
            mediaPlayer.setDataSource(context, dataSource.resolveUri())
            mediaPlayer.prepareAsync()
        }
    }

    private fun onTimerTick(l: Long) {
        progressReporter.reportTimeUpdate(mediaPlayer.currentPosition, duration)
    }

    private fun onTimerError(throwable: Throwable) {
        AppLog.logger.error(TAG, "startTimer called", throwable)
    }

    /**
     * The earlier subscription is disposed first so two tickers never run at once. The first tick
     * fires 500 ms after start, so after 1.2 s of playback two progress reports have gone out.
     */
    private fun startTimer() {
        disposable?.dispose()
        disposable = Flowable.interval(500L, 500L, TimeUnit.MILLISECONDS)
            .subscribe(
                { l -> onTimerTick(l) },
                { throwable -> onTimerError(throwable) }
            )
    }

    private fun stopTimer() {
        disposable?.dispose()
    }

    /**
     * Stops and releases the player before disposing the ticker, then cleans up the data source
     * and cancels any load still running.
     */
    override fun destroy() {
        mediaPlayer.stop()
        mediaPlayer.release()
        mediaPlayer.destroy()
        disposable?.dispose()
        option.dataSource.cleanup()
        scope.cancel("release")
    }

    override fun pause() {
        // Cancels a play() that was made before preparation, so PREPARED will not start playback.
        playPending = false
        mediaPlayer.pause()
    }

    override fun play() {
        // Before preparation this only records the intent; the vetoable block calls play() again
        // when PREPARED arrives.
        if (!prepared) {
            playPending = true
        } else {
            // check speed
            if (option.playbackSpeed != speed) {
                setSpeed(speed)
            }
            // check volume
            val volume = mediaPlayer.volume
            // Only the left channel is compared with the option's volume; when they differ, both
            // current channel values are written back.
            if (option.volume != volume[0]) {
                setVolume(volume[0], volume[1])
            }
            mediaPlayer.start()
        }
    }

    override fun seekTo(_time: Int) {
        mediaPlayer.seekTo(_time)
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
        // The speed goes to the player as text, so 1.5F is sent as "1.5".
        mediaPlayer.setOption("rw.instance.set_playback_speed", speed.toString())
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer.setVolume(leftVolume, rightVolume)
    }

    /**
     * Every update passes through the vetoable check above, so it may be ignored.
     */
    fun setPlayState(playState: AudioPlayState) {
        this.mPlayState = playState
    }
}
