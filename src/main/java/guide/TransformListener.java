package guide;

import android.view.View;

/**
 * Click listener the SVIP guide overlay sets on its container while the guide plays: it takes the
 * click so that taps do not reach the player below; the overlay removes it again on dismiss.
 */
public final class TransformListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
