/*
 * Shows and hides the DRS editor in a dedicated ComposeEditorWindow in response to messages.
 * onCreate builds the window once. SHOW creates a ComposeEditorInput presenter, attaches its page
 * and pushes the window, while HIDE, CLOSE, the back key and the presenter's dismiss all go
 * through hideDrsEditor. A window-switch listener sets the activity's soft-input mode as the
 * editor window comes and goes.
 */
package com.alrivik.feature.editor.main

import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.alrivik.feature.editor.ComposeEditorConfig
import com.alrivik.feature.editor.drs.DrsEditorPage
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks

import app.editor.drs.ComposeEditorInput

import com.ui.edittext.ContextMenuItem

import message.MessageIds

class ComposeEditorController : BaseController(), WindowCallbacks {
    /**
     * The presenter last shown; hideDrsEditor calls onHide on it.
     */
    private var presenter: HideListener? = null
    /**
     * Built once in initWindow and reused by every show; it stays null if no activity was present.
     */
    private var window: ComposeEditorWindow? = null

    override fun onGetViewBehind(view: View?): View {
        return (env as WindowEnvironment).windowManager.run {
            getWindowBehind(currentWindow)
        }
    }

    override fun onMessage(what: Int, msg: Message?) {
        when(what){
            MessageIds.SHOW_DRS_EDITOR -> {
                // A null message or an obj that is not a config falls back to the default config.
                val data = (msg?.obj as? ComposeEditorConfig) ?: ComposeEditorConfig()
                showDrsEditor(data)
            }
            MessageIds.HIDE_DRS_EDITOR -> {
                hideDrsEditor()
            }
            MessageIds.CLOSE_DRS_EDITOR -> {
                hideDrsEditor()
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {

    }


    override fun onCreate(environment: Environment2?) {
        super.onCreate(environment)
        initWindow()
    }

    override fun onContextMenuShow() {

    }

    override fun onContextMenuHide() {

    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {

    }

    /**
     * Consumes only the release of the back key aimed at the editor window; key down and other
     * windows pass through.
     */
    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (target == window && keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            hideDrsEditor()
            return true
        }
        return false
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {

    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {}
    override fun popBackgroundWindow(window: AbsWindow?) {

    }

    private fun initWindow() {
        env?.run {
            val activity = (this as WindowEnvironment).activity
            if (activity != null) {
                window = ComposeEditorWindow(activity).apply {
                    setWindowCallBacks(this@ComposeEditorController)
                }
                // Leaving the editor window sets ADJUST_RESIZE, entering it sets ADJUST_PAN, and
                // any switch involving neither closes the editor window.
                this@ComposeEditorController.windowManager.addSwitchListener { type, from, to, animation ->
                    if (from is ComposeEditorWindow) {
                        activity.window?.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    } else {
                        if (to is ComposeEditorWindow) {
                            activity.window?.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                        } else {
                            this@ComposeEditorController.windowManager.closeWindow(window, true)
                        }
                    }
                }
            }
        }
    }

    private fun showDrsEditor(editorConfig: ComposeEditorConfig){
        env?.run {
            val activity = (this as WindowEnvironment).activity
                ?: return
            val window = window
                ?: return
            // An attached page means the editor is already showing, so a repeated SHOW is ignored;
            // the window clears page when it is torn down.
            if(window.page is DrsEditorPage){
                return
            }
            // Attaches the page before pushing the window, then shows it; dismissing the presenter
            // routes back through hideDrsEditor.
            presenter = ComposeEditorInput(activity, window, editorConfig).apply {
                setOnDismiss { hideDrsEditor() }
                window.attachPage(this, editorPage)
                attachWindow()
                show()
            }
        }
    }

    private fun attachWindow(){
        windowManager.pushWindow(window, false)
    }

    /**
     * Pops only when the editor is the top window, so another window is never popped by mistake.
     */
    private fun detachWindow(){
        if (windowManager.currentWindow == window) {
            windowManager.popWindow(false)
        }
    }


    /**
     * The presenter is told first, then the window is removed.
     */
    private fun hideDrsEditor(){
        presenter?.onHide()
        detachWindow()
    }
}
