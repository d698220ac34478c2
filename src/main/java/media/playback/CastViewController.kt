/*
 * Drives a cast page through a CastPageManager and keeps the host window's status bar, navigation
 * bar and orientation in step with it. startCast stores the context, cast info and listener,
 * installs a FloatBallListener whose callbacks call the companion helpers, then opens the page.
 * dismissCast releases the page and clears that state. enterFloatMode records in a ScreenState
 * whether the status bar was hidden and whether the screen was landscape, plus the navigation bar
 * color, and exitFloatMode and applyStatusBarColor read these back. Every page call casts the
 * manager to QuavoVexController, which throws ClassCastException for any other type.
 */
package media.playback

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.projection.VideoProjManager
import app.quavovex.QuavoVexController
import app.sysinfo.ScreenUtil
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.main.ActivityStateHelper
import com.alrivik.ui.resource.ResourceUtil
import statusbar.StatusBarController

class CastViewController    constructor(
    castPageManager: CastPageManager
) {
    /**
     * Set by startCast. The companion helpers cast it to Activity, so startCast must have run with
     * an Activity first.
     */
    private var context: Context? = null
    private val pageManager: CastPageManager = castPageManager
    private var listener: CastViewListener? = null
    /**
     * Non-null marks an active cast: startCast dismisses the old cast first, and pauseCast does
     * nothing while this is null.
     */
    private var castInfo: PlaybackInfo? = null
    /**
     * Captured by enterFloatMode before it repaints the bar, and restored by exitFloatMode and
     * applyStatusBarColor; it stays 0 until enterFloatMode runs.
     */
    private var savedNavBarColor = 0
    /**
     * Null until enterFloatMode first runs; every setter call on it is skipped while it is null.
     */
    private var screenState: ScreenState? = null

    fun getPageManager(): CastPageManager {
        return this.pageManager
    }

    /**
     * stopCast runs only when reset is true. Only from equal to feedback notifies the listener and
     * clears both restore flags, so a later exitFloatMode takes its not-hidden branch and skips
     * the orientation change.
     */
    fun dismissCast(from: String, reset: Boolean, isClosed: Boolean) {
        if (reset) {
            VideoProjManager.getInstance().stopCast()
        }
        if (TextUtils.equals(from, "feedback")) {
            val currentListener = this.listener
            if (currentListener != null) {
                currentListener.onCastReset()
            }
            val currentScreenState = this.screenState
            if (currentScreenState != null) {
                currentScreenState.setHideStatusBarWhenCastClose(false)
            }
            val latestScreenState = this.screenState
            if (latestScreenState != null) {
                latestScreenState.setResumeLandscapeWhenCastClose(false)
            }
        }
        // Clearing castInfo makes later pauseCast calls no-ops. The listener is dropped last,
        // after the feedback branch has used it.
        this.castInfo = null
        (getPageManager() as QuavoVexController).pauseCast()
        (getPageManager() as QuavoVexController).setCallback(null as FloatBallListener?)
        (getPageManager() as QuavoVexController).releaseCastPage(isClosed)
        this.listener = null as CastViewListener?

    }

    /**
     * Acts only while a cast is active: it pauses the page, then shows it.
     */
    fun pauseCast() {
        if (this.castInfo == null) {
            return
        }
        (getPageManager() as QuavoVexController).pauseCast()
        (getPageManager() as QuavoVexController).showCastPage()
    }

    fun onBeginCast(castInfo: PlaybackInfo) {
        ProjLog.i("CastViewCtrlxxxxxx", "onFlutterBeginCast $castInfo")
        val currentListener = this.listener
        if (currentListener != null) {
            currentListener.onCastBegin(castInfo)
        }
        // For web_to_cloud the listener is told of the start and then dropped, so later refresh,
        // float and reset callbacks no longer reach it.
        if ("web_to_cloud" == castInfo.fromFlutterBiz) {
            this.listener = null as CastViewListener?
        }
    }

    fun updateScreenState() {
        val currentListener = this.listener
        if (currentListener != null) {
            currentListener.onCastRefresh()
        }
        val stateListener = this.listener
        // A missing listener or a null play state counts as not playing, which sets both restore
        // flags to false; only Boolean TRUE sets them.
        var playState: Boolean? = stateListener?.getPlayState()
        val currentScreenState = this.screenState
        if (currentScreenState != null) {
            currentScreenState.setHideStatusBarWhenCastClose(playState == java.lang.Boolean.TRUE)
        }
        val latestScreenState = this.screenState
        if (latestScreenState != null) {
            latestScreenState.setResumeLandscapeWhenCastClose(
                playState == java.lang.Boolean.TRUE
            )
        }
    }

    fun releaseCast() {
        (getPageManager() as QuavoVexController).refreshTheme()
    }

    fun startCast(
        context: Context,
        castInfo: PlaybackInfo?,
        page: String,
        source: String,
        listener: CastViewListener?
    ) {
        // Dismissing before the fields are assigned matters, because dismissCast clears listener
        // and castInfo and would otherwise wipe the new ones. It passes reset false and a source
        // other than feedback, so stopCast is not called.
        if (this.castInfo != null) {
            dismissCast("new_cast", false, false)
        }
        this.context = context
        this.castInfo = castInfo
        this.listener = listener
        (getPageManager() as QuavoVexController).setCallback(object : FloatBallListener {
        // Each callback reads the controller's fields when it fires, so it sees the current
        // listener and castInfo, including null after a dismiss. Closing the float ball stops the
        // cast and releases the page with clearPage true.
        override fun onCloseFloat() {
        dismissCast("close_float", true, true)
        }

        override fun onEnterFullscreen() {
        applyDarkStatusBar(this@CastViewController)
        val currentListener: CastViewListener? = this@CastViewController.listener
        if (currentListener != null) {
        currentListener.onFloatShown()
        }
        }

        override fun onExitFullscreen() {
        enterFloatMode(this@CastViewController)
        val currentListener: CastViewListener? = this@CastViewController.listener
        if (currentListener != null) {
        currentListener.onFloatHidden()
        }
        }

        // Reopens the page with null cast info and source floatball, then releases the float page
        // without clearing it.
        override fun onOpenPage() {
        (getPageManager() as QuavoVexController).openFlutterCastPage(
        context,
        null,
        page,
        "floatball"
        )
        (getPageManager() as QuavoVexController).releaseCastPage(false)
        }

        override fun onScreenStateChanged() {
        exitFloatMode(this@CastViewController)
        val currentListener: CastViewListener? = this@CastViewController.listener
        if (currentListener != null) {
        // Tells the listener whether a cast is still active, that is, whether castInfo is
        // non-null.
        currentListener.onFloatBallEnabled(this@CastViewController.castInfo != null)
        }
        }

        override fun onStatusBarChanged() {
        applyStatusBarColor(this@CastViewController)
        }
        })
        (getPageManager() as QuavoVexController).openFlutterCastPage(
        context,
        castInfo,
        page,
        source
        )
        }

        interface CastPageManager {
        fun pauseCast()
        fun releaseCastPage(clearPage: Boolean)
        fun refreshTheme()
        fun setCallback(listener: FloatBallListener?)
        fun showCastPage()
        fun openFlutterCastPage(context: Context, playbackInfo: PlaybackInfo?, page: String, source: String)
        }
        interface CastViewListener {
        fun onCastReset()
        fun onCastBegin(castInfo: PlaybackInfo)
        fun onCastRefresh()
        fun getPlayState(): Boolean?
        fun isLandscapeResumable(): Boolean
        fun isStatusBarHidden(): Boolean
        fun onFloatShown()
        fun onFloatHidden()
        fun onFloatBallEnabled(enableFloatBall: Boolean)
        }

        /**
         * Plain holder of the two restore flags; equality, hash and text depend only on those
         * flags.
         */
        class ScreenState(hideStatusBarWhenCastClose: Boolean, resumeLandscapeWhenCastClose: Boolean) {
        private var hideStatusBarWhenCastClose: Boolean
        private var resumeLandscapeWhenCastClose: Boolean

        fun getHideStatusBarWhenCastClose(): Boolean {
        return this.hideStatusBarWhenCastClose
        }

        fun getResumeLandscapeWhenCastClose(): Boolean {
        return this.resumeLandscapeWhenCastClose
        }

        fun setHideStatusBarWhenCastClose(value: Boolean) {
        this.hideStatusBarWhenCastClose = value
        }

        fun setResumeLandscapeWhenCastClose(value: Boolean) {
        this.resumeLandscapeWhenCastClose = value
        }

        override fun equals(obj: Any?): Boolean {
        if (this === obj) {
        return true
        }
        if (obj !is ScreenState) {
        return false
        }
        val other = obj
        return this.hideStatusBarWhenCastClose == other.hideStatusBarWhenCastClose && this.resumeLandscapeWhenCastClose == other.resumeLandscapeWhenCastClose
        }

        override fun hashCode(): Int {
        // 1231 and 1237 are the values java.lang.Boolean.hashCode returns. With both flags true
        // the result is 1231 * 31 + 1231 = 39392.
        val resumeHash = if (this.resumeLandscapeWhenCastClose) 1231 else 1237
        val hideHash = if (this.hideStatusBarWhenCastClose) 1231 else 1237
        return (hideHash * 31) + resumeHash
        }

        override fun toString(): String {
        return "ScreenState(hideStatusBarWhenCastClose=" + this.hideStatusBarWhenCastClose + ", resumeLandscapeWhenCastClose=" + this.resumeLandscapeWhenCastClose + ")"
        }

        init {
        this.hideStatusBarWhenCastClose = hideStatusBarWhenCastClose
        this.resumeLandscapeWhenCastClose = resumeLandscapeWhenCastClose
        }
        }

        interface FloatBallListener {
        fun onCloseFloat()
        fun onEnterFullscreen()
        fun onExitFullscreen()
        fun onOpenPage()
        fun onScreenStateChanged()
        fun onStatusBarChanged()
        }

        companion object {
        /**
         * Re-tints the status bar only when ResourceUtil says to, then always restores the saved
         * navigation bar color, which is still 0 if enterFloatMode never ran.
         */
        fun applyStatusBarColor(controller: CastViewController) {
        if (ResourceUtil.shouldTintStatusBar()) {
        val statusBar = StatusBarController(controller.context)
        statusBar.setBackgroundColor(ResourceUtil.getColor("status_bar_color"))
        StatusBarManager.getInstance().getStatusBarFactory().updateColor(statusBar)
        }
        ScreenUtil.setNavigationBarColor(controller.context as Activity?, controller.savedNavBarColor)
        }

        /**
         * Pushes the bar state to the factory before setting the fixed color and enabling the bar,
         * then paints the navigation bar with the same fixed value.
         */
        fun applyDarkStatusBar(controller: CastViewController) {
        val productivityFS = StatusBarManager.getInstance().getStatusBarFactory()
        val statusBar = StatusBarController(controller.context)
        productivityFS.updateState(statusBar)
        statusBar.setBackgroundColor(-16777216)
        statusBar.setEnabled(true)
        productivityFS.updateColor(statusBar)
        ScreenUtil.setNavigationBarColor(controller.context as Activity?, -16777216)
        }

        /**
         * Each restore flag is reset to false when acted on. A second call therefore makes no
         * orientation change and takes the not-hidden status bar branch.
         */
        fun exitFloatMode(controller: CastViewController) {
        val statusBar = StatusBarController(controller.context)
        val currentScreenState = controller.screenState
        // If the bar was hidden on entry, the flag is cleared and the bar is made opaque with dark
        // text; otherwise dark text is turned off.
        if (currentScreenState != null && currentScreenState.getHideStatusBarWhenCastClose()) {
        controller.screenState?.setHideStatusBarWhenCastClose(false)
        statusBar.setTranslucent(false)
        statusBar.setDarkText(true)
        } else {
        statusBar.setDarkText(false)
        }
        StatusBarManager.getInstance().getStatusBarFactory().updateState(statusBar)
        ScreenUtil.setNavigationBarColor(controller.context as Activity?, controller.savedNavBarColor)
        val latestScreenState = controller.screenState
        // Orientation 6 is requested only when a listener exists and reports the status bar as not
        // hidden.
        if (latestScreenState != null && latestScreenState.getResumeLandscapeWhenCastClose()) {
        controller.screenState?.setResumeLandscapeWhenCastClose(false)
        val listener = controller.listener
        if (listener != null && !listener.isStatusBarHidden()) {
        ActivityStateHelper.setScreenOrientation(controller.context as Activity, 6)
        }
        }
        }

        /**
         * Needs context to be a non-null Activity, because the non-null cast throws otherwise.
         */
        fun enterFloatMode(controller: CastViewController) {
        val isFullScreen: Boolean
        val window = (controller.context as Activity).window
        // The page counts as full screen if the window's attribute flags carry the 1024 bit.
        // Failing that, or with no window, the listener's play state decides, and a missing
        // listener or a null state means false. For example, flags without that bit and
        // getPlayState() true give isFullScreen true.
        if (window == null || window.attributes == null || (window.attributes.flags and 1024) != 1024) {
        val listener = controller.listener
        isFullScreen = if (listener != null) listener.getPlayState() == true else false
        } else {
        isFullScreen = true
        }
        val resumeLandscape = !ActivityStateHelper.isPortrait(controller.context as Activity)
        // Replaces any earlier ScreenState, so flags left from a previous entry are discarded.
        controller.screenState = ScreenState(isFullScreen, resumeLandscape)
        if (isFullScreen) {
        controller.screenState?.setHideStatusBarWhenCastClose(true)
        StatusBarManager.getInstance().getStatusBarFactory().updateState(StatusBarController(controller.context))
        }
        val hostActivity = controller.context as? Activity
        if (hostActivity != null) {
        // Captured before the bar is repainted below, so the later restores bring back the color
        // from before float mode.
        controller.savedNavBarColor = hostActivity.window.navigationBarColor
        }
        ScreenUtil.setNavigationBarColor(controller.context as Activity?, -16777216)
        // Only full screen plus landscape sets the landscape flag. Orientation 1 is then forced
        // when a listener exists and reports that landscape cannot be resumed.
        if (isFullScreen && resumeLandscape) {
        controller.screenState!!.setResumeLandscapeWhenCastClose(true)
        val currentListener = controller.listener
        if (currentListener != null && !currentListener.isLandscapeResumable()) {
        ActivityStateHelper.setScreenOrientation(controller.context as Activity, 1)
        }
        }
        }
        }
        }
