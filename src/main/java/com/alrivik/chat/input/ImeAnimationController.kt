/*
 * Shows the soft keyboard only once the window reaches AFTER_POP_IN. Before that state,
 * showSoftInput stores the view and sets a pending flag, and the listener added at construction
 * replays the show when the state arrives. hideSoftInput drops any pending show before it hides
 * the keyboard.
 */
package com.alrivik.chat.input

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alrivik.chat.trace.ChatLogger
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.chat.window.WindowStateObservable
import com.ucweb.common.util.SystemUtil

class ImeAnimationController(
    private val activity: Activity,
    private val state: WindowStateObservable,
    private val traceLogger: ChatLogger?,
) {
    private var focusedEditText: View? = null

    private var showPending = false

    init {
        state.addStateListener(WindowStateListener { state, _ -> onWindowStateChanged(state) })
    }

    private fun onWindowStateChanged(
        state: WindowStateListener.State,
    ) {
        // focusedEditText is always set together with showPending in showSoftInput, so it is
        // present whenever this branch runs.
        if (showPending && state == WindowStateListener.State.AFTER_POP_IN) {
            traceLogger?.info("ImeAnimation", "show soft input when AFTER_POP_IN by pending event")
            showSoftInput(focusedEditText!!)
        }
    }

    fun hideSoftInput(etInput: View?) {
        traceLogger?.info("ImeAnimation", "try to hide soft input when ${state.getState()}")
        // Dropping the pending request keeps a later AFTER_POP_IN from reopening the keyboard that
        // was just hidden.
        showPending = false
        focusedEditText = null

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // With no view given, the root view's token is used, and a null token skips the hide
            // call.
            val windowToken = etInput?.windowToken ?: activity.window.decorView.rootView.windowToken
            windowToken?.let {
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
        } catch (ignore: Exception) {
        }
        etInput?.clearFocus()
    }

    fun showSoftInput(editText: View) {
        traceLogger?.info("ImeAnimation", "try to show soft input when ${state.getState()}")
        if (state.getState() != WindowStateListener.State.AFTER_POP_IN) {
            showPending = true
            focusedEditText = editText
            return
        }

        showPending = false
        focusedEditText = null
        editText.requestFocus()
        // On API 30 and above the keyboard is shown on the given view, and below that through the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SystemUtil.showSoftInputOnView(activity, editText)
        } else {
            SystemUtil.showSoftInput(activity)
        }
    }

}
