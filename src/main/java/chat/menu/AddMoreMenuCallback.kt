/*
 * Implements BooleanCallback; invoke only casts its argument to AddMoreMenuView.
 */
package chat.menu

import callback.BooleanCallback
import com.alrivik.chat.input.dialog.AddMoreMenuView

class AddMoreMenuCallback: BooleanCallback {
    override fun invoke(it: Any) {
        it as AddMoreMenuView
    }
}
