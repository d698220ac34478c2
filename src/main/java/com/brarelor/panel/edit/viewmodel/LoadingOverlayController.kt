/*
 * Shows a loading overlay on the parent layout while editor operations run and removes it when
 * they end. When the user is logged in, start events for generate, erase, process, matte and
 * enhance show it at once. When logged out, a start sets a pending flag and registers one login
 * listener, and a later login shows the overlay once. beginEditor shows it without a login check.
 * Every listed success, failed and cancel event, and beginEditorFinished, hides it. All view work
 * is posted to the main looper, and at most one LoadingView is held at a time.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.brarelor.utils.LoginWatcher
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.alrivik.feature.account.AccountManager
import loading.LoadingView

class LoadingOverlayController(
    private val context: Context,
    editorContext: EditorSession,
    private val parentView: FrameLayout
) {
    /**
     * Null while nothing is shown; showLoading sets it and dismissLoading clears it.
     */
    private var loadingView: LoadingView? = null
    /**
     * Keeps a second login listener from being added while one is still waiting.
     */
    private var loginListenerAdded = false
    /**
     * Set by a start that arrives while logged out; cleared when a login shows the overlay.
     */
    private var awaitingLogin = false
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    init {
        val showActionListener = EditEventListener { actionKey, payload ->
            showLoadingForActionKey(actionKey, payload)
        }
        val dismissListener = EditEventListener { actionKey, payload ->
            hideLoadingForFinishedEvent(actionKey, payload)
        }
        val showListener = EditEventListener { actionKey, payload ->
            showLoadingForBeginEditor(actionKey, payload)
        }
        val sessionListener = editorContext.sessionState

        // Start events that need a logged-in account before the loading view shows
        sessionListener.addListeners(
            showActionListener,
            listOf(
                EditEventKeys.generateStart,
                EditEventKeys.eraseStart,
                EditEventKeys.processStart,
                EditEventKeys.matteStart,
                EditEventKeys.enhanceStart
            )
        )

        // Finishing events that hide the loading view
        sessionListener.addListeners(
            dismissListener,
            listOf(
                EditEventKeys.generateSuccess,
                EditEventKeys.generateFailed,
                EditEventKeys.generateCancel,
                EditEventKeys.eraseSuccess,
                EditEventKeys.eraseFailed,
                EditEventKeys.eraseCancel,
                EditEventKeys.processSuccess,
                EditEventKeys.processFailed,
                EditEventKeys.processCancel,
                EditEventKeys.matteSuccess,
                EditEventKeys.matteFailed,
                EditEventKeys.matteCancel,
                EditEventKeys.enhanceSuccess,
                EditEventKeys.enhanceFailed,
                EditEventKeys.enhanceCancel,
                EditEventKeys.beginEditorFinished
            )
        )

        sessionListener.addListeners(
            showListener,
            listOf(EditEventKeys.beginEditor)
        )
    }

    private fun hideLoadingForFinishedEvent(actionKey: String, payload: Any?) {
        // Posting keeps the view work on the main thread, whatever thread sent the event.
        mainThreadHandler.post { dismissLoading() }
    }

    private fun showLoadingForActionKey(actionKey: String, payload: Any?) {
        // When logged out, loading waits for a login; a single login listener is shared.
        if (AccountManager.getInstance().isLoggedIn()) {
            mainThreadHandler.post { showLoading() }
        } else {
            // At most one listener waits at a time; it shows loading once for pending starts after
            // login.
            awaitingLogin = true
            if (!loginListenerAdded) {
                loginListenerAdded = true
                LoginWatcher.addLoginListener { isLoggedIn ->
                    onLoginStatus(isLoggedIn)
                }
            }
        }
    }

    /**
     * beginEditor skips the login check that showLoadingForActionKey applies.
     */
    private fun showLoadingForBeginEditor(actionKey: String, payload: Any?) {
        mainThreadHandler.post { showLoading() }
    }

    private fun onLoginStatus(isLoggedIn: Boolean) {
        // The listener removes itself once it fires, so the next logged-out start adds a new one.
        loginListenerAdded = false
        // A logout report, or a login with nothing pending, shows nothing; the flag reset above
        // still lets the next logged-out start add a listener.
        if (isLoggedIn && awaitingLogin) {
            awaitingLogin = false
            mainThreadHandler.post { showLoading() }
        }
    }

    private fun showLoading() {
        // Dismisses any current view before showing a new one.
        dismissLoading()
        // A new view is built on each show instead of reusing the old one.
        loadingView = LoadingView(context, 1080, 1080, parentView).also { it.show() }
    }

    /**
     * Does nothing when no view is held, so a finish event without an overlay has no effect.
     */
    private fun dismissLoading() {
        loadingView?.let {
            it.dismiss()
            loadingView = null
        }
    }
}
