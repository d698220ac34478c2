package galvovik.popup;

import android.view.View;

/**
 * A click listener makes the view clickable, so its clicks do not reach views behind it.
 */
public final class ConsumeClickListener implements View.OnClickListener {

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only reads the popup's offset; the click itself is consumed.
        int offset = GalvoVikPopup.DEFAULT_OFFSET;
    }
}
