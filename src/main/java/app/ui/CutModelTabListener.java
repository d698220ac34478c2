/*
 * Passes CustomTabBar tab selections to the held CutModelView by handing the selected position and
 * that view to the static CutModelView.selectTab.
 */
package app.ui;

import com.talvovex.view.CustomTabBar;
import com.talvovex.view.CutModelView;

public final class CutModelTabListener implements CustomTabBar.OnTabSelectedListener {
    public final CutModelView cutModelView;

    public CutModelTabListener(CutModelView cutModelView) {
        this.cutModelView = cutModelView;
    }

    @Override
    public void onTabSelected(int position) {
        CutModelView.selectTab(cutModelView, position);
    }
}
