/*
 * Builds a tabbed container: a vertical layout with a pager above a native tab bar, holding one
 * child page per tab item. Child pages are created eagerly in the constructor from each item's
 * url, but each loads its url only when the pager instantiates its position. Tab bar clicks switch
 * pages without animation, and destroy events go to every non-null child; the other page calls on
 * this container do nothing or return null.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.ArrayList;

public class CompassTab extends FrameLayout implements ICompassPage {
    private final CompassPageInfo pageInfo;

    /**
     * Parallel to pages: index i of each list refers to the same tab, which the adapter relies on
     * when it loads tabItems.get(position).url into pages.get(position).
     */
    ArrayList<CompassTabInfo.TabItem> tabItems = new ArrayList<>();
    ArrayList<ICompassPage> pages = new ArrayList<>();
    private IPageClient client;
    ViewPager viewPager;
    private CompassTabBar tabBar;
    private CompassTabInfo tabInfo;

    private LinearLayout layout;

    public CompassTab(@NonNull Context context, WebCompass.App app, CompassPageInfo pageInfo) {
        super(context);
        this.pageInfo = pageInfo;
        tabInfo = pageInfo.mTabInfo;
        // Without tab info or a list, both lists stay empty and the pager shows no pages.
        if (tabInfo != null && tabInfo.list != null) {
            tabItems = tabInfo.list;

            for (CompassTabInfo.TabItem tabItem : tabItems) {
                CompassPageInfo pageInfo1 = CompassPageUtil
                        .createPageInfoFromUrl(new LoadUrlParams(context, tabItem.url, null, null));
                // A null from the factory is still added, which keeps indexes aligned with
                // tabItems.
                ICompassPage page = CompassPageFactory.pageWithPageInfo(pageInfo1, context, app);
                pages.add(page);
            }
        }
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new LayoutParams(-1, -1));
        viewPager = new ViewPager(getContext());
        viewPager.setBackgroundColor(Color.WHITE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Identity test: the key from instantiateItem is the page object, so this matches
                // only pages whose getView returns the page itself.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ICompassPage page = pages.get(position);
                ((ViewPager) container).addView(page.getView());
                // Each instantiation loads the tab url again, so a page the pager destroyed and
                // re-creates is reloaded.
                page.loadUrl(tabItems.get(position).url);
                Log.e("jdoe", "ViewPage instantiateItem " + position);
                return page;
            }

            // Only detaches the view; the page object stays in the list and is reused on the next
            // instantiation.
            @Override
            public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
                ((ViewPager) container).removeView(pages.get(position).getView());
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return super.getItemPosition(object);
            }
        });
        // Wrap-content height with weight 1 lets the pager take the space left after the tab bar
        // below it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.weight = 1;
        layout.addView(viewPager, lp);

        tabBar = new CompassTabBar(getContext(), getBundleName(), null);
        tabBar.setItemClickListener(new CompassTabBar.ITabBarListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onItemClick(CompassTabInfo.TabItem item) {
                // item.index is used as the pager position, so it must match the item's place in
                // the list.
                viewPager.setCurrentItem(item.index, false);
            }
        });
        tabBar.initTabView(tabInfo);
        int height = ResUtil.dp2pxI(50);
        layout.addView(tabBar, new LinearLayout.LayoutParams(-1, -2));
    }

    private String getBundleName() {
        return this.pageInfo != null ? this.pageInfo.name : null;
    }

    @Override
    public CompassPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        for (ICompassPage page : pages) {
            if (page != null) {
                page.onDestroy();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHandleBackEvent() {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void loadUrl(LoadUrlParams loadUrlParams) {

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public ICompassWebView getWebView() {
        return null;
    }

    @Override
    public void injectT0JS(String js) {

    }

    @Override
    public void injectT0JS(String js, boolean triggerReady) {

    }

    @Override
    public void evaluateJavascript(String js) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPageCallback(IPageCallback callback) {

    }

    @Override
    public void setClient(IPageClient client) {
        // The client is only stored; it is not passed to the child pages.
        this.client = client;
    }

    @Override
    @Deprecated
    public void destroy() {

    }
}
