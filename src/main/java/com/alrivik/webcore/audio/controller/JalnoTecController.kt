/*
 * Routes numbered messages from the web page's JS API to per-page audio players held in a
 * WebAudioManager and to one shared recorder, answering each request through its ResultCallback.
 * Page appear and disappear messages keep a stack of webview ids. A created player is bound to the
 * id on top of that stack, and a disappearing page releases all of its players. Create returns a
 * contextId, and every later player command must send it back to find its player.
 */
package com.alrivik.webcore.audio.controller

import android.os.Message
import audiomanager.WebAudioManager
import com.uc.base.jssdk.JSApiResult
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.webcore.audio.recorder.internal.JalnoTecRecorder
import java.util.Stack
import app.jssdk.ResultCallback
import applog.AppLog
import message.MessageIds
import org.json.JSONObject
import recording.RecordMessage
import jalnotec.JalnoTecMessage

/**
 * JalnoTec 相关接口对应的 controller 类管理
 */
class JalnoTecController : BaseController() {

    /**
     * Strings placed in the "errorCode" field of an error reply; "1" is the default that
     * errorCallback uses for a missing player.
     */
    companion object {
        const val ERROR_CODE_NO_PLAYER = "1"  // 播放器不存在
        const val ERROR_CODE_DESTROY_PLAYER = "2"  // 销毁播放器提示
        const val ERROR_CODE_PARAM_INVALID = "3" // 参数错误提示
    }

    private val TAG = "JalnoTecController"
    private val mJalnoTecManager = WebAudioManager()
    /**
     * Ids are pushed when a page appears and removed when it disappears, so the top is the most
     * recently appeared page that is still open.
     */
    private val mWebViewIdStack = Stack<String>()
    private val mJalnoTecRecorder = JalnoTecRecorder() // 录音管理器

    /**
     * Replies with status OK and an empty JSON object; a null callback is ignored.
     */
    private fun successCallback(callback: ResultCallback?) {
        if (null != callback) {
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    JSONObject()
                )
            )
        }
    }

    /**
     * 非预期错误提示。
     */
    private fun errorCallback(
        callback: ResultCallback?,
        errorCode: String = ERROR_CODE_NO_PLAYER,
        errorMsg: String = "called failed, create player first or be sure contextId is valid"
    ) {
        // Builds a body such as {"errorCode":"3","errorMsg":"create player failed, ..."} and sends
        // it with status UNKNOWN_ERROR.
        if (null != callback) {
            val data = JSONObject()
            data.put("errorCode", errorCode)
            data.put("errorMsg", errorMsg)
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    data
                )
            )
        }
    }

    /**
     * Each branch casts msg.obj with as?, so an object of the wrong type becomes null and takes
     * that branch's null path.
     */
    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageIds.MSG_WEBVIEW_APPEAR) {
            // 浏览器页面开启回调， 存储webViewId
            val msgObj = msg?.obj as? JalnoTecMessage.WebViewMessage
            val webId = msgObj?.webViewId
            if (!webId.isNullOrEmpty()) {
                mWebViewIdStack.push(webId)
            }
        } else if (what == MessageIds.MSG_WEBVIEW_DISAPPEAR) {
            // 浏览器页面关闭回调
            val disappearMsg = msg?.obj as? JalnoTecMessage.WebViewMessage
            val webId = disappearMsg?.webViewId
            if (!webId.isNullOrEmpty()) {
                // Removes by value rather than popping, since pages need not close in stack order;
                // if an id was pushed twice, only its first (lowest) occurrence is removed.
                mWebViewIdStack.remove(webId)
                mJalnoTecManager.releasePlayers(webId) // 释放所有播放器
            }
        } else if (what == MessageIds.MSG_AUDIO_CREATE) {
            // 创建audio instance
            val createAudioMsg = msg?.obj as? JalnoTecMessage.CreateMessage
            if (createAudioMsg?.option != null) {
                // With an empty stack, peekWebViewId returns null; the warning is logged and
                // creation still goes ahead with a null id.
                val webViewId = peekWebViewId()
                if (webViewId.isNullOrEmpty()) {
                    AppLog.instance.warn(TAG, "create warn, no WebViewId", null)
                }
                // The JS side receives {"contextId": id} and must pass that id in later play,
                // pause, seek, speed, volume and destroy messages.
                val contextId = mJalnoTecManager.createPlayer(context, webViewId, createAudioMsg.option)
                val data = JSONObject()
                data.put("contextId", contextId)
                val callback = createAudioMsg.callback
                callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, data))
            } else {
                // A null message, a message of another type, or a missing option all end here with
                // error code "3".
                errorCallback(createAudioMsg?.callback, ERROR_CODE_PARAM_INVALID, "create player failed, make sure param is valid")
            }
        } else if (what == MessageIds.MSG_AUDIO_PAUSE) {
            // 暂停播放
            val pauseMsg = msg?.obj as? JalnoTecMessage
            // If the object is not a JalnoTecMessage, no callback is sent, so the caller never
            // gets an answer.
            if (null != pauseMsg) {
                val mediaPlayer = mJalnoTecManager.getPlayer(pauseMsg.contextId)
                if (null == mediaPlayer) {
                    errorCallback(pauseMsg.callback)
                } else {
                    mediaPlayer.pause()
                    successCallback(pauseMsg.callback)
                }
            }
        } else if (what == MessageIds.MSG_AUDIO_PLAY) {
            // 开始播放
            val startMsg = msg?.obj as? JalnoTecMessage
            if (null != startMsg) {
                val mediaPlayer = mJalnoTecManager.getPlayer(startMsg.contextId)
                if (null == mediaPlayer) {
                    errorCallback(startMsg.callback)
                } else {
                    mediaPlayer.play()
                    successCallback(startMsg.callback)
                }
            }
        } else if (what == MessageIds.MSG_AUDIO_SET_SPEED) {
            // 设置速度
            val speedMsg = msg?.obj as? JalnoTecMessage.SpeedMessage
            if (null != speedMsg) {
                val mediaPlayer = mJalnoTecManager.getPlayer(speedMsg.contextId)
                if (null == mediaPlayer) {
                    errorCallback(speedMsg.callback)
                } else {
                    mediaPlayer.setSpeed(speedMsg.speed)
                    successCallback(speedMsg.callback)
                }
            }
        } else if (what == MessageIds.MSG_AUDIO_SET_VOLUME) {
            // 设置播放器音量
            val volumeMsg = msg?.obj as? JalnoTecMessage.VolumeMessage
            if (null != volumeMsg) {
                val mediaPlayer = mJalnoTecManager.getPlayer(volumeMsg.contextId)
                if (null == mediaPlayer) {
                    errorCallback(volumeMsg.callback)
                } else {
                    // The single volume value from the page is applied to both the left and right
                    // channels.
                    mediaPlayer.setVolume(volumeMsg.volume, volumeMsg.volume)
                    successCallback(volumeMsg.callback)
                }
            }
        } else if (what == MessageIds.MSG_AUDIO_DESTROY) {
            // 销毁播放器
            val destroyMsg = msg?.obj as? JalnoTecMessage
            if (null != destroyMsg) {
                // destroyPlayer returning false, for an unknown or already destroyed contextId,
                // produces error code "2" instead of the default "1".
                if (mJalnoTecManager.destroyPlayer(destroyMsg.contextId)) {
                    successCallback(destroyMsg.callback)
                } else {
                    errorCallback(destroyMsg.callback, ERROR_CODE_DESTROY_PLAYER, "destroy player failed, already destroyed or make sure contextId is valid")
                }
            }
        } else if (what == MessageIds.MSG_AUDIO_SEEK) {
            // seek 播放
            val seekMsg = msg?.obj as? JalnoTecMessage.SeekMessage
            if (null != seekMsg) {
                val mediaPlayer = mJalnoTecManager.getPlayer(seekMsg.contextId)
                if (null == mediaPlayer) {
                    errorCallback(seekMsg.callback)
                } else {
                    mediaPlayer.seekTo(seekMsg.position)
                    successCallback(seekMsg.callback)
                }
            }
        } else if (what == MessageIds.MSG_RECORD_START) {
            // 开始录音
            val startRecMsg = msg?.obj as? RecordMessage.StartMessage
            // Recording does not use contextId or the webview stack: one recorder serves every
            // page. Without an option, nothing starts and no reply is sent.
            if (startRecMsg?.option != null) {
                mJalnoTecRecorder.startRecord(startRecMsg.option)
                successCallback(startRecMsg.callback)
            }
        } else if (what == MessageIds.MSG_RECORD_STOP) {
            // 结束录音
            val stopRecMsg = msg?.obj as? RecordMessage
            if (null != stopRecMsg) {
                // Stop, pause and resume send their success reply right after the recorder call,
                // without checking what the recorder did.
                mJalnoTecRecorder.stopRecord()
                successCallback(stopRecMsg.callback)
            }
        } else if (what == MessageIds.MSG_RECORD_PAUSE) {
            // 暂停录音
            val pauseRecMsg = msg?.obj as? RecordMessage
            if (null != pauseRecMsg) {
                mJalnoTecRecorder.pauseRecord()
                successCallback(pauseRecMsg.callback)
            }
        } else if (what == MessageIds.MSG_RECORD_RESUME) {
            // 继续录音
            val continueRecMsg = msg?.obj as? RecordMessage
            if (null != continueRecMsg) {
                mJalnoTecRecorder.resumeRecord()
                successCallback(continueRecMsg.callback)
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {

    }

    /**
     * Stack.peek throws EmptyStackException when no page is registered; that is caught, logged,
     * and turned into null for the caller.
     */
    private fun peekWebViewId(): String? {
        return try {
            mWebViewIdStack.peek()
        } catch (e: Exception) {
            AppLog.instance.error(TAG, "obtainCurWebViewId error, no WebViewId", e)
            null
        }
    }
}
