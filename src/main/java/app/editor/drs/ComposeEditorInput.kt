/*
 * Connects an editor page's show and hide state and its keyboard animation to JS SDK events and
 * usage stats. show and onHide flip a shared shown flag, so each panel transition sends one OnShow
 * or OnHide event. The IME listener handed out by createImeAdapter records the keyboard height and
 * reports the combined page height. dismiss and onConfirm both run the optional dismiss callback
 * and report a stat; onConfirm first sends the typed text.
 */
package app.editor.drs

import android.content.Context
import androidx.core.view.WindowInsetsAnimationCompat
import app.editor.stat.InputComponentStat
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.chat.input.imeani.ImeAnimationListener
import com.alrivik.feature.editor.ComposeEditorConfig
import com.alrivik.feature.editor.drs.DrsEditorPage
import com.alrivik.feature.editor.main.ComposeEditorWindow
import com.alrivik.feature.editor.main.HideListener
import com.alrivik.util.ime.ImeAnimationHolder
import compose.editor.ui.ComposeInputWidget
import java.util.Objects
import org.json.JSONObject

class ComposeEditorInput(
    context: Context,
    window: ComposeEditorWindow,
    private val config: ComposeEditorConfig
): HideListener {
    val editorPage = DrsEditorPage(context, this, config)
    private var onDismiss : (() -> Unit)? = null

    /**
     * Height is reported twice per animation: at the start with zero duration and the target
     * height, and at the finish with the real duration and the final padding.
     */
    private val keyboardListener = object : ImeAnimationListener() {
        override fun onStart(show: Boolean, endValue: Int) {
            keyboardHeight = endValue
            reportHeightChanged(0)
        }

        override fun onFinish(show: Boolean, finalPadding: Int, animation: WindowInsetsAnimationCompat){
            val eventName = if (show) {
                "QKEVT_InputComponment_KeyboardOnShow"
            } else {
                "QKEVT_InputComponment_KeyboardOnHide"
            }
            sendEvent(eventName, JSONObject())

            keyboardHeight = finalPadding
            reportHeightChanged(animation.durationMillis)
        }
    }

    fun reportHeightChanged(duration: Long) {
        sendEvent("QKEVT_InputComponment_OnHeightChanged", JSONObject().apply {
            put("duration", duration)
            // Page height is content plus keyboard, so 600 of content with a 300 keyboard reports
            // 900.
            put("page_height", editorPage.contentHeight + keyboardHeight)
        })
    }


    private var keyboardHeight: Int = 0
    private var shown: Boolean = false
    fun show(){
        // Repeated calls while shown are ignored, so the OnShow event and the show stat fire once
        // per cycle.
        if (shown) return
        shown = true
        editorPage.showContentPanel()
        sendEvent("QKEVT_InputComponment_OnShow", JSONObject())
        InputComponentStat.reportShow(config)
    }

    fun setOnDismiss(callback: (() -> Unit)?) {
        onDismiss = callback
    }

    fun createImeAdapter(): ImeAnimationHolder {
        return ImeAnimationHolder().apply {
            imeAnimation = keyboardListener
        }
    }

    override fun onHide() {
        Thread.currentThread().name
        if (!shown) return
        shown = false
        editorPage.hideContentPanel()
        // Falls back to an empty string when the page has no input widget or the widget's text is
        // null.
        val inputText = editorPage.editor.getWidget(ComposeInputWidget::class.java)?.text2() ?: ""
        sendEvent("QKEVT_InputComponment_OnHide", JSONObject().apply {
            put("input_text", inputText)
        })
    }

    /**
     * Any exception from dispatching is swallowed, so callers never see event failures.
     */
    private fun sendEvent(name: String, params: JSONObject) {
        try {
            Objects.toString(params)
            JsSdkManager.getInstance().dispatchEvent(name, params)
        } catch (e: Exception) {
        }
    }

    fun dismiss(){
        onDismiss?.invoke()
        InputComponentStat.reportClose(config)
    }

    fun onConfirm(text: String){
        sendEvent("QKEVT_InputComponment_OnConfirm", JSONObject().apply {
            put("input_text", text)
        })
        onDismiss?.invoke()
        InputComponentStat.reportConfirm(config)
    }
}
