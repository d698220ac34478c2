/*
 * Shows only the input-association area of the panel, hides the other areas, then asks the view to
 * reapply its theme and reports a stat event; the mode argument is ignored.
 */
package app.velvalio;

import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.searchpage.main.SearchStatReporter;

public class AssociationStrategy extends VelvaLioStrategy {
    public AssociationStrategy(VelvaLioView view) {
        super(view);
    }

    @Override
    public void applyMode(int mode) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.GONE);
        velvaLioImproveLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        inputAssociationLayout.setVisibility(View.VISIBLE);
        velvaLioView.onThemeChanged();
        SearchStatReporter.reportIncognitoStatusShow();
    }

}
