/*
 * Holds the app-wide keyboard state, a height per input method, and the listeners told about state
 * changes, along with a main-looper handler shared with the layout listener. attachListener only
 * registers a KeyboardLayoutListener when the held context is an Activity with a window. That
 * listener then drives the state through dispatchState.
 */
package app.keyboard

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import app.context2.AppContextHolder
import app.util5.StringUtils2

object KeyboardManager {
    private val listeners = mutableListOf<OnResultListener>()
    internal val handler = Handler(Looper.getMainLooper())
    internal val imeHeights = mutableMapOf<String, Int>()
    private var state = 0

    fun attachListener() {
        try {
            if (AppContextHolder.getContext() !is Activity) return
            val activity = AppContextHolder.getContext() as Activity
            val keyDialogW = activity.window ?: return
            val rootView = keyDialogW.decorView
            val listener = KeyboardLayoutListener(rootView)
            rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        } catch (e: Exception) {
            Log.e("KeyboardManager", "init error: ", e)
        }
    }

    fun addListener(listener: OnResultListener) {
        // Duplicates are ignored, so each listener hears a change once.
        if (listener in listeners) return
        listeners.add(listener)
    }

    fun removeListener(listener: OnResultListener) {
        listeners.remove(listener)
    }

    private fun setState(newState: Int) {
        if (state == newState) return
        state = newState
        // Iterates over a copy so a callback may add or remove listeners.
        listeners.toList().forEach { it.onResult(newState) }
    }

    fun getState(): Int = state

    fun isOpened(): Boolean = state == STATE_OPENED

    fun isClosed(): Boolean = state == STATE_CLOSED

    fun setOpened() {
        setState(STATE_OPENED)
    }

    fun getDefaultImeId(): String {
        val ctx = AppContextHolder.getContext()
        val imeId = try {
            val id = Settings.Secure.getString(ctx.contentResolver, "default_input_method")
            // Keeps the text before the first slash; a blank value or any exception gives an empty
            // string.
            if (StringUtils2.isNotBlank(id)) id.split("/")[0] else null
        } catch (e: Exception) {
            null
        }
        return imeId.orEmpty()
    }

    // Currently a no-op.
    internal fun reportHeight(height: Int) {}

    internal fun dispatchState(owner: KeyboardManager, newState: Int) {
        owner.setState(newState)
    }

    const val STATE_CLOSED = 0
    const val STATE_OPENING = 1
    const val STATE_OPENED = 2
}
