/*
 * Shows a full-screen result page in a single CameraStudyMelriLio that fills the window. Launch
 * arguments come from the presenter. The window registers itself with the presenter first, then
 * loads the target URL with itself as the load callback and background listener. On attach it
 * starts a timing span and slides the content in from above. The back key (on release) exits
 * through WindowManager2, and state flag 13 tears down the presenter and the web view.
 */
package com.alrivik.feature.study.result

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.state.ExpiringCache2
import app.deepseek.trace.StudyAiSolver
import app.trace3.TraceSpanFactory
import airship.util.AirShipUtils
import com.uc.webview.export.WebView
import com.alrivik.feature.study.result.pop.CameraStudyMelriLio
import com.alrivik.feature.study.result.prerender.PreRenderCallback
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost.ResultBackgroundListener
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import org.json.JSONObject
import java.util.UUID

class FullScreenCameraResultWindow(
    context: Context,
    private val windowManager: WindowManager2,
    private val presenter: ResultPresenter
) : AbsWindow(context), WindowCallbacks, PreRenderCallback, ResultBackgroundListener,
    ExpiringCache2.AccessListener {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Assigned once in init from presenter.launchBundle and read only there.
     */
    private val arguments: Bundle?
    var webView: CameraStudyMelriLio? = null
        private set
    private var targetUrl: String? = null
    private var base64Bitmap: String? = null
    private var traceId: String? = null
    private var resolvingImage = false

    init {
        // Registers with the presenter before the web view exists; the presenter reads webView
        // lazily, so the order is harmless.
        presenter.setWindow(this)
        setWindowCallBacks(this)
        windowGroup = "camera"
        setWindowNickName("camera_result")
        arguments = presenter.launchBundle
        setEnableBlurBackground(false)
        setBackgroundColor(Color.WHITE)
        // "data" is a JSON string that throws on malformed input; optString gives "" for a missing
        // key, so targetUrl is non-null whenever data is present.
        val data = arguments?.getString("data")
        if (data != null) {
            val jsonObject = JSONObject(data)
            jsonObject.optString("banner_title")
            targetUrl = jsonObject.optString("target_web_page_url")
            jsonObject.optString("target_page_title")
        }
        // The base64 image string is passed to the web view and later reported in onReady.
        base64Bitmap = arguments?.getString("base64bp")
        webView = CameraStudyMelriLio(getContext(), false, true)
        webView?.setResultContext(presenter.contextProvider)
        webView?.setCropBitmap64(base64Bitmap)
        webView?.resultPreRenderAndBottomBarWebView?.setOnBackClickListener(WindowExitAction(this))
        // Passes this window twice, once for each callback interface it implements.
        targetUrl?.let { webView?.loadResult(it, null, this, this) }
        // -1 in both dimensions is MATCH_PARENT, so the web view fills the window.
        addLayer(webView, FrameLayout.LayoutParams(-1, -1))
    }

    override fun onReceivedError(
        webview: WebView?, errCode: Int, description: String?, failUrl: String?
    ) {
        // A load error makes the web view switch to its page-destroy state.
        webView?.onPageDestroy()
    }

    override fun popBackgroundWindow(label: AbsWindow?) {}
    override fun onWebViewEvent(webview: WebView?, action: Int, extra: Any?) {}
    /**
     * Only AbsWindow views get a window behind them; any other view gives null.
     */
    override fun onGetViewBehind(view: View?): View? {
        return if (view is AbsWindow) {
            windowManager.getWindowBehind(view)
        } else {
            null
        }
    }

    /**
     * When the page is ready, the web view is told to call onCameraError, and the same base64
     * image is reported with this window's name.
     */
    override fun onReady() {
        webView?.onCameraError()
        StudyAiSolver.utils.reportResolvingImage(base64Bitmap, "FullScreenCameraResultWindow", null)
    }

    override fun onPageFinished(webview: WebView?, url: String?) {}
    override fun onWindowExitEvent(withAnimation: Boolean) {
        windowManager.exitWindow(withAnimation)
    }

    override fun onWindowKeyEvent(abstractWindow: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP of the back key exits, without animation, and returns true to consume the
        // event; ACTION_DOWN and other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
        // Teardown happens only for flag 13: the presenter unregisters first, then the web view is
        // destroyed and removed from its parent.
        if (stateFlag.toInt() == 13) {
            presenter.onDestroy()
            webView?.destroy()
            val parent = webView?.parent
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ExpiringCache2.getInstance().removeListener(this)
        // 这里结束跳转页面的耗时统计
        traceId?.takeIf { it.isNotEmpty() }?.let {
            // Ends the span started on attach, with dim_0 naming this window and dim_1 "1" if the
            // resolving-image key was read.
            TraceSpanFactory
                .findSpan(it, "resultPageCreate2Close", "deepSeekBase64BpTrace")
                ?.let { span ->
                    span.setAttribute("dim_0", "FullScreenCameraResultWindow")
                    span.setAttribute("dim_1", if (resolvingImage) "1" else "0")
                    span.end()
                }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ExpiringCache2.getInstance().addListener(this)
        val traceId2 = UUID.randomUUID().toString()
        this.traceId = traceId2
        // 这里开始结果页的耗时统计
        if (traceId2.isNotEmpty()) {
            TraceSpanFactory
                .startTrace("resultPageCreate2Close", traceId2, "deepSeekBase64BpTrace")
                .startSpan()
        }
        // Animates from minus the screen height to 0 over 250 ms at a linear rate, feeding each
        // value to ScrollYAnimatorListener.
        val animatorSet = AnimatorSet()
        val valueAnimator = ValueAnimator.ofFloat(
            -AirShipUtils.getScreenHeight().toFloat(), 0F
        )
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener(ScrollYAnimatorListener(this))
        animatorSet.duration = 250
        animatorSet.playTogether(valueAnimator)
        animatorSet.start()
    }

    override fun onKeyAccessed(key: String?) {
        // Flags the image-resolving key for the dim_1 attribute; it stays true once set.
        if (TextUtils.equals(key, "study_ai_resolving_image")) {
            resolvingImage = true
        }
    }

}
