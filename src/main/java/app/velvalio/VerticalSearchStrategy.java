/*
 * Shows only the vertical-search area and sets its title text and typeface according to the
 * runtime type of the view. It then asks the view to reapply its theme and reports a stat event;
 * the mode is ignored.
 */
package app.velvalio;

import android.graphics.Typeface;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.searchpage.velvalio.QkEvoSearchVelvaLioView;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

public class VerticalSearchStrategy extends VelvaLioStrategy {
    public VerticalSearchStrategy(VelvaLioView view) {
        super(view);
    }

    @Override
    public void applyMode(int mode) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.GONE);
        velvaLioImproveLayout.setVisibility(View.GONE);
        inputAssociationLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.VISIBLE);
        // A QkEvoSearchVelvaLioView gets the styled title string in bold. Any other view gets the
        // plain title string in the default typeface.
        if (velvaLioView instanceof QkEvoSearchVelvaLioView) {
            velvaLioView.getVerticalSearchTitle().setText(
                    ResourceUtil.getString(R.string.input_enhance_vertical_search_title_style));
            velvaLioView.getVerticalSearchTitle().setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            velvaLioView.getVerticalSearchTitle().setText(
                    ResourceUtil.getString(R.string.input_enhance_vertical_search_title));
            velvaLioView.getVerticalSearchTitle().setTypeface(Typeface.DEFAULT);
        }
        // The theme refresh and stat report come last, after the visible area and title are set.
        velvaLioView.onThemeChanged();
        SearchStatReporter.reportIncognitoStatusShow();
    }

}
