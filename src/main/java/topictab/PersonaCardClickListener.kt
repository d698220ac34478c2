package topictab

import android.view.View

/**
 * Click on the AI persona card above the camera preview. The card takes the tap so it does not
 * reach the preview (tap-to-focus) behind it; nothing else happens.
 */
class PersonaCardClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
