/*
 * Forwards "base.postmessage" calls from the JS SDK to registered report listeners, but only when
 * they come from the window whose id equals this player's web-layer index. onCreate registers with
 * JsSdkManager and looks up the player control, and onDestroy unregisters and empties the listener
 * list. onSdkInvoke resolves the web layer on first use, filters by window id, parses the JSON
 * args and hands the extracted fields to each listener on the main thread. Every SDK callback
 * returns true.
 */
package com.bririlin.scank.player.abilities

import android.text.TextUtils
import component.provider.ComponentProvider
import jsapi.JsSdkManager
import app.jssdk.JsInvokeListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import player.controls.ControlManager
import player.controls.IndexedControl
import logging.AppLogger
import org.json.JSONObject
import app.player.listener.ReportListener
import java.util.concurrent.CopyOnWriteArrayList

class WebCtrlAbility(
    private val abilityManager: ComponentProvider,
    private val layerManager: ControlManager,
) : AbstractCtrlAbility(), JsInvokeListener {

    private val tag = "WebCtrlAbility"

    /**
     * A copy-on-write list lets dispatch iterate a snapshot, so listeners added or removed during
     * a report do not disturb it.
     */
    private val listeners = CopyOnWriteArrayList<ReportListener>()

    private var webLayer: IndexedControl? = null

    private var playerAbility: PlayerControl? = null

    /**
     * The Main dispatcher runs listener callbacks on the main thread, and SupervisorJob keeps one
     * failed launch from cancelling the scope for later reports.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate() {
        super.onCreate()
        // Registration here is paired with removeListener in onDestroy.
        JsSdkManager.addListener(this)
        playerAbility = abilityManager.getComponent(PlayerControl::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        listeners.clear()
        JsSdkManager.removeListener(this)
    }

    /**
     * Ignores the call and just returns true; onJsCommand does the same.
     */
    override fun onInvoke(
        windowId: Int,
        url: String?,
        packageName: String?,
        extensionName: String?,
        method: String?,
        args: Array<out String>?,
        ext: String?
    ): Boolean {
        return true
    }

    override fun onJsCommand(windowId: Int, function: String?, url: String?, arg: Array<out String>?): Boolean {
        return true
    }

    override fun onSdkInvoke(
        windowId: Int,
        url: String?,
        method: String?,
        args: String?,
        callbackId: String?,
        nativeToJsMode: String?
    ): Boolean {
        // While the lookup returns null it is retried on each call, and a null layer makes the
        // index check below return early.
        if (webLayer == null) {
            webLayer = layerManager.getControl(IndexedControl::class.java)
        }
        // Only messages posted from this player's web layer are forwarded
        if (windowId != webLayer?.index) {
            return true
        }
        if (TextUtils.equals(method, "base.postmessage")) {
            try {
                if (!args.isNullOrEmpty()) {
                    // Args must be a JSON object holding a "data" object; malformed text throws
                    // here and is logged below. Missing fields become null and are still passed to
                    // listeners.
                    val data = JSONObject(args)
                    val jsonData = data.optJSONObject("data")
                    val evName = jsonData?.optString("evName")
                    val evtName = jsonData?.optString("evtName")
                    val msg = jsonData?.optJSONObject("msg")
                    // Listeners run after this method has already returned true.
                    scope.launch {
                        listeners.forEach { listener ->
                            listener.onReport(
                                abilityManager,
                                layerManager,
                                evtName,
                                evName,
                                msg,
                                jsonData
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(tag, "onSdkInvoke called", e)
            }
        }
        return true
    }

}
