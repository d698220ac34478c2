/*
 * Shows the keyword area and, depending on the mode, chooses which left layout and which keyword
 * label are visible and whether the slider is enabled. It then records the mode for getState and
 * reports a stat event.
 */
package app.velvalio;

import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.searchpage.main.SearchStatReporter;

public class KeywordStrategy extends VelvaLioStrategy {
    /**
     * Last mode passed to applyMode, including values outside 0 to 2. It is 0 before any call.
     */
    private int state = 0;

    public KeywordStrategy(VelvaLioView view) {
        super(view);
    }

    @Override
    public void applyMode(int mode) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        inputAssociationLayout.setVisibility(View.GONE);
        velvaLioImproveLayout.setVisibility(View.VISIBLE);
        // Mode 0 shows the no-input left layout, 1 shows the input one, and 2 shows neither. Any
        // other value leaves both as they were.
        if (mode == 0) {
            noinputKeywordLeftLayout.setVisibility(View.VISIBLE);
            inputKeywordLeftLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            inputKeywordLeftLayout.setVisibility(View.VISIBLE);
            noinputKeywordLeftLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            inputKeywordLeftLayout.setVisibility(View.GONE);
            noinputKeywordLeftLayout.setVisibility(View.GONE);
        }
        state= mode;
        // The right layout is shown for every mode, including unknown ones.
        keywordRightLayout.setVisibility(View.VISIBLE);
        // For example, mode 1 shows keywordCom, hides keywordWap and enables the slider. Mode 0 is
        // the only case that disables the slider.
        if (mode == 0) {
            keywordWap.setVisibility(View.VISIBLE);
            keywordCom.setVisibility(View.GONE);
            slideView.setSlideViewEnabled(false);
        } else if (mode == 1) {
            keywordWap.setVisibility(View.GONE);
            keywordCom.setVisibility(View.VISIBLE);
            slideView.setSlideViewEnabled(true);
        } else if (mode == 2) {
            keywordWap.setVisibility(View.GONE);
            keywordCom.setVisibility(View.GONE);
            slideView.setSlideViewEnabled(true);
        }
        SearchStatReporter.reportIncognitoStatusShow();
    }

    public int getState() {
        return state;
    }
}
