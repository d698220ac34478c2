/*
 * Gives the pager one CategoryPage per category name, each built lazily with its own
 * CategoryPagePresenter. Pages and presenters are cached in arrays sized by setTabs, so a page is
 * built once and after that only added to or removed from the container as the pager moves. The
 * follow model is pushed to every existing presenter when it changes and given to new ones when
 * they are built. Follow events from pages reach the item listener through
 * CategoryCallbackForwarder.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryPage;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryPagePresenter;
import com.alrivik.ui.widget.viewpager.ProPagerAdapter;

import data.category.CategoryData;
import refresh.Refreshable;

public class RecommendFollowPagerAdapter extends ProPagerAdapter {
    private final Context context;
    private RecommendFollowPagePresenter.ItemListener listener;
    private CategoryData tabs;
    private View[] pageViews;
    private View currentView;
    private MyFollowModel followModel;
    private CategoryPagePresenter[] presenters;
    public RecommendFollowPagerAdapter(Context context){
        this.context = context;
    }

    /**
     * Null data and an empty category list both count as no tabs, which gives a count of 0 and
     * empty titles.
     */
    private boolean isTabsEmpty() {
        return tabs == null || tabs.getCategories().size() == 0;
    }

    private String getTabName(int position) {
        return isTabsEmpty() || position < 0 || position >= tabs.getCategories().size() ? "" :
                (String) tabs.getCategories().get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabName(position);
    }

    @Override
    public int getCount() {
        return isTabsEmpty() ? 0 : tabs.getCategories().size();
    }

    /**
     * Remembers the page the pager is showing so refreshCurrentPage can reach it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View returnView = null;
        if(!(position < 0 || position >= pageViews.length)){
            // A cached page is reused. destroyItem only detaches it from the container, so its
            // presenter and state survive.
            if(pageViews[position] == null){
                CategoryPage page = new CategoryPage(context);
                pageViews[position] = page;
                String name = getTabName(position);
                CategoryPagePresenter presenter = new CategoryPagePresenter(context,page,name);
                presenter.setListener(new CategoryCallbackForwarder(this));
                page.setPresenter(presenter);
                // A page built before the follow model arrives gets null here and is updated later
                // by updateFollowModel.
                presenter.setFollowModel(followModel);
                presenters[position] = presenter;
            }
            returnView = pageViews[position];
        }
        container.addView(returnView);
        return returnView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setListener(RecommendFollowPagePresenter.ItemListener listener) {
        this.listener = listener;
    }

    static RecommendFollowPagePresenter.ItemListener getListener(RecommendFollowPagerAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Non-empty data replaces both arrays, dropping every cached page and presenter. Empty data
     * keeps the old arrays.
     */
    public void setTabs(CategoryData followData) {
        tabs = followData;
        if(!isTabsEmpty()){
            pageViews = new View[tabs.getCategories().size()];
            presenters = new CategoryPagePresenter[tabs.getCategories().size()];
        }
    }
    /**
     * Only presenters already built get the new model; later pages take it in instantiateItem.
     */
    public void updateFollowModel(MyFollowModel model){
        followModel = model;
        if(presenters != null){
            for(int i = 0; i < presenters.length; i++){
                if(presenters[i]!=null){
                    presenters[i].setFollowModel(followModel);
                }
            }
        }
    }
    /**
     * Only a page that implements Refreshable is refreshed. Before the pager has shown a page,
     * currentView is null and nothing happens.
     */
    public void refreshCurrentPage() {
        if(currentView instanceof Refreshable){
            ((Refreshable) currentView).refreshList();
        }
    }
}
