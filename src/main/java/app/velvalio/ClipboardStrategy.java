/*
 * Shows only the function-button row and makes the clipboard and long-text buttons clickable and
 * enabled; the mode is ignored, and the cursor buttons and panel height are left as they were.
 */
package app.velvalio;

import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;

public class ClipboardStrategy extends VelvaLioStrategy {
    public ClipboardStrategy(VelvaLioView view) {
        super(view);
    }

    @Override
    public void applyMode(int mode) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.VISIBLE);
        velvaLioImproveLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        inputAssociationLayout.setVisibility(View.GONE);
        clipboardButton.setClickable(true);
        clipboardButton.setEnabled(true);
        longtextButton.setClickable(true);
        longtextButton.setEnabled(true);
    }
}
