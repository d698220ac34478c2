package popup

/**
 * The content view's close hook: dismisses the popup that shows it.
 */
class DismissHandler(private val popup: AnchoredPopup) : () -> Unit {
    override fun invoke() {
        popup.dismiss()
    }
}
