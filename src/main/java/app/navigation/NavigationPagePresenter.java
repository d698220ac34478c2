/*
 * Presenter for a navigation pager page holding a single tab that wraps a SitesNavigationPage. The
 * constructor registers itself as the pager's page listener and the action bar's listener, then
 * installs a TabAdapter over the shared tab list. Every lifecycle call is forwarded to the sites
 * presenter. The add button's state comes from an asynchronous query sent through EventDispatcher,
 * and the close button closes the hosting window.
 */
package app.navigation;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryLayout;
import com.alrivik.feature.navigation.addnavigation.SitesNavigationPage;
import com.alrivik.feature.navigation.addnavigation.SitesNavigationPresenter;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.titlebar.actionbar.RightTopActionBar;
import com.alrivik.ui.widget.viewpager.ProPagerAdapter;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ucweb.common.util.SystemUtil;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;

public class NavigationPagePresenter implements PageLifecycle, ProViewPager.PageChangeListener, RightTopActionBar.OnActionListener {

    private final PageView view;
    private final WindowManager2 windowManager;
    /**
     * Pages in pager order; the pager's current item indexes this list, and TabAdapter holds the
     * same list instance.
     */
    private ArrayList<Tab> tabs;
    private SitesNavigationPresenter sitesPage;

    public NavigationPagePresenter(PageView view, WindowManager2 windowManager) {
        this.view = view;
        this.windowManager = windowManager;

        // Listeners are attached before the adapter is set, so the first page events already reach
        // this presenter.
        view.getViewPager().addOnPageChangeListener(this);
        view.getActionBar().setOnActionListener(this);

        // This cast is unconditional, so constructing with a PageView that is not a View throws
        // ClassCastException.
        SitesNavigationPage sitesNavigationPage = new SitesNavigationPage(((View) view).getContext());
        sitesPage = new SitesNavigationPresenter(sitesNavigationPage, "https://www.portal.example?qk_biz=plusnavi&qk_module=sites&qk_params=%7B%22is_plus%22%3A%220%22%2C%22top_margin%22%3A%2260%22%7D");

        tabs = new ArrayList<>();

        tabs.add(new Tab(ResourceUtil.getString(R.string.jingxuan), sitesNavigationPage));

        //添加标签
        TabAdapter adapter = new TabAdapter(tabs);
        view.getViewPager().setAdapter(adapter);
        // Refreshes the pager after the tab list is complete so the single tab is shown.
        adapter.notifyDataSetChanged();

        // Queries the add state once at construction so the action bar starts out matching the
        // stored state.
        refresh();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
    }

    /**
     * Sends QUERY_URL_ADDED with the URL at index 0 and a callback at index 1; whenever the
     * receiver answers, the callback copies the Boolean into the action bar's added state.
     */
    private void refresh() {
        //更新收藏状态
        String url = "https://www.portal.example/?qk_biz=navi&qk_module=jingxuan";
        if (TextUtils.isEmpty(url)) {
            view.getActionBar().setAdded(false);
            return;
        }
        Object[] params = new Object[2];
        params[0] = url;
        params[1] = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean added) {
                view.getActionBar().setAdded(added);
            }
        };
        EventDispatcher.getInstance().sendMessage(MessageIds.QUERY_URL_ADDED, 0, 0, params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        // Hides the soft keyboard only when the page view is an actual View, before pausing the
        // sites page.
        if (view instanceof View) {
            SystemUtil.hideSoftInput(((View) view).getContext(), (View) view);
        }
        sitesPage.onPause();
    }

    @Override
    public void onResume() {
        sitesPage.onResume();
    }

    @Override
    public void onAddClicked() {
        // Looks up the view of the tab currently shown; only a BookmarkHistoryLayout is refreshed,
        // but the add state is queried again in every case.
        View v = tabs.get(view.getViewPager().getCurrentItem()).view;
        if (v instanceof BookmarkHistoryLayout) {
            ((BookmarkHistoryLayout) v).refreshLayout();
        }
        refresh();
    }

    @Override
    public void onClickCloseBtn() {
        windowManager.closeWindow(true);
    }


    @Override
    public void onDestroy() {
        sitesPage.onDestroy();
    }

    @Override
    public void onStart() {
        sitesPage.onStart();
    }

    @Override
    public void onStop() {
        sitesPage.onStop();
    }

    // 自定义TabItem
    public static class Tab {
        public String title;
        public View view;

        public Tab(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    /**
     * Pager adapter reading its count, titles and page views straight from the shared Tab list.
     */
    public static class TabAdapter extends ProPagerAdapter {
        private final ArrayList<Tab> tabs;

        public TabAdapter(ArrayList<Tab> tabs) {
            this.tabs = tabs;
            // A null list is rejected at construction, so the other methods index tabs without
            // null checks.
            if (tabs == null) {
                throw new RuntimeException("TabAdapter must provider tab view");
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object here is the FrameLayout returned by instantiateItem, not the tab's own
            // view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = tabs.get(position).view;
            // Each page view is wrapped in a new full-size FrameLayout; a BookmarkHistoryLayout
            // also gets its own top margin on that wrapper.
            FrameLayout frameLayout = new FrameLayout(view.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (view instanceof BookmarkHistoryLayout) {
                lp.topMargin = ((BookmarkHistoryLayout) view).getTopMargin();
            }
            frameLayout.addView(view, lp);
            container.addView(frameLayout);
            // The wrapper is returned as the page key, and isViewFromObject matches it by
            // identity.
            return frameLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
