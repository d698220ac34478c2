/*
 * Passes RatioAdapter ratio selections to the held ExpandModeView by handing each selected index
 * and that view to the static ExpandModeView.selectTab.
 */
package app.ui;

import com.talvovex.view.ExpandModeView;
import com.talvovex.view.RatioAdapter;

public final class ExpandModeTabListener implements RatioAdapter.RatioSelectListener {
    public final ExpandModeView expandModeView;

    public ExpandModeTabListener(ExpandModeView expandModeView) {
        this.expandModeView = expandModeView;
    }

    @Override
    public void onRatioSelected(int index) {
        ExpandModeView.selectTab(expandModeView, index);
    }
}
