/*
 * Takes calls from web content through JsInvokeListener and routes them to an
 * AbsStudyResultPresenter. Only onSdkInvoke does real work. For base.postmessage it reads the
 * event name and message from the params' data object, and for ar.onResultContentShow it forwards
 * the whole params. Both cases post to ThreadManager with 2, and handleEvent then opens the study
 * window for two named events and sends all others to dispatchEvent. JsEventRegistry is a shared
 * list of JsCallback listeners that dispatch fans events out to. This class forwards such events
 * to the presenter's top/bottom handler.
 */
package app.jsbridge3

import android.text.TextUtils
import app.jssdk.JsInvokeListener
import app.jssdk.ResultCallback
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import print.PrintManager2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * js区域的回调分发中间层，按照event不同类型划分，分发给presenter
 */
class JsEventBridge(private val presenter: AbsStudyResultPresenter<*>) : JsInvokeListener, JsCallback {
    object JsEventRegistry {
        /**
         * Copy-on-write lets dispatch iterate while listeners are added or removed, without a
         * ConcurrentModificationException.
         */
        private val listeners = CopyOnWriteArrayList<JsCallback>()

        fun addListener(listener: JsCallback) {
            // Duplicates are skipped, so each listener gets an event at most once per dispatch.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: JsCallback) {
            listeners.remove(listener)
        }

        fun dispatch(evName: String, data: JSONObject?, resultCallBack: ResultCallback?) {
            for (listener in listeners) {
                listener.onResult(evName, data, resultCallBack)
            }
        }
    }

    override fun onResult(evName: String, data: JSONObject?, resultCallBack: ResultCallback?) {
        presenter.dispatchTopBottomEvent(evName, data, resultCallBack)
    }

    override fun onInvoke(
        invokeContext: Int,
        id: String?,
        method: String?,
        params: String?,
        callbackId: String?,
        args: Array<String>?,
        extra: String?
    ): Boolean {
        // Always reports true without acting on the call.
        return true
    }

    override fun onJsCommand(invokeContext: Int, command: String?, params: String?, args: Array<String>?): Boolean {
        return true
    }

    override fun onSdkInvoke(
        invokeContext: Int,
        id: String?,
        method: String?,
        params: String?,
        callbackId: String?,
        extra: String?
    ): Boolean {
        // Null or empty params return before any JSON parsing.
        if (params.isNullOrEmpty()) {
            return true
        }
        if (TextUtils.equals(method, "base.postmessage")) {
            // Malformed params make JSONObject throw JSONException, which is not caught here.
            val response = JSONObject(params)
            val data = response.optJSONObject("data")
            var evName: String? = null
            var evtName: String? = null
            var msg: JSONObject? = null
            if (data != null) {
                // optString gives an empty string for a missing key, so evName is null only when
                // data is absent. The check below filters out the empty case.
                evName = data.optString("evName")
                evtName = data.optString("evtName")
                msg = data.optJSONObject("msg")
            }
            if (!evtName.isNullOrEmpty() && TextUtils.equals(evtName, "response-print-data")) {
                PrintManager2.getInstance().helper.setPrintData(null)
            }
            // The message is copied to a val so the posted task captures a fixed reference.
            val finalMsg = msg
            evName?.let {
                if (evName.isNotEmpty()) {
                    ThreadManager.post(2) {
                        handleEvent(it, finalMsg)
                    }
                }
            }
        } else if (TextUtils.equals("ar.onResultContentShow", method)) {
            ThreadManager.post(2) {
                // The !! holds because method just matched a non-null literal. params is parsed
                // inside the posted task, on that thread.
                handleEvent(method!!, JSONObject(params))
            }
        }
        return true
    }

    private fun handleEvent(evName: String, data: JSONObject?) {
        if (evName == "quark.texttopic.result") {
            // When shotAgain is missing or false, the event is dropped and not dispatched.
            if (data != null && data.optBoolean("shotAgain", false)) {
                presenter.openStudyWindow(true)
            }
        } else if (evName == "quark.result.toshoot") {
            // Reads the retake flag from the result context, with false as the default.
            val param = presenter.resultContext.getValue<Boolean>(
                CameraResultBuilder.RETAKE_WHEN_CLOSE,
                false
            )
            presenter.openStudyWindow(param!!)
        } else {
            presenter.dispatchEvent(evName, data)
        }
    }
}
