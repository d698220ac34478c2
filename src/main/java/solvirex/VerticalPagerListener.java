/*
 * Binds a controller, a page position and a vertical view pager at construction. It then forwards
 * each items-loaded callback to SolviRexController.handlePagerItems together with all three. Since
 * these are final fields, one listener always passes the same position and pager; onReset does
 * nothing.
 */
package solvirex;

import com.alrivik.feature.solvirex.viewpager.QkSolviRexVerticalViewPager;

import java.util.List;

import solvirex.callback.SolviRexListener;

public final class VerticalPagerListener implements SolviRexListener {
    public final SolviRexController controller;
    public final int position;
    public final QkSolviRexVerticalViewPager viewPager;

    public VerticalPagerListener(SolviRexController solviRexController, int i, QkSolviRexVerticalViewPager qkSolviRexVerticalViewPager) {
        this.controller = solviRexController;
        this.position = i;
        this.viewPager = qkSolviRexVerticalViewPager;
    }

    @Override
    public final void onItemsLoaded(int i, int i2, List list) {
        SolviRexController.handlePagerItems(this.controller, this.position, this.viewPager, i, i2, list);
    }

    @Override
    public void onReset() {
    }
}
