/*
 * Estimates the on-screen keyboard height on each layout pass and turns height changes into
 * keyboard states in KeyboardManager. On Android R and later it uses the IME bottom inset while
 * the IME is visible. Otherwise it uses the view height minus the visible display frame height. An
 * unchanged height is ignored. A low, non-growing height reports closed. Any change while opened
 * records the height for the current input method, and a rise from zero reports opening and posts
 * a delayed task.
 */
package app.keyboard

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets

class KeyboardLayoutListener(
    private val view: View,
) : ViewTreeObserver.OnGlobalLayoutListener {
    private val visibleFrame = Rect()
    private var lastHeight = 0

    override fun onGlobalLayout() {
        var keyboardHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.rootWindowInsets?.let {
                val insets = it.getInsets(WindowInsets.Type.ime())
                if (it.isVisible(WindowInsets.Type.ime())) {
                    keyboardHeight = insets.bottom
                }
            }
        }

        // Fall back to the visible display frame when the insets report no IME.
        if (keyboardHeight == 0) {
            view.getWindowVisibleDisplayFrame(visibleFrame)
            keyboardHeight = view.height - visibleFrame.height()
        }

        // For example, a view height of 2000 with a 1200-pixel visible frame gives 800, and a
        // later pass that yields 800 again stops here.
        if (keyboardHeight == lastHeight) return

        KeyboardManager.reportHeight(keyboardHeight)
        KeyboardManager.getDefaultImeId()
        // Drops any delayed task left by an earlier pass before this pass decides whether to post
        // a new one.
        KeyboardManager.handler.removeCallbacksAndMessages(null)

        // Both tests must hold, so a small height that is still growing does not count as closing.
        val isClosing = keyboardHeight <= ConditionResult.keyboardHeightThreshold() && keyboardHeight <= lastHeight

        if (isClosing) {
            lastHeight = keyboardHeight
            KeyboardManager.dispatchState(KeyboardManager, KeyboardManager.STATE_CLOSED)
            return
        }

        val previousHeight = lastHeight
        lastHeight = keyboardHeight

        if (KeyboardManager.getState() == KeyboardManager.STATE_OPENED) {
            KeyboardManager.imeHeights[KeyboardManager.getDefaultImeId()] = keyboardHeight
        } else if (previousHeight in 1..keyboardHeight) {
            KeyboardManager.imeHeights[KeyboardManager.getDefaultImeId()] = keyboardHeight
            KeyboardManager.dispatchState(KeyboardManager, KeyboardManager.STATE_OPENED)
        } else {
            KeyboardManager.dispatchState(KeyboardManager, KeyboardManager.STATE_OPENING)
            KeyboardManager.handler.postDelayed(WelleVex2CloseClickListener(keyboardHeight), 500L)
        }
    }
}
