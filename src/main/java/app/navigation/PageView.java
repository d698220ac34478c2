/*
 * Page view contract exposing the tab pager and the top action bar.
 */
package app.navigation;

import presenter.PresenterAware;

import com.alrivik.ui.widget.titlebar.actionbar.RightTopActionBar;
import com.alrivik.ui.widget.viewpager.ProViewPager;

public interface PageView extends PresenterAware {

    ProViewPager getViewPager();

    RightTopActionBar getActionBar();

}
