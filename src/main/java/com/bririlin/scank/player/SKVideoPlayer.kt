/*
 * Wraps a video engine view in a FrameLayout and exposes it as a player, forwarding every playback
 * and speed call to basicCtrlAbility, which holds the engine after setVideoView. Construction
 * creates and configures the engine, adds its view as a full-size child, then fills a stack of
 * abilities and a container of control layers. Both managers are built on the same
 * lifecycleRegistry, so the dispatch methods drive them. Callers move the lifecycle with
 * dispatchCreate through dispatchStop and end with release, which destroys the lifecycle, empties
 * both managers and destroys the engine.
 */
package com.bririlin.scank.player

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.layer.LayerContainer2 as LayerContainer
import app.layer.LayerStack
import app.layer.VideoPlayerApi
import app.player.listener.PlayStateChangeListener
import app.player.listener.ProgressListener
import com.bririlin.scank.player.abilities.BasicCtrlAbility
import com.bririlin.scank.player.abilities.GestureCtrlAbility
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.abilities.WebCtrlAbility
import com.bririlin.scank.player.framework.entity.PlayState
import com.bririlin.scank.player.framework.entity.VideoScaleMode
import com.bririlin.scank.player.layers.BasicBizCtrlLayer
import com.bririlin.scank.player.layers.BasicCtrlLayer
import com.bririlin.scank.player.layers.GestureCtrlLayer
import com.bririlin.scank.player.layers.LockLayer
import com.alrivik.feature.video.PlayerConfigUtil
import com.alrivik.feature.video.PlayerEngine
import com.alrivik.feature.video.VideoViewAdapter
import com.alrivik.feature.video.VideoViewFactory
import component.provider.ComponentProvider
import player.controls.ControlManager

class SKVideoPlayer @JvmOverloads constructor(context: Context, private val basicCtrlAbility: BasicCtrlAbility = BasicCtrlAbility()) : FrameLayout(context), VideoPlayerApi, LifecycleOwner, PlayerControl {
    /**
     * The player is its own lifecycle owner, and this registry changes state only through the
     * dispatch methods and release.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * The manager is created on first access, which happens inside init. The registry is declared
     * above, so it already exists when the factory reads it.
     */
    private val mCtrlLayerManagerLazy = lazy {
        createCtrlLayerManager(context, this)
    }
    private val mCtrlAbilityManagerLazy = lazy {
        createCtrlAbilityManager(this)
    }
    private val mCtrlAbilityManager: LayerStack
        get() = mCtrlAbilityManagerLazy.value
    private val mCtrlLayerManager: LayerContainer
        get() = mCtrlLayerManagerLazy.value
    override fun getCtrlAbilityManager(): ComponentProvider = mCtrlAbilityManager
    override fun getLayerManager(): ControlManager = mCtrlLayerManager

    /**
     * This stays set from init until release, which destroys the engine but does not clear this
     * field.
     */
    private var mPlayerEngine: VideoViewAdapter? = null

    init {
        // Each player asks for the next id, and that id is passed to the factory as the player
        // type.
        val playerType = PlayerConfigUtil.nextPlayerId()
        // The ability's mediaEventListener is handed to the engine so that engine events reach the
        // same object that later controls it.
        mPlayerEngine = VideoViewFactory.createVideoView(context, basicCtrlAbility.mediaEventListener, playerType, true)
        (mPlayerEngine as PlayerEngine).run {
            setOption("rw.instance.add_stat", "b_type=1301")
            setIntOption(3011, true.toString())
            setIntOption(3012, false.toString())
            setOption("rw.instance.first_buffer_time", "500")
            setOption("rw.instance.fixed_buffer_time", "500")
            setOption("rw.instance.set_looping", "0")
            setOption("rw.instance.enable_precise_seek", "1")
        }

        // This must run before any play, seek or setUrl call, since those calls are forwarded to
        // the ability.
        basicCtrlAbility.setVideoView(mPlayerEngine)
        basicCtrlAbility.setScaleMode(VideoScaleMode.FIT)
        val playerView = mPlayerEngine!!.asView()
        playerView.setBackgroundColor(Color.TRANSPARENT)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        // The engine view is the first child, so the control layers added to this FrameLayout
        // later draw above it.
        params.gravity = Gravity.TOP or Gravity.START
        // 播放器视图
        addView(playerView, params)
        // Abilities are registered before the layers, and each layer receives both managers so it
        // can reach the abilities.
        mCtrlAbilityManager.addLayers(
            basicCtrlAbility,
            GestureCtrlAbility(mCtrlAbilityManager, mCtrlLayerManager, lifecycleRegistry),
            WebCtrlAbility(mCtrlAbilityManager, mCtrlLayerManager),
        )
        mCtrlLayerManager.addControls(
            GestureCtrlLayer(context, mCtrlLayerManager, mCtrlAbilityManager),
            BasicCtrlLayer(context, mCtrlLayerManager, mCtrlAbilityManager),
            BasicBizCtrlLayer(context, mCtrlLayerManager, mCtrlAbilityManager),
            LockLayer(context, mCtrlLayerManager, mCtrlAbilityManager)
        )
    }

    override fun getCurPlaySpeed(): Float = basicCtrlAbility.curPlaySpeed
    override fun getMaxPlaySpeed(): Float = basicCtrlAbility.maxPlaySpeed
    override fun getMinPlaySpeed(): Float = basicCtrlAbility.minPlaySpeed
    override fun getTotalDuration(): Long = basicCtrlAbility.totalDuration
    override fun getCurrentDuration(): Long = basicCtrlAbility.currentDuration
    override fun getPlayState(): PlayState = basicCtrlAbility.playState

    /**
     * The whole FrameLayout, with the engine view and the layers, is returned, not just the engine
     * view.
     */
    override fun asView(): View {
        return this
    }

    override fun setUrl(videoUrl: String?) {
        basicCtrlAbility.setUrl(videoUrl)
    }

    override fun addPlayListener(listener: ProgressListener) {
        basicCtrlAbility.addPlayListener(listener)
    }

    override fun addPlayCallback(listener: PlayStateChangeListener) {
        basicCtrlAbility.addPlayCallback(listener)
    }

    override fun isPlaying(): Boolean {
        return basicCtrlAbility.isPlaying()
    }

    override fun isReady(): Boolean {
        return basicCtrlAbility.isReady()
    }

    override fun removePlayListener(listener: ProgressListener) {
        basicCtrlAbility.removePlayListener(listener)
    }

    override fun removePlayCallback(listener: PlayStateChangeListener) {
        basicCtrlAbility.removePlayCallback(listener)
    }

    override fun pause() {
        basicCtrlAbility.pause()
    }

    override fun play() {
        basicCtrlAbility.play()
    }

    override fun seek(duration: Long) {
        basicCtrlAbility.seek(duration)
    }

    override fun setPlaySpeed(speed: Float) {
        basicCtrlAbility.setPlaySpeed(speed)
    }

    fun setScaleMode(scaleMode: VideoScaleMode) {
        basicCtrlAbility.setScaleMode(scaleMode)
    }

    fun dispatchCreate() {
        // ON_CREATE is sent only from INITIALIZED, so repeated calls have no further effect.
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    fun dispatchStart() {
        // These guards skip the event when the registry is already in the target state, so
        // repeated start or resume calls send nothing.
        if (lifecycleRegistry.currentState != Lifecycle.State.STARTED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
    }

    fun dispatchResume() {
        if (lifecycleRegistry.currentState != Lifecycle.State.RESUMED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    /**
     * Pause and stop have no guard, so each call sends the event again.
     */
    fun dispatchPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    fun dispatchStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    fun release() {
        // ON_DESTROY is sent first, so observers of the registry are told before their managers
        // drop them.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        mCtrlLayerManager.removeLayers()
        mCtrlAbilityManager.removeLayers()
        // The ability is detached from the engine before the engine is destroyed, so it no longer
        // holds a destroyed engine.
        basicCtrlAbility.setVideoView(null)
        if (mPlayerEngine != null) {
            mPlayerEngine!!.destroy()
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Layers are enabled only in landscape. Portrait or undefined orientation passes false.
        mCtrlLayerManager.dispatchEnabled(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    companion object {
        /**
         * Both factories read the private registry through the player, so they are only called
         * once init has started.
         */
        fun createCtrlAbilityManager(player: SKVideoPlayer): LayerStack {
            return LayerStack(player.lifecycleRegistry)
        }

        fun createCtrlLayerManager(context: Context, player: SKVideoPlayer): LayerContainer {
            return LayerContainer(context, player.lifecycleRegistry, player)
        }
    }
}
