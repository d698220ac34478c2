package app.keyboard

/**
 * Runs 500 ms after the keyboard started opening with no newer height change: the keyboard has
 * settled, so its height is stored for the current IME and the state becomes opened.
 */
internal class WelleVex2CloseClickListener(private val keyboardHeight: Int) : Runnable {
    override fun run() {
        KeyboardManager.imeHeights[KeyboardManager.getDefaultImeId()] = keyboardHeight
        KeyboardManager.dispatchState(KeyboardManager, KeyboardManager.STATE_OPENED)
    }
}
