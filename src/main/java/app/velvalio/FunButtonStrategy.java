/*
 * Shows the web and function button rows and hides the other areas. It then puts the buttons into
 * a fixed state: clipboard and long-text on, previous and next cursor off with their backgrounds
 * reset. The panel height is read only after these changes and is passed to the view's callback.
 */
package app.velvalio;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;

public class FunButtonStrategy extends VelvaLioStrategy {
    /**
     * Zero-length state set shared by both cursor buttons. Applying it clears the pressed, focused
     * and similar states the background drawable may be showing.
     */
    private static final int[] emptyDrawableState = new int[0];

    public FunButtonStrategy(VelvaLioView view) {
        super(view);
    }

    @Override
    public final void applyMode(int mode) {
        webButtonLayout.setVisibility(View.VISIBLE);
        funButtonLayout.setVisibility(View.VISIBLE);
        velvaLioImproveLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        inputAssociationLayout.setVisibility(View.GONE);
        updateCursorButtons(mode);
        // Read only after all the visibilities above are set, then reported through the view's
        // callback.
        int velvaLioHeight = velvaLioView.getVelvaLioHeight();
        velvaLioView.getCallback().onVelvaLioHeightChanged(velvaLioHeight);
    }

    /**
     * The mode is not used, so every value gives the same button state.
     */
    public final void updateCursorButtons(int mode) {
        clipboardButton.setClickable(true);
        clipboardButton.setEnabled(true);
        longtextButton.setClickable(true);
        longtextButton.setEnabled(true);

        previousCursorButton.setClickable(false);
        previousCursorButton.setEnabled(false);
        int[] state = emptyDrawableState;
        Drawable backgroundDrawable = previousCursorButton.getBackground();
        // getBackground returns null when a button has no background, and the reset is skipped in
        // that case.
        if (backgroundDrawable != null) {
            backgroundDrawable.setState(state);
        }
        nextCursorButton.setClickable(false);
        nextCursorButton.setEnabled(false);
        backgroundDrawable = nextCursorButton.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setState(state);
        }
    }
}
