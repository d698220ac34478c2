/*
 * Shows the cast float ball, opens the Flutter cast page by sending an OPEN_URL message, and
 * reports state changes to the FloatBallListener. showCastPage creates the page on first use,
 * registers a float UI state listener once, and attaches the view. releaseCastPage detaches it.
 * openFlutterCastPage and pauseCast set a waiting flag and register this controller as a switch
 * listener. onWindowSwitch then fires the matching callback once, when a "videocast_" Flutter
 * window is pushed or popped to. The fields castPage and showing are shared with
 * applyCastVisibility, which decides whether the ball is drawn.
 */
package app.quavovex

import android.content.Context
import android.text.TextUtils
import message.EventDispatcher
import message.MessageIds
import com.MelvaLor.Apollo.ApolloSDK
import com.alrivik.feature.flutter.FlutterAppWindow
import com.alrivik.feature.video.proj.flutter.floatball.QuavoVexPage
import com.alrivik.feature.video.proj.flutter.floatball.QuavoVexPage.QuavoVexPageObserver
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.WindowEnvironment.FloatUIStateListener
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import media.playback.CastViewController.CastPageManager
import media.playback.CastViewController.FloatBallListener
import media.playback.PlaybackInfo
import org.json.JSONObject
import window.stack.WindowStackApi

/**
 * Shows the cast float ball and opens the Flutter cast page.
 * Constructed with the [Context], the application's
 * [WindowManager2], and a [WindowStackApi].
 */
class QuavoVexController(
    private val context: Context,
    private val windowManager: WindowManager2,
    windowStackManager: WindowStackApi
) : CastPageManager, WindowSwitchListener {

    private var castPage: QuavoVexPage? = null
    /**
     * True from showCastPage until releaseCastPage. It keeps a "not hidden" float UI event from
     * bringing the ball back after release.
     */
    private var showing: Boolean = false
    private var callback: FloatBallListener? = null
    /**
     * Set once in showCastPage, so later calls do not register a second listener with
     * WindowEnvironment.
     */
    private var stackListener: FloatUIStateListener? = null
    /**
     * Set by openFlutterCastPage and cleared by onWindowSwitch on the first Push to a "videocast_"
     * window.
     */
    private var awaitingPush: Boolean = false
    /**
     * Set by pauseCast and cleared by onWindowSwitch on the first Pop to a "videocast_" window.
     */
    private var awaitingPop: Boolean = false

    /**
     * The callback is notified first. Window switching is disabled and the pop wait is armed only
     * when the current window is a "videocast_" Flutter page.
     */
    override fun pauseCast() {
        callback?.onScreenStateChanged()
        if (windowManager.currentWindow() is FlutterAppWindow) {
            val name = (windowManager.currentWindow() as FlutterAppWindow).windowPageName
            if (name != null && name.startsWith("videocast_")) {
                awaitingPop = true
                windowManager.setSwitchEnabled(false)
                windowManager.addSwitchListener(this)
            }
        }
    }

    /**
     * Returns at once when no page exists. With clearPage false the detached page is kept, and the
     * next showCastPage reuses it instead of building a new one.
     */
    override fun releaseCastPage(clearPage: Boolean) {
        val page = castPage ?: return
        showing = false
        page.setQuavoVexPageObserver(null)
        windowManager.removeFloatView(castPage!!)
        castPage = if (clearPage) null else castPage
    }

    override fun refreshTheme() {
        castPage?.onThemeChanged()
    }

    override fun setCallback(listener: FloatBallListener?) {
        callback = listener
    }

    override fun showCastPage() {
        // Reuses the kept page, or builds one and stores it in castPage.
        val page = castPage ?: QuavoVexPage(context).also { castPage = it }
        if (stackListener == null) {
            // A hidden state hides the ball. A visible state re-shows it only while showing is
            // true.
            stackListener = FloatUIStateListener { hidden -> applyCastVisibility(this@QuavoVexController, hidden) }
            WindowEnvironment.getInstance()?.register(stackListener)
        }
        // A ball click asks the callback to open the page, and a drop asks it to close the float.
        page.setQuavoVexPageObserver(object : QuavoVexPageObserver {
            override fun onBallClicked() {
                callback?.onOpenPage()
            }

            override fun onBallDropped() {
                callback?.onCloseFloat()
            }
        })
        page.showBall()
        showing = true
        // The view is removed before it is added, so calling this again while the page is attached
        // ends with it added once.
        windowManager.removeFloatView(page)
        windowManager.addFloatView(page)
    }

    override fun openFlutterCastPage(
        context: Context,
        playbackInfo: PlaybackInfo?,
        page: String,
        source: String
    ) {
        playbackInfo.toString()
        // Fields missing from playbackInfo fall back to "", 0 or false. For example, a null
        // playbackInfo yields fid "", duration 0, isCloudVideo false, and empty stat and
        // bizExtraData objects.
        var encoded: String? = null
        try {
            val params = JSONObject()
            params.put("source", source)
            params.put("page", page)
            params.put("fid", playbackInfo?.coverUrl ?: "")
            params.put("pfid", playbackInfo?.subtitle ?: "")
            params.put("title", playbackInfo?.title ?: "")
            params.put("url", playbackInfo?.url ?: "")
            params.put("duration", if (playbackInfo != null) playbackInfo.duration else 0)
            params.put("position", if (playbackInfo != null) playbackInfo.position else 0)
            params.put("scene_info", playbackInfo?.language ?: "")
            params.put("isCloudVideo", if (playbackInfo != null) playbackInfo.cloud else false)
            params.put("isLocalVideo", if (playbackInfo != null) playbackInfo.local else false)
            params.put("format", playbackInfo?.format ?: "")
            params.put("pageUrl", playbackInfo?.page ?: "")
            params.put("referer", playbackInfo?.episode ?: "")
            // An empty result from ApolloSDK.getVersion, or any Throwable it raises, becomes "".
            val apolloVer: String = try {
                val v = ApolloSDK.getVersion()
                if (TextUtils.isEmpty(v)) "" else v!!
            } catch (t: Throwable) {
                ""
            }
            params.put("apolloVer", apolloVer)
            params.put("cacheKey", playbackInfo?.cacheKey ?: "")
            params.put("canBeCloud", if (playbackInfo != null) playbackInfo.keepAlive else false)
            // The stat map is copied entry by entry into a nested JSON object. A null map leaves
            // it empty.
            val stat = JSONObject()
            if (playbackInfo != null) {
                val statMap = playbackInfo.stat
                if (statMap != null) {
                    for (entry in statMap.entries) {
                        stat.put(entry.key, entry.value)
                    }
                }
            }
            params.put("stat", stat)
            val ext = JSONObject()
            if (playbackInfo != null) {
                val extra = playbackInfo.bizExtra
                if (extra != null) {
                    for (entry in extra.entries) {
                        ext.put(entry.key, entry.value)
                    }
                }
            }
            params.put("bizExtraData", ext)
            val flutterMode = JSONObject()
            flutterMode.put("immerse", true)
            params.put("flutter_view_mode", flutterMode)
            val windowMode = JSONObject()
            windowMode.put("anim_mode", "noanim")
            params.put("window_mode", windowMode)
            // The JSON text is URL-encoded so it can be placed as one query value.
            encoded = URLEncoder.encode(params.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // keep encoded == null
        }
        callback?.onExitFullscreen()
        // The flag and listener are set before the message is sent, so a push that happens during
        // send is still seen.
        awaitingPush = true
        windowManager.addSwitchListener(this)
        val url = "http://www.host.example?qk_tech=flutter&qk_biz=videocast&qk_module=home" +
                "&qk_params=" +
                encoded +
                "&window_tag=videocast&replace_window=true"
        // The built URL goes out as the message payload. The window switch it triggers is caught
        // by onWindowSwitch.
        EventDispatcher.getInstance().send(MessageIds.OPEN_URL, 0, 0, url)
    }

    override fun onWindowSwitch(type: SwitchType?, from: AbsWindow?, to: AbsWindow?, animated: Boolean) {
        // A push counts only while awaited and only when the window pushed to is a "videocast_"
        // page; the flag is then cleared so it fires once.
        if (awaitingPush && to is FlutterAppWindow && type == SwitchType.Push) {
            val n = to.windowPageName
            if (n != null && n.startsWith("videocast_")) {
                awaitingPush = false
                callback?.onEnterFullscreen()
            }
        } else if (awaitingPop && to is FlutterAppWindow && type == SwitchType.Pop) {
            // The pop branch mirrors the push branch: only a "videocast_" page clears the flag and
            // notifies the callback.
            val n = to.windowPageName
            if (n != null && n.startsWith("videocast_")) {
                awaitingPop = false
                callback?.onStatusBarChanged()
            }
        }
    }

    companion object {
        @JvmStatic
        fun applyCastVisibility(controller: QuavoVexController, hidden: Boolean) {
            if (hidden) {
                controller.castPage?.hideBall()
            } else if (controller.showing) {
                controller.castPage?.showBall()
            }
        }
    }
}
