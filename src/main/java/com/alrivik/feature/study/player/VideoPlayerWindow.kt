/*
 * Full-screen window that hosts an SKVideoPlayer and ties it to the window manager's lifecycle.
 * Construction builds the player, dispatches create and start to it, and adds its view as a
 * full-size layer, so getPlayer works right away. applyVideoInfo stores the video, and play then
 * sets the title and back action, loads the url, starts playback and adds a web interaction layer
 * if the info's extra asks for one. Attaching switches to landscape and hides the system bars;
 * detaching restores the saved requested orientation and shows the bars again. onWindowStateChange
 * turns window-manager state flags into the player's resume, pause/stop and release calls.
 */
package com.alrivik.feature.study.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.bririlin.scank.player.SKVideoPlayer
import com.bririlin.scank.player.layers.BasicCtrlLayer
import com.bririlin.scank.player.layers.WebCtrlLayer
import com.uc.sdk.ulog.ULog
import com.uc.util.base.thread.ThreadManager
import com.alrivik.main.ActivityStateHelper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

import app.layer.VideoPlayerApi

import app.player2.VideoInfo2

@SuppressLint("ViewConstructor")
@Keep
open class VideoPlayerWindow(context: Context, private val wm: WindowManager2) : AbsWindow(context), WindowCallbacks {

    private var mSKPlayer: VideoPlayerApi? = null
    private var mSKVideoInfo: VideoInfo2? = null
    /**
     * Captured at construction, before onAttachedToWindow can force landscape, so the restore on
     * detach knows the starting state; the Activity cast below throws if the context is not an
     * Activity.
     */
    private val originOrientation: Int = context.resources.configuration.orientation
    private val originRequestedOrientation: Int = (context as Activity).requestedOrientation

    /**
     * 控制沉浸式状态栏
     */
    private fun adjustImmersive(isLandscape: Boolean) {
        //横屏下状态栏和导航栏隐藏，竖屏下显示
        val windowInsetsController = ViewCompat.getWindowInsetsController((context as Activity).window.decorView)
        // If the decor view has no insets controller, the bars are left as they are.
        if (windowInsetsController != null) {
            if (isLandscape) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                // Bars hidden this way come back for a short time on a swipe from the screen edge.
                windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    init {
        setEnableSwipeGesture(false)
        // Running buildPlayer in init means getPlayer returns the player straight after
        // construction, which SKPlayerController relies on.
        buildPlayer()
    }

    private fun buildPlayer(){
        setWindowCallBacks(this)

        // 设置背景色
        setBackgroundColor(Color.BLACK)
        setStatusBarShow(false)


        // The field is typed as VideoPlayerApi, so SKVideoPlayer-only calls such as the lifecycle
        // dispatches go through castSKVideoPlayer.
        mSKPlayer = SKVideoPlayer(context)
        //分发生命周期
        castSKVideoPlayer()?.dispatchCreate()
        castSKVideoPlayer()?.dispatchStart()

        addLayer(mSKPlayer?.asView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns null rather than throwing when the player is another VideoPlayerApi, which turns
     * every lifecycle dispatch into a no-op.
     */
    private fun castSKVideoPlayer(): SKVideoPlayer? {
        return if (mSKPlayer is SKVideoPlayer) {
            mSKPlayer as SKVideoPlayer
        } else null
    }

    //恢复竖屏
    private fun resetScreenIfNeeded() {
        val activity = context as Activity
        // A window that opened in landscape never changed orientation, so nothing is restored;
        // otherwise the activity gets back the requested orientation saved at construction.
        if(originOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            ActivityStateHelper.setScreenOrientation(activity, originRequestedOrientation)
        }
    }

    //横屏
    private fun setLandScreenIfNeeded() {
        val activity = context as Activity
        if(originOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Sensor landscape lets the device choose either landscape direction.
            ActivityStateHelper.setScreenOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        }
    }

    private fun setupTitle() {
        mSKPlayer?.layerManager?.getControl(BasicCtrlLayer::class.java)?.let { basicCtrl ->
            basicCtrl.setTitle(mSKVideoInfo?.title)
            // The player's own back control pops this window without animation, unlike the
            // hardware back key, which animates.
            basicCtrl.setBackAction {
                onWindowExitEvent(false)
                return@setBackAction true
            }
        }
    }

    private fun setupWebUrlIfNeeded() {
        val extra = mSKVideoInfo?.extra

        extra?.let {
            val isFullWeb = it.getBoolean("enableStudyWebLayer")
            val interactUrl = it.getString("studyWebInteractUrl")
            val fullScreenPlay = it.getBoolean("keepFullscreenPlay")

            // A web layer is added only when enableStudyWebLayer is true and the player has both a
            // ctrlAbilityManager and a layerManager.
            if(!isFullWeb) return
            val componentProvider = mSKPlayer?.ctrlAbilityManager ?: return
            mSKPlayer?.layerManager?.let { layerManager ->
                val mWebLayer = WebCtrlLayer(context, layerManager, componentProvider)
                mSKPlayer?.layerManager?.addControls(mWebLayer)
                mWebLayer.loadUrl(interactUrl)
            }
        }
    }

    /**
     * With playImmediately false the info is only stored, and a later play() call uses it.
     */
    fun applyVideoInfo(playImmediately: Boolean, info: VideoInfo2?) {
        mSKVideoInfo = info
        ULog.i("IWindow","applyVideoInfo called, playImmediatel=$playImmediately,info=$info")
        if (playImmediately) {
            play()
        }
    }

    fun getPlayer(): VideoPlayerApi? {
        return mSKPlayer
    }

    /**
     * Left empty, so requests to pop a background window do nothing here.
     */
    override fun popBackgroundWindow(window: AbsWindow) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setLandScreenIfNeeded()
        adjustImmersive(true)
    }

    protected fun onCreate() {}

    protected fun onDestroy() {
        //分发生命周期
        castSKVideoPlayer()?.release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetScreenIfNeeded()
        adjustImmersive(false)
    }

    /**
     * Only an AbsWindow has a window behind it, looked up in the window manager; a null view or
     * any other view gives null.
     */
    override fun onGetViewBehind(view: View?): View? {
        if (view == null) {
            return null
        }

        if (view is AbsWindow) {
            return wm.getWindowBehind(view)
        }

        return null
    }

    protected fun onPause() {
        //分发生命周期
        castSKVideoPlayer()?.dispatchPause()

    }

    protected fun onResume() {
        //分发生命周期
        castSKVideoPlayer()?.dispatchResume()
    }

    protected fun onStart() {}

    protected fun onStop() {
        //分发生命周期
        castSKVideoPlayer()?.dispatchStop()
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        wm.popWindow(withAnimation)
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of BACK exits, with animation, while the key-down returns false; event!!
        // throws if BACK arrives with a null event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true)
            return true
        }
        return false
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
        // 按窗口状态分发生命周期
        when (stateFlag.toInt()) {
            // Flags 1 and 8 start and resume, 3, 5 and 11 pause then stop, 13 and 18 release the
            // player, and 12 calls the empty create hook; any other flag is ignored.
            1, 8 -> {
                onStart()
                onResume()
            }
            3, 5, 11 -> {
                onPause()
                onStop()
            }
            18, 13 -> {
                onDestroy()
            }
            12 -> {
                onCreate()
            }
            2 -> {
                // For flag 2, start and resume are posted through ThreadManager with argument 2
                // rather than run inline.
                ThreadManager.post(2) {
                    onStart()
                    onResume()
                }
            }
        }

    }

    fun play() {
        // The title and back action are set first, and the web layer is added only after the url
        // is set and play has been called.
        setupTitle()
        mSKPlayer?.let {
            it.setUrl(mSKVideoInfo?.url)
            it.play()
        }
        setupWebUrlIfNeeded()
    }
}
