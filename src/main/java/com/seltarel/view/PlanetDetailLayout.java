/*
 * Builds the detail screen for one planet: a header, a top row of tag tabs that drives a
 * ViewPager2 of note feeds, a bottom row of channel tabs for the current tag, and a broadcast
 * banner above the feeds. setPlanetData rebuilds the tag list, tab rows and listeners for a route
 * and picks the first tag and channel. Tab and pager changes call fetchTabData, which shows a
 * cached feed or loads page 1 through PlanetDataManager and passes the result to showNotes, which
 * fills the visible page. Scrolling a feed calls fetchMoreData near its end and hides or shows the
 * banner. The current tag is read from the top row's selection, and the current channel from the
 * bottom row's position mapped through fixed per-tag channel id arrays; static accessors let
 * separate listener and callback classes read and change this private state.
 */
package com.seltarel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.seltarel.PlanetContainer;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.PlanetDataManager;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.note.NoteData;
import com.seltarel.data.note.NoteImage;
import com.seltarel.data.note.NoteItem;
import com.seltarel.data.planet.PlanetBroadcast;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.data.planet.PlanetTag;
import com.seltarel.http.NetworkClient;
import com.seltarel.stat.PlanetDetailStat;
import com.bririlin.browser.R;
import com.ucweb.share.inter.ShareSourceType;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.share2.ShareHelper;
import app.share5.ShareParams;
import app.planet.NoteFeedAdapter;
import app.planet.PlanetDetailLayoutListener;
import app.planet.PlanetHeaderFirstListener;
import app.planet.PlanetHeaderSecondListener;
import app.planet.PlanetHeaderThirdListener;
import app.planet.StaggeredSpacingDecoration;
import app.planet.api.AccountLoginHelper;
import app.planet.api.PlanetApi;
import planet.PlanetDetailListener;
import planet.PlanetNavigator;
import dialog.action.CancelDialogClickHandler;
import dialog.action.CancelDialogClickListener;
import dialog.action.ConfirmDialogClickHandler;
import dialog.action.ConfirmDialogClickListener;
import dialog.action.DialogActionListener;
import ui.format.NumberFormatter;
import ui.format.ShapeDrawables;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanetDetailLayout extends CoordinatorLayout {
    /**
     * Pages and top tabs in order: the two fixed tags first, then the planet's own tags.
     * TabPagerAdapter keeps a reference to this same list object, so it is cleared and refilled in
     * place and never replaced.
     */
    private List<PlanetTag> tags = new ArrayList<>();

    /**
     * Remembered bottom-row (channel) position for each tag id. onTabSelected writes it;
     * updateBottomTabs and onBindViewHolder read it. A missing entry means position 0.
     */
    private Map<String, Integer> tabPageIndexes = new HashMap<>();

    /**
     * Set in init; setHotNumber skips the update when it is null.
     */
    private TextView hotNumberView;

    /**
     * Read when inflating tab custom views. If the context has been collected, tabs keep their
     * plain text and get no custom view.
     */
    private WeakReference<Context> contextRef;

    /**
     * True while a banner fade is running, so hideBroadcastBanner and showBroadcastBanner return
     * early instead of starting a second fade.
     */
    private boolean broadcastAnimating = false;

    private List<PlanetBroadcast> broadcasts = new ArrayList<>();

    private TabPagerAdapter tabAdapter;

    private PlanetHeaderView headerView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private PlanetDetailData planetDetailData;

    private BackActionListener backActionListener;

    /**
     * Bar color to put back when the screen is hidden or closed. init captures it, and
     * onVisibilityChanged captures it again whenever the screen becomes visible.
     */
    private int originalStatusBarColor;

    private SwipeRefreshLayout swipeRefreshLayout;

    private BroadcastBannerView broadcastBanner;

    /**
     * Time in milliseconds of the last banner toggle caused by scrolling. Together with
     * MIN_HIDE_SHOW_INTERVAL it allows at most one toggle every 200 ms.
     */
    private long lastScrollTime = 0;

    private final static long MIN_HIDE_SHOW_INTERVAL = 200;

    /**
     * Lets the hot marker go on at most one note per route. setPlanetData resets it, and the
     * first-page callback sets it.
     */
    private boolean hotTagShown = false;

    private PlanetRouteData planetRouteData;

    /**
     * Page number of the visible feed. Every first-page load resets it to 1, and fetchMoreData
     * increments it before sending the request, not after the response.
     */
    private int page = 1;

    /**
     * Guards fetchTabData: while a first-page request is in flight, further calls return without
     * loading and without queuing.
     */
    private boolean loading = false;

    private TabLayout bottomTabLayout;

    /**
     * Replaced on each setPlanetData. The old mediator is detached first, so two mediators never
     * drive the same tab row and pager.
     */
    private TabLayoutMediator tabMediator;

    /**
     * Kept so that setPlanetData can remove the previous top-row listener before adding a new one.
     */
    private TabSelectionListener topTabListener;

    /**
     * Keys of the form tagId_channelId for feeds whose first page has come back. onTabReselected
     * uses it to decide between only re-highlighting and reloading.
     */
    private final Set<String> loadedTabKeys = new HashSet<>();

    /**
     * True only while onTabSelected runs. A reselect raised inside that window reloads the feed
     * instead of only re-highlighting it.
     */
    private boolean tabSwitching = false;

    /**
     * Listener for the bottom (channel) row. One instance serves every tag, and its selectedIndex
     * starts at -1, so the first selection always counts as a change. Later, only a position
     * different from the last one seen refetches, whatever the tag.
     */
    private final TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
        private int selectedIndex = -1;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // This local shadows the field, so the field still holds the previous position for the
            // comparison below.
            int selectedIndex = tab.getPosition();
            String curChannelId = getChannelIdForIndex(selectedIndex);
            String curTagId = getCurrentTagId();
            tabSwitching = true;
            // Only a change of position logs a switch and loads the feed. The load uses the cache
            // when the cached entry has items.
            if (selectedIndex != this.selectedIndex) {
                this.selectedIndex = selectedIndex;
                PlanetDetailStat.statChannelSwitch(planetRouteData, planetDetailData, curChannelId, getCurTagName());

                fetchTabData(curTagId, curChannelId, false);
            }
            this.selectedIndex = selectedIndex;

            // Remembers this channel for the current tag, so coming back to the tag rebuilds the
            // bottom row with it selected.
            tabPageIndexes.put(curTagId, this.selectedIndex);

            highlightTab(tab);

            // Logged on every selection, whether or not the position changed.
            PlanetDetailStat.statChannelShow(planetRouteData, planetDetailData, curChannelId, "0", getCurTagName());

            tabSwitching = false;
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Undoes highlightTab's styling. Tabs built without a custom view, because the context
            // was gone, are left unchanged.
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tabText = customView.findViewById(android.R.id.text1);
                tabText.setTypeface(null, Typeface.NORMAL);
                tabText.setTextColor(Color.parseColor("#625C73"));
                tabText.setBackgroundResource(0);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Unlike onTabSelected, this writes the field directly.
            selectedIndex = tab.getPosition();
            String curChannelId = getChannelIdForIndex(selectedIndex);
            String curTagId = getCurrentTagId();
            // A feed already loaded is only re-highlighted. A feed not loaded yet, or any reselect
            // during a switch, has its cache dropped and is reloaded from page 1.
            if (loadedTabKeys.contains(curTagId + "_" + curChannelId) && !tabSwitching) {
                highlightTab(tab);
                return;
            }
            refreshTab(PlanetDetailLayout.this, curTagId, curChannelId);
            highlightTab(tab);
        }

        // Bold dark text with the selected background; onTabUnselected reverses all three
        // settings.
        private void highlightTab(TabLayout.Tab tab) {

            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tabText = customView.findViewById(android.R.id.text1);
                tabText.setTypeface(null, Typeface.BOLD);
                tabText.setTextColor(Color.parseColor("#231A40"));
                tabText.setBackgroundResource(R.drawable.tab_selected_background);

            }
        }
    };

    /**
     * Set by fetchMoreData and cleared from outside through setLoadingMore. It blocks overlapping
     * load-more requests, and the scroll listener checks it before triggering.
     */
    private boolean loadingMore = false;


    public static final int DEFAULT_TAB_INDEX = 0;


    /**
     * One pager page: a FrameLayout holding the feed list and an empty-state view on top of each
     * other. getTabHolder rebuilds one of these from a stored RecyclerView.
     */
    private static class TabPageHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        View emptyView;

        public TabPageHolder(View view, RecyclerView recyclerView, View emptyView) {
            super(view);
            this.recyclerView = recyclerView;
            this.emptyView = emptyView;
        }
    }

    /**
     * Binds a route and its detail data. If the route equals the current one, it returns at once
     * and the screen keeps its state. Otherwise it clears the shared cache, rebuilds the tags,
     * reattaches the mediator, replaces the listeners, selects an initial tag and channel, and
     * then logs a page view.
     */
    public void setPlanetData(PlanetRouteData routeData, PlanetDetailData planetDetailData) {
        if (planetRouteData != null && planetRouteData.equals(routeData)) {
            return;
        }
        // Cleared before any feed for the new route is requested, so cached entries from the
        // previous planet cannot be shown.
        PlanetDataManager.getInstance().clean();

        this.planetRouteData = routeData;
        this.planetDetailData = planetDetailData;
        this.hotTagShown = false;

        planetDetailData.setPlanetRouteData(routeData);

        headerView.bindData(planetDetailData);
        setHotNumber(planetDetailData.getHeat());

        List<PlanetTag> tagList = planetDetailData.getTags();

        tags.clear();

        // The two fixed tags always lead: hot at index 0 with layout type 1 (one column) and
        // discussion at index 1 with layout type 0 (two columns). The planet's own tags follow
        // from index 2.
        PlanetTag hotTag = new PlanetTag();
        hotTag.setTagId("hot");
        hotTag.setLayoutType(1);
        hotTag.setTagName("热议");
        PlanetTag discoTag = new PlanetTag();
        discoTag.setTagId("discussion");
        discoTag.setLayoutType(0);
        discoTag.setTagName("发现");
        tags.add(hotTag);
        tags.add(discoTag);

        if (tagList != null && !tagList.isEmpty()) {
            tags.addAll(tagList);
        }

        // Both rows are emptied before the adapter is told about the new list. The mediator
        // attached below recreates the top row from the adapter's count.
        tabLayout.removeAllTabs();

        bottomTabLayout.removeAllTabs();

        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }

        // Links the top tab row to the pager. Tab titles and views come from bindTabText via the
        // listener.
        if (tabMediator != null) {
            tabMediator.detach();
        }
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, new PlanetDetailLayoutListener(this));
        tabMediator.attach();

        broadcasts.clear();

        if (planetDetailData.getBroadcasts() != null && !planetDetailData.getBroadcasts().isEmpty()) {
            broadcastBanner.setVisibility(View.VISIBLE);
            broadcastBanner.setBroadcasts(routeData, this.planetDetailData, planetDetailData.getBroadcasts());
            // The list holds only this route's broadcasts, and it only gates whether scroll may
            // hide or show the banner.
            broadcasts.addAll(planetDetailData.getBroadcasts());
        } else {
            broadcastBanner.setVisibility(GONE);
        }

        // Only one TabSelectionListener is kept on the top row at a time. The one added before is
        // removed through the stored reference.
        if (topTabListener != null) {
            tabLayout.removeOnTabSelectedListener(topTabListener);
        }
        bottomTabLayout.removeOnTabSelectedListener(null);

        TabSelectionListener listener = new TabSelectionListener(this);
        topTabListener = listener;
        tabLayout.addOnTabSelectedListener(listener);
        bottomTabLayout.addOnTabSelectedListener(tabSelectionListener);

        // A hot id opens the discussion tag with its first channel. The hot id is also passed to
        // the first-page request, and fetchTabData uses it to mark a matching note.
        if (planetRouteData.getHotId() != null) {
            int index = -1;
            for (int i = 0; i < tags.size(); i++) {
                if ("discussion".equals(tags.get(i).getTagId())) {
                    index = i;
                    break;
                }
            }

            // Selecting the top tab goes through TabSelectionListener. The bottom row is then set
            // to position 0.
            if (index != -1) {
                if (tabLayout.getTabCount() > 0) {
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (tab != null) {
                        tab.select();
                    }
                }
                TabLayout.Tab bottomTab = bottomTabLayout.getTabAt(0);
                if (bottomTab != null) {
                    bottomTab.select();
                }
            }

        } else if (planetRouteData.getTagId() == null) {
            if (tags == null || tags.isEmpty()) {
                Toast.makeText(getContext(), "未找到可用标签", Toast.LENGTH_SHORT).show();
            } else {
                String firstTagId = tags.get(0).getTagId();
                String firstChannelId = getCurrentChannelId();

                if (tabLayout.getTabCount() > 0) {
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        } else {
            // A route tag id selects the matching tag. An id that is not in the list leaves the
            // selection as it is, and the bottom row is not touched.
            int index = -1;
            for (int i = 0; i < tags.size(); i++) {
                if (planetRouteData.getTagId().equals(tags.get(i).getTagId())) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                if (tabLayout.getTabCount() > 0) {
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (tab != null) {
                        tab.select();
                    }
                }

                int TabChannelIndex = DEFAULT_TAB_INDEX;
                // tagIndex holds a channel id, and its position in the current tag's channel array
                // selects the bottom tab. Example: under hot, 309 is at position 2, so the third
                // channel tab is selected. An id that is not found keeps DEFAULT_TAB_INDEX, which
                // is 0.
                String tagIndex = planetRouteData.getTagIndex();
                if (tagIndex != null) {
                    String curTagId = getCurrentTagId();
                    String[] hotChannels = {"308", "307", "309"};
                    String[] discoveryChannels = {"305", "304"};
                    try {
                        String[] channels = "hot".equals(curTagId) ? hotChannels : discoveryChannels;
                        for (int i = 0; i < channels.length; i++) {
                            if (channels[i].equals(tagIndex)) {
                                TabChannelIndex = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                TabLayout.Tab bottomTab = bottomTabLayout.getTabAt(TabChannelIndex);
                if (bottomTab != null) {
                    bottomTab.select();
                }
            }
        }

        // Runs after the selections above, so the logged channel and tag name are those of the
        // chosen tabs.
        PlanetDetailStat.reportPageView(planetRouteData, planetDetailData, getCurrentChannelId(), getCurTagName());
    }

    /**
     * With scrolling on, the header and top tabs scroll away with the feed and return on any
     * downward scroll because of enter-always. With flags set to 0 they stay pinned. The params
     * are set back so the views pick up the new flags.
     */
    public void setAppBarScrollable(boolean canScroll) {

        AppBarLayout.LayoutParams headerParams = (AppBarLayout.LayoutParams) headerView.getLayoutParams();
        AppBarLayout.LayoutParams tabParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();

        if (canScroll) {
            headerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            tabParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            headerParams.setScrollFlags(0);
            tabParams.setScrollFlags(0);
        }

        headerView.setLayoutParams(headerParams);
        tabLayout.setLayoutParams(tabParams);
    }

    public void setBackAction(BackActionListener backActionListener) {
        this.backActionListener = backActionListener;
    }

    /**
     * Both constructors run init, which casts the context to Activity to reach the window, so this
     * view needs an Activity context.
     */
    public PlanetDetailLayout(Context context) {
        super(context);
        init(context);
    }

    public PlanetDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Static entry points used by the mediator and header listener classes; each forwards to a
     * private instance method.
     */
    public static void bindTabText(PlanetDetailLayout layout, TabLayout.Tab tab, int position) {
        layout.updateTabText(tab, position);
    }

    public static void onFollowClicked(PlanetDetailLayout layout) {
        layout.handleFollowClick();
    }

    public static void showMoreOptions(PlanetDetailLayout layout) {
        layout.showMoreOptionsDialog();
    }

    public static void onBackClicked(PlanetDetailLayout layout) {
        layout.restoreStatusBarAndNotify();
    }

    /**
     * Accessors that let helper classes outside this class read and write its private fields.
     */
    static boolean isHotTagShown(PlanetDetailLayout layout) {
        return layout.hotTagShown;
    }

    static boolean isLoadingMore(PlanetDetailLayout layout) {
        return layout.loadingMore;
    }

    static boolean isTabSwitching(PlanetDetailLayout layout) {
        return layout.tabSwitching;
    }

    static Map<String, Integer> getTabPageIndexes(PlanetDetailLayout layout) {
        return layout.tabPageIndexes;
    }

    static int getPage(PlanetDetailLayout layout) {
        return layout.page;
    }

    static PlanetRouteData getRouteData(PlanetDetailLayout layout) {
        return layout.planetRouteData;
    }

    static List<PlanetTag> getTagList(PlanetDetailLayout layout) {
        return layout.tags;
    }

    static PlanetHeaderView getHeaderView(PlanetDetailLayout layout) {
        return layout.headerView;
    }

    static long getLastScrollTime(PlanetDetailLayout layout) {
        return layout.lastScrollTime;
    }

    static PlanetDetailData getDetailData(PlanetDetailLayout layout) {
        return layout.planetDetailData;
    }

    static SwipeRefreshLayout getSwipeRefreshLayout(PlanetDetailLayout layout) {
        return layout.swipeRefreshLayout;
    }

    static void setLoading(PlanetDetailLayout layout, boolean loading) {
        layout.loading = loading;
    }

    static void setHotTagShown(PlanetDetailLayout layout, boolean shown) {
        layout.hotTagShown = shown;
    }

    static void setLoadingMore(PlanetDetailLayout layout, boolean loadingMore) {
        layout.loadingMore = loadingMore;
    }

    static void setTabSwitching(PlanetDetailLayout layout, boolean switching) {
        layout.tabSwitching = switching;
    }

    static void setPage(PlanetDetailLayout layout, int page) {
        layout.page = page;
    }

    static void setLastScrollTime(PlanetDetailLayout layout, long time) {
        layout.lastScrollTime = time;
    }

    static String channelIdForIndex(PlanetDetailLayout layout, int index) {
        return layout.getChannelIdForIndex(index);
    }

    static String curTagNameOf(PlanetDetailLayout layout) {
        return layout.getCurTagName();
    }

    static String currentChannelIdOf(PlanetDetailLayout layout) {
        return layout.getCurrentChannelId();
    }

    static String currentTagIdOf(PlanetDetailLayout layout) {
        return layout.getCurrentTagId();
    }

    /**
     * Sends the unfollow request with no confirmation; UnfollowCallback handles the response.
     */
    static void unfollow(PlanetDetailLayout layout) {
        PlanetApi.unfollow(layout.planetRouteData.getPlanetId(), new UnfollowCallback(layout));
    }

    /**
     * Keys join the tag and channel with an underscore, for example hot and 308 give hot_308.
     * markTabLoaded, onTabReselected and the first-page callback use the same form.
     */
    static boolean isTabLoaded(PlanetDetailLayout layout, String tagId, String channelId) {
        return layout.loadedTabKeys.contains(tagId + "_" + channelId);
    }

    static void loadMore(PlanetDetailLayout layout) {
        layout.fetchMoreData();
    }

    /**
     * Always skips the cache, unlike loadTabData, where the caller chooses.
     */
    static void reloadTabData(PlanetDetailLayout layout, String tagId, String channelId) {
        layout.fetchTabData(tagId, channelId, true);
    }

    static void loadTabData(PlanetDetailLayout layout, String tagId, String channelId, boolean ignoreCache) {
        layout.fetchTabData(tagId, channelId, ignoreCache);
    }

    static void markTabLoaded(PlanetDetailLayout layout, String tagId, String channelId) {
        layout.loadedTabKeys.add(tagId + "_" + channelId);
    }

    /**
     * Drops the cached entry and resets page before loading, so the reload starts at page 1 and
     * later load-more calls count from there. If a first-page load is already running,
     * fetchTabData returns, and only the cache removal and page reset take effect.
     */
    static void refreshTab(PlanetDetailLayout layout, String tagId, String channelId) {
        PlanetDataManager.getInstance().removeCache(layout.planetRouteData.getPlanetId(), tagId, channelId);
        layout.page = 1;
        layout.fetchTabData(tagId, channelId, true);
    }

    static void showToast(PlanetDetailLayout layout, String message) {
        Toast.makeText(layout.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the channel row for a tag: three channels for hot and two for any other tag. The
     * listener is removed while tabs are added, so the automatic selection of the first added tab
     * does not fetch. It is added back before the remembered tab is selected, so that selection
     * does reach it.
     */
    static void updateBottomTabs(PlanetDetailLayout layout, String tagId) {
        TabLayout bottomTabs = layout.bottomTabLayout;
        TabLayout.OnTabSelectedListener listener = layout.tabSelectionListener;
        bottomTabs.removeOnTabSelectedListener(listener);
        layout.bottomTabLayout.removeAllTabs();
        // Example: hot with a remembered 2 selects the third channel; a tag that was never visited
        // gets 0.
        Integer selectedIndex = layout.tabPageIndexes.get(tagId) == null ? 0 : layout.tabPageIndexes.get(tagId);
        String[] channelNames;
        if (tagId.equals("hot")) {
            channelNames = new String[]{"热门", "最新发布", "最新评论"};
        } else {
            channelNames = new String[]{"热门", "最新"};
        }
        for (String channelName : channelNames) {
            TabLayout.Tab tab = layout.bottomTabLayout.newTab();
            tab.setText(channelName);
            Context context = layout.contextRef.get();
            if (context != null) {
                View customView = LayoutInflater.from(context).inflate(R.layout.planet_custom_tab_bottom, null);
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setText(channelName);
                textView.setTextColor(Color.parseColor("#625C73"));
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setIncludeFontPadding(false);
                // the tab about to be added is the remembered channel of this tag
                if (layout.bottomTabLayout.getTabCount() == selectedIndex) {
                    textView.setTextColor(Color.parseColor("#231A40"));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundResource(R.drawable.tab_selected_background);
                }
                tab.setCustomView(customView);
            }
            layout.bottomTabLayout.addTab(tab);
        }
        layout.bottomTabLayout.addOnTabSelectedListener(listener);
        // At position 0 this tab was already selected by the first addTab, so select() reaches
        // onTabReselected rather than onTabSelected.
        TabLayout.Tab selectedTab = layout.bottomTabLayout.getTabAt(selectedIndex);
        if (selectedTab != null) {
            selectedTab.select();
        }
    }

    /**
     * Applies load-more results to the visible page only when cacheKey matches the visible tag and
     * channel. The update is posted to the pager's message queue. An empty adapter gets the whole
     * cached list, and a filled one gets only newItems appended. A page that has not been bound
     * yet is skipped.
     */
    static void updateCurrentPageIfNeeded(PlanetDetailLayout layout, String cacheKey, List<NoteItem> newItems) {
        int position = layout.viewPager.getCurrentItem();
        if (position < layout.tags.size()) {
            String tagId = layout.tags.get(position).getTagId();
            String channelId = layout.getCurrentChannelId();
            if (cacheKey.equals(PlanetDataManager.getInstance().buildCacheKey(layout.planetRouteData.getPlanetId(), tagId, channelId))) {
                layout.viewPager.post(() -> {
                    RecyclerView recyclerView = layout.tabAdapter.getRecyclerView(position);
                    if (recyclerView != null) {
                        NoteFeedAdapter adapter = (NoteFeedAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            NoteData data = PlanetDataManager.getInstance().getFromCache(cacheKey);
                            if (data != null && newItems != null) {
                                if (adapter.getItemCount() == 0) {
                                    adapter.setNotes(layout.planetRouteData, layout.planetDetailData, data.getItems(), layout.getCurrentChannelId());
                                } else {
                                    adapter.appendNotes(newItems);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    static void displayNotes(PlanetDetailLayout layout, NoteData data) {
        layout.showNotes(data);
    }

    /**
     * Called by the mediator for each top tab. The plain text is set first, so the tab still has a
     * label when the context is gone and no custom view is built.
     */
    private void updateTabText(TabLayout.Tab tab, int position) {
        PlanetTag tag = tags.get(position);
        tab.setText(tag.getTagName());
        Context context = contextRef.get();
        if (context != null) {
            View customView = LayoutInflater.from(context).inflate(R.layout.planet_custom_tab, null);
            TextView textView = customView.findViewById(android.R.id.text1);
            ImageView backgroundImage = customView.findViewById(R.id.tab_bg_image);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#231A40"));
            textView.setPadding(0, ShapeDrawables.dpToPx(1), 0, ShapeDrawables.dpToPx(1));
            textView.setText(tag.getTagName());
            backgroundImage.setVisibility(GONE);
            tab.setCustomView(customView);
        }
    }

    public void setHotNumber(int heat) {
        if (hotNumberView != null) {
            String formattedHeat = NumberFormatter.formatCountWan(heat);
            hotNumberView.setText(formattedHeat);
        }
    }

    /**
     * Fades the banner out over 200 ms and then sets it GONE. This runs only when the banner is
     * visible, no fade is running and the route has broadcasts.
     */
    public void hideBroadcastBanner() {
        if (broadcastBanner.getVisibility() == View.VISIBLE && !broadcastAnimating && !broadcasts.isEmpty()) {
            // Stops any animation still on the view before the new fade starts.
            broadcastBanner.animate().cancel();
            broadcastAnimating = true;

            broadcastBanner.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(() -> {
                        broadcastBanner.setVisibility(View.GONE);
                        broadcastAnimating = false;

                    })
                    .start();

        }
    }

    /**
     * Fades the banner in over 200 ms under the same conditions as hiding, except that the banner
     * must not be visible.
     */
    public void showBroadcastBanner() {
        if (broadcastBanner.getVisibility() != View.VISIBLE && !broadcastAnimating && !broadcasts.isEmpty()) {

            broadcastBanner.animate().cancel();
            broadcastAnimating = true;

            // Alpha goes to 0 before the banner is made visible, so it does not appear at full
            // opacity before the fade starts.
            broadcastBanner.setAlpha(0f);
            broadcastBanner.setVisibility(View.VISIBLE);

            broadcastBanner.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> broadcastAnimating = false)
                    .start();

        }
    }


    /**
     * Saves the bar color and applies the screen color, inflates the layout into this view, and
     * wires the header, publish button, pager and pull-to-refresh. The tabs themselves are created
     * later by setPlanetData.
     */
    private void init(Context context) {

        Window window = ((Activity) getContext()).getWindow();
        originalStatusBarColor = window.getStatusBarColor();
        // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        final int targetColor = 0xfff8f8f9;
        window.setStatusBarColor(targetColor);

        LayoutInflater.from(context).inflate(R.layout.planet_detail_layout, this, true);

        this.contextRef = new WeakReference<>(context);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);

        headerView = findViewById(R.id.planet_header);
        tabLayout = findViewById(R.id.tab_layout);
        bottomTabLayout = findViewById(R.id.tab_layout_bottom);

        viewPager = findViewById(R.id.view_pager);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        broadcastBanner = findViewById(R.id.broadcast_banner);

        // Both colors are the same, so the top tab text does not change color on selection; the
        // custom tab views set their own styling.
        int topTabTextColor = 0xff231a40;
        int normalTabTextColor = 0xff231a40;
        tabLayout.setTabTextColors(normalTabTextColor, topTabTextColor);

        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        bottomTabLayout.setTabTextColors(Color.parseColor("#625C73"), Color.parseColor("#231A40"));
        bottomTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        hotNumberView = findViewById(R.id.hot_number);

        PublishButton publishButton = findViewById(R.id.publish_button);
        // Logs the click and then sends the publish payload. When signed out, the send runs only
        // as the callback after login.
        publishButton.setOnClickListener(v -> {
            PlanetDetailStat.reportSendClick(planetRouteData, planetDetailData, getCurrentChannelId(), getCurTagName());
            if (!AccountLoginHelper.getInstance().isLoggedIn()) {
                Bundle bundle = new Bundle();
                AccountLoginHelper.getInstance().requireLogin(bundle, () -> {
                    sendPlanetPayload();
                });
            } else {
                sendPlanetPayload();
            }
        });

        bottomTabLayout.setTabRippleColor(null);

        headerView.setOnBackClickListener(new PlanetHeaderFirstListener(this));

        headerView.setOnFollowClickListener(new PlanetHeaderSecondListener(this));

        headerView.setOnMoreClickListener(new PlanetHeaderThirdListener(this));

        // The adapter shares the tags list, so setPlanetData only needs to call
        // notifyDataSetChanged after refilling it.
        tabAdapter = new TabPagerAdapter(this, tags);
        viewPager.setAdapter(tabAdapter);
        viewPager.registerOnPageChangeCallback(new PagerPageListener(this));

        // Pull-to-refresh drops the visible feed's cache entry and reloads page 1 without using
        // the cache. fetchTabData resets page itself. A position outside tags does nothing, and
        // the spinner is left as it is.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            int position = viewPager.getCurrentItem();
            if (position < tags.size()) {
                String tagId = tags.get(position).getTagId();
                String channelId = getCurrentChannelId();

                PlanetDataManager.getInstance().removeCache(planetRouteData.getPlanetId(), tagId, channelId);

                fetchTabData(tagId, channelId, true);
            }
        });

        tabLayout.setTabRippleColor(null);

        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // TabLayout keeps its tab views inside its first child, so tab i is looked up there.
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            View tab = tabStrip.getChildAt(i);

            if (tab != null) {
                int minWidth = ShapeDrawables.dpToPx(80);
                tab.setMinimumWidth(minWidth);

                tab.setBackgroundResource(R.drawable.pl_tab_background_selector);

            }
        }
    }

    /**
     * Loads page 1 of one feed. A non-empty cache entry is shown directly unless ignoreCache is
     * set. Callbacks show data only if their feed is still current; otherwise the current feed is
     * loaded.
     */
    private void fetchTabData(String tagId, String channelId, boolean ignoreCache) {
        // Only one first-page load runs at a time. A call made during a load is dropped, so it is
        // the re-check in onSuccess that brings a newly selected feed up to date.
        if (loading) {
            return;
        }

        String cacheKey = PlanetDataManager.getInstance().buildCacheKey(planetRouteData.getPlanetId(), tagId, channelId);

        if (!ignoreCache) {
            NoteData cachedData = PlanetDataManager.getInstance().getFromCache(cacheKey);
            // A cached entry with no items counts as missing, and the feed is requested again.
            if (cachedData != null && !cachedData.getItems().isEmpty()) {
                page = 1;
                showNotes(cachedData);
                return;
            }
        }

        loading = true;
        // page is reset before the request, so the first load-more after it asks for page 2.
        page = 1;

        swipeRefreshLayout.setRefreshing(true);

        PlanetDataManager.getInstance().fetchData(planetRouteData.getPlanetId(), tagId, channelId, page, planetRouteData.getHotId(), new PlanetDataManager.DataLoadListener() {
            @Override
            public void onSuccess(NoteData data) {
                final String currentTagId = tagId;
                final String currentChannelId = channelId;

                try {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    // Marks the key of the feed this request was made for.
                    loadedTabKeys.add(tagId + "_" + channelId);
                    if (data == null) {
                        return;
                    }

                    // The hot marker goes on the first note of the discussion feed only when that
                    // feed is still on screen, the note's last item id equals the route's hot id,
                    // and no marker has been set for this route yet.
                    if (getCurrentTagId().equals(currentTagId) && getCurrentChannelId().equals(currentChannelId) && "discussion".equals(currentTagId) && !data.getItems().isEmpty()) {
                        NoteItem item = data.getItems().get(0);
                        if (planetRouteData.getHotId() != null && !hotTagShown && planetRouteData.getHotId().equals(item.getLastItemId())) {
                            item.setShowHotTag(1);
                            hotTagShown = true;
                        }
                    }
                    // A result for a feed that is no longer on screen is not shown; the feed now
                    // on screen is loaded instead, from the cache if it has items. loading is
                    // already false by this point, so that call goes ahead.
                    if (getCurrentTagId().equals(currentTagId) && getCurrentChannelId().equals(currentChannelId)) {
                        showNotes(data);
                    } else {
                        fetchTabData(getCurrentTagId(), getCurrentChannelId(), false);
                    }
                } catch (Exception e) {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), "加载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), "加载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the visible page from data. It returns early when that page has no stored RecyclerView
     * yet or no adapter. Null data, null items or an empty list show the empty view and hide the
     * list.
     */
    private void showNotes(NoteData data) {
        int position = viewPager.getCurrentItem();
        TabPageHolder tabHolder = tabAdapter.getTabHolder(position);
        if (tabHolder == null) {
            return;
        }

        RecyclerView recyclerView = tabHolder.recyclerView;
        View emptyView = tabHolder.emptyView;
        NoteFeedAdapter adapter = (NoteFeedAdapter) recyclerView.getAdapter();

        if (adapter == null) {
            return;
        }

        boolean isEmpty = data == null || data.getItems() == null || data.getItems().isEmpty();
        if (isEmpty) {

            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            adapter.setNotes(planetRouteData, planetDetailData, data.getItems(), getCurrentChannelId());
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }

        // The banner is given the tag and channel on every update, whether the feed is empty or
        // not.
        broadcastBanner.onTabChanged(tags.get(position), getCurrentChannelId());
    }

    /**
     * With no selection the position is -1, which getChannelIdForIndex maps to the first channel
     * of the current tag.
     */
    private String getCurrentChannelId() {
        int pos = bottomTabLayout.getSelectedTabPosition();
        return getChannelIdForIndex(pos);
    }

    /**
     * Returns an empty string when the pager position is outside tags, for example while the list
     * is empty.
     */
    private String getCurTagName() {
        int pos = viewPager.getCurrentItem();
        try {
            return tags.get(pos).getTagName();
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reads the top row's selection, which follows the pager through the mediator.
     */
    private String getCurrentTagId() {
        int pos = tabLayout.getSelectedTabPosition();
        return tags.get(pos).getTagId();
    }

    /**
     * Maps a bottom-row position to a channel id for the current tag: hot has three ids and every
     * other tag has two. Any position outside the array maps to the first id. Example: position 2
     * under discussion gives 305, and -1 under hot gives 308.
     */
    private String getChannelIdForIndex(int index) {
        String tagId = getCurrentTagId();
        String[] hotChannels = {"308", "307", "309"};
        String[] discoveryChannels = {"305", "304"};
        String[] channels;
        if ("hot".equals(tagId)) {
            channels = hotChannels;
            if (index >= 0 && index < channels.length) {
                return channels[index];
            } else {
                return channels[0];
            }
        } else {
            channels = discoveryChannels;
            if (index >= 0 && index < channels.length) {
                return channels[index];
            } else {
                return channels[0];
            }
        }
    }

    /**
     * Inner class, so it reads the outer planetRouteData, planetDetailData and tabPageIndexes and
     * calls fetchTabData. Each page is a feed for one tag.
     */
    public class TabPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<PlanetTag> tags;
        private final Context context;
        /**
         * The RecyclerView most recently bound at each position. showNotes and
         * updateCurrentPageIfNeeded find the visible page through this map.
         */
        private final Map<Integer, RecyclerView> recyclerViews = new HashMap<>();

        private WeakReference<PlanetDetailLayout> layoutRef;

        public TabPagerAdapter(PlanetDetailLayout layout, List<PlanetTag> tags) {
            this.context = layout.getContext();
            this.tags = tags;
            this.layoutRef = new WeakReference<>(layout);
        }

        /**
         * Each position is its own view type, so a holder built for one tag is never reused for
         * another. onCreateViewHolder reads the tag, and its layout type, from the view type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        /**
         * Wraps the stored list and its parent FrameLayout in a new holder. Returns null when the
         * position was never bound or the list has no FrameLayout parent.
         */
        public TabPageHolder getTabHolder(int index) {
            RecyclerView recyclerView = recyclerViews.get(index);
            if (recyclerView != null && recyclerView.getParent() instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) recyclerView.getParent();
                View emptyView = container.findViewById(R.id.empty_container_id);
                return new TabPageHolder(container, recyclerView, emptyView);
            }
            return null;
        }

        public RecyclerView getRecyclerView(int index) {
            return recyclerViews.get(index);
        }

        /**
         * Shows the cached feed for the bound tag's remembered channel, or starts loading it, and
         * records the page's list for later lookups.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TabPageHolder tabHolder = (TabPageHolder) holder;

            PlanetTag tagData = tags.get(position);
            String tagId = tagData.getTagId();

            // Example: hot remembered at 1 binds channel 307; a tag that was never visited binds
            // its first channel.
            int selectedChannelIndex = tabPageIndexes.get(tagId) != null ? tabPageIndexes.get(tagId) : PlanetDetailLayout.DEFAULT_TAB_INDEX;
            // the channel belongs to the bound tag, not to the currently selected one
            String[] hotChannels = {"308", "307", "309"};
            String[] discoveryChannels = {"305", "304"};
            String channelId;
            if ("hot".equals(tagId)) {
                if (selectedChannelIndex >= 0 && selectedChannelIndex < 3) {
                    channelId = hotChannels[selectedChannelIndex];
                } else {
                    channelId = hotChannels[0];
                }
            } else if (selectedChannelIndex >= 0 && selectedChannelIndex < 2) {
                channelId = discoveryChannels[selectedChannelIndex];
            } else {
                channelId = discoveryChannels[0];
            }
            String cacheKey = PlanetDataManager.getInstance().buildCacheKey(planetRouteData.getPlanetId(), tagId, channelId);

            NoteFeedAdapter adapter = (NoteFeedAdapter) tabHolder.recyclerView.getAdapter();
            if (adapter != null) {
                // The tag's layout type is applied again on every bind.
                adapter.setLayoutType(tagData.getLayoutType());
            }

            // A present, non-empty entry is shown and its first images are preloaded. A present
            // but empty entry shows the empty view. An absent entry requests page 1 and shows the
            // list while the request is in flight.
            if (PlanetDataManager.getInstance().containsKey(cacheKey)) {
                NoteData data = PlanetDataManager.getInstance().getFromCache(cacheKey);
                if (data != null && !data.getItems().isEmpty()) {
                    adapter.setNotes(planetRouteData, planetDetailData, data.getItems(), channelId);
                    tabHolder.recyclerView.setVisibility(View.VISIBLE);
                    tabHolder.emptyView.setVisibility(GONE);

                    List<NoteItem> items = adapter.getNotes();
                    if (items != null && !items.isEmpty()) {
                        int imageWidth = ShapeDrawables.dpToPx(179);
                        int maxHeight = ShapeDrawables.dpToPx(250);
                        // Preloads images for at most the first 3 items. Height keeps the aspect
                        // ratio at a width of 179dp, capped at 250dp. For example, an 800x1200
                        // image gives 1.5×179dp, which is capped to 250dp.
                        for (int i = 0; i < Math.min(items.size(), 3); i++) {
                            NoteItem item = items.get(i);
                            if (item.getImage() != null && !TextUtils.isEmpty(item.getImage().getUrl())) {
                                NoteImage image = item.getImage();
                                int w = image.getWidth();
                                int h = image.getHeight();
                                // The ratio is computed in float and the result truncated to int.
                                // A width of 0 with a positive height gives Infinity, which casts
                                // to Integer.MAX_VALUE and is then capped at maxHeight; 0 by 0
                                // gives NaN, which casts to 0.
                                int calculatedHeight = (int) ((h / (float) w) * imageWidth);
                                int scaledHeight = Math.min(calculatedHeight, maxHeight);
                                Glide.with(getContext()).load(image.getUrl()).override(imageWidth, scaledHeight).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                            }
                        }
                    }
                } else {
                    tabHolder.recyclerView.setVisibility(GONE);
                    tabHolder.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // The key is absent, so the cache is skipped. The call is dropped if another
                // first-page load is already running.
                fetchTabData(tagId, channelId, true);
                tabHolder.recyclerView.setVisibility(View.VISIBLE);
                tabHolder.emptyView.setVisibility(GONE);
            }
            // Recorded on every bind, replacing any earlier list stored for the same position.
            recyclerViews.put(position, tabHolder.recyclerView);
        }

        /**
         * Builds a page: a full-size FrameLayout with the feed list and a centered empty view on
         * top of it. The list is a vertical staggered grid with one column for layout type 1 and
         * two columns otherwise.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(context);
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setItemAnimator(null);
            recyclerView.setId(View.generateViewId());

            PlanetTag tag = tags.get(viewType);

            int spanCount = tag.getLayoutType() == 1 ? 1 : 2;

            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

            ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(layoutManager);

            // Keeps up to 20 off-screen item views before recycling them. Fixed size tells the
            // list that item changes do not alter its own size.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setHasFixedSize(true);

            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // Spacing values in pixels from dp: 6 dp between items, 8 dp bottom spacing and 8 dp
            // edge padding, passed to StaggeredSpacingDecoration.
            int grid = ShapeDrawables.dpToPx(6);
            int bottomPadding = ShapeDrawables.dpToPx(8);
            int recyclerViewPadding = ShapeDrawables.dpToPx(8);

            StaggeredSpacingDecoration staggeredSpacingDecoration = new StaggeredSpacingDecoration(grid, bottomPadding, recyclerViewPadding);
            recyclerView.addItemDecoration(staggeredSpacingDecoration);

            NoteFeedAdapter adapter = new NoteFeedAdapter(context);
            recyclerView.setAdapter(adapter);
            adapter.attachRecyclerView(recyclerView);
            adapter.setPlanetTag(tag);

            // The feed adapter's own scroll listener is added first. The one below handles
            // load-more and the banner.
            recyclerView.addOnScrollListener(adapter.getScrollListener());

            // Triggers load-more near the end of the feed and hides or shows the banner from
            // scroll distance gathered in one direction.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private int accumulatedScroll = 0;
                private boolean isScrolling = false;
                private int lastScrollDirection = 0;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // True only while a finger drags. Banner toggling below therefore runs only
                    // while the list flings or settles.
                    isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // At rest the direction is cleared, so the next scroll does not count as a
                        // direction change.
                        lastScrollDirection = 0;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }

                    // The grid reports one last visible position per column, and the largest one
                    // is used.
                    int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);

                    int lastVisibleItemPosition = getMaxPosition(lastVisibleItemPositions);

                    NoteFeedAdapter adapter = (NoteFeedAdapter) recyclerView.getAdapter();
                    if (adapter == null) {
                        return;
                    }

                    int itemCount = adapter.getItemCount();

                    // Load-more starts when 10 or fewer items remain after the last visible one
                    // while scrolling down. Example: 40 items with position 31 as the last visible
                    // one leave 9, so more is loaded.
                    int threshold = 10;
                    if ((itemCount - lastVisibleItemPosition) <= threshold && dy > 0 && !loadingMore) {
                        getOuterLayout().fetchMoreData();
                    }

                    if (isScrolling) {
                        return;
                    }

                    // Direction 1 means dy > 0, content moving up as the user reads down. 2 covers
                    // upward scrolling and dy of 0.
                    int currentDirection = dy > 0 ? 1 : 2;

                    // Changing direction throws away distance gathered in the other direction.
                    if (lastScrollDirection != 0 && currentDirection != lastScrollDirection) {
                        accumulatedScroll = 0;
                    }

                    lastScrollDirection = currentDirection;

                    accumulatedScroll += Math.abs(dy);

                    final int THRESHOLD = 20;
                    // After more than 20 px in one direction, and at most once per 200 ms,
                    // scrolling down hides the banner and scrolling up shows it. Example: dy of 8,
                    // 8, 8 reaches 24 and toggles. The counter is reset even when the time check
                    // blocks the toggle.
                    if (accumulatedScroll > THRESHOLD) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastScrollTime >= MIN_HIDE_SHOW_INTERVAL) {
                            lastScrollTime = currentTime;

                            PlanetDetailLayout layout = layoutRef.get();
                            if (layout != null) {
                                if (currentDirection == 1) {
                                    layout.hideBroadcastBanner();
                                }  else {
                                    layout.showBroadcastBanner();
                                }
                            }
                        }
                        accumulatedScroll = 0;
                    }
                }
            });

            LinearLayout emptyContainer = new LinearLayout(context);
            emptyContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // This fixed id lets getTabHolder find the empty view inside the page container.
            emptyContainer.setId(R.id.empty_container_id);
            emptyContainer.setOrientation(LinearLayout.VERTICAL);
            emptyContainer.setGravity(Gravity.CENTER);

            View imageView = new View(context);
            int size = ShapeDrawables.dpToPx(140);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
            imageParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageParams);
            imageView.setBackground(ResourceUtil.getDrawable("planet_empty.png"));

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = ShapeDrawables.dpToPx(13);
            textParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(textParams);
            textView.setText("该星球空空如也");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#625C73"));
            textView.setGravity(Gravity.CENTER);

            emptyContainer.addView(imageView);
            emptyContainer.addView(textView);
            // Hidden until showNotes or a bind finds no items.
            emptyContainer.setVisibility(GONE);
            container.addView(recyclerView);

            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            emptyParams.gravity = Gravity.CENTER;
            container.addView(emptyContainer, emptyParams);

            TabPageHolder tabHolder = new TabPageHolder(container, recyclerView, emptyContainer);
            return tabHolder;
        }

        /**
         * Expects at least one column position. Example: [12, 15] gives 15.
         */
        private int getMaxPosition(int[] positions) {
            int maxPosition = positions[0];
            for (int pos : positions) {
                if (pos > maxPosition) {
                    maxPosition = pos;
                }
            }
            return maxPosition;
        }

        /**
         * Gives the scroll listener the outer layout so it can call fetchMoreData directly.
         */
        final PlanetDetailLayout getOuterLayout() {
            return PlanetDetailLayout.this;
        }
    }

    /**
     * Builds the arguments for the publish page: two page addresses built on PlanetNavigator's
     * host, the planet id, and the heat, title, avatar and recent follower avatars. If building
     * fails, it shows a toast and sends nothing.
     */
    private void sendPlanetPayload() {

        JSONObject publishArgs = new JSONObject();
        try {

            String detail_url = "https://" + PlanetNavigator.getInstance().getHost() + "/blm/quark-planet-fe-947/detail?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%401%7COPT%3AWEB_MENU_DISABLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3AFORCE_USER_SELECT%401&webCompass=true&entry=navi_planet_accurate&planet_id=" + planetRouteData.getPlanetId() + "&from=planet_detail&net_agency_mode=scheme";
            String publish_modal_url = "https://" + PlanetNavigator.getInstance().getHost() + "/blm/quark-planet-fe-947/publish-modal?uc_biz_str=OPT%3ABACK_BTN_STYLE%400|" + "qk_enable_gesture%3Afalse|OPT%3ATOOLBAR_STYLE%400|OPT%3AW_PAGE_REFRESH%400|" + "OPT%3AS_BAR_MODE%400|OPT%3APASTE_MENU_DISABLE%401|OPT%3AIMMERSIVE%401|" + "OPT%3AWEB_MENU_DISABLE%401|OPT%3Aqk_long_clk%400&entry=navi";
            publishArgs.put("detail_url", detail_url);
            publishArgs.put("publish_modal_url", publish_modal_url);
            publishArgs.put("planet_id", planetRouteData.getPlanetId());

            JSONObject detailData = new JSONObject();
            detailData.put("heat", planetDetailData.getHeat());
            detailData.put("title", planetDetailData.getTitle());
            detailData.put("avatar", planetDetailData.getAvatarUrl());

            List<String> followAvatars = planetDetailData.getRecentFollowAvatars();
            JSONArray avatarsArray = new JSONArray();
            if (followAvatars != null) {
                for (String avatar : followAvatars) {
                    avatarsArray.put(avatar);
                }
            }
            // The avatar array is stored as its JSON text, not as a nested array, so the receiver
            // gets a string.
            detailData.put("recent_follow_avatars", avatarsArray.toString());

            publishArgs.put("planet_detail_data", detailData);

        } catch (Exception e) {
            Toast.makeText(getContext(), "构建参数失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Passed on as a message; EventDispatcher delivers it to its receivers.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PUBLISH_PAGE, 0, 0, publishArgs);
    }

    /**
     * Puts the saved bar color back before closing the screen. Without a back listener it only
     * restores the color.
     */
    private void restoreStatusBarAndNotify() {
        Window window = ((Activity) getContext()).getWindow();
        window.setStatusBarColor(originalStatusBarColor);

        if (backActionListener != null) {
            // The listener must be a PlanetDetailListener; any other implementation throws a
            // ClassCastException here.
            PlanetContainer.closeDetail(((PlanetDetailListener) backActionListener).container);
        }
    }

    /**
     * Shows a small untitled dialog just below the more button. Home maps to onConfirm and share
     * maps to onCancel of one DialogActionListener, through the confirm and cancel click
     * listeners.
     */
    private void showMoreOptionsDialog() {
        Context context = getContext();

        final View moreButton = headerView.getMoreButton();

        DialogActionListener actionListener = new DialogActionListener() {
            @Override
            public void onConfirm() {
                PlanetNavigator.getInstance().openPlanetHome();

                PlanetDetailStat.reportHomeClick(planetRouteData, planetDetailData, getCurrentChannelId(), getCurTagName());
            }

            @Override
            public void onCancel() {
                // Share builds a link to the planet page on the navigator's host with the planet
                // title and the default icon as image and icon, then sends it as a SHARE message.
                String image = ShareHelper.getDefaultIconImage();
                ShareParams.Builder builder = new ShareParams.Builder();
                builder.setUrl("https://" + PlanetNavigator.getInstance().getHost() + "/blm/quark-planet-fe-947/planet-detail?planet_id=" + planetRouteData.getPlanetId());
                builder.setTitle(planetDetailData.getTitle());
                builder.setImageUrl(image);
                builder.setIconUrl(image);
                builder.setSourceType(ShareSourceType.LINK);
                builder.setEntry("menu");
                ShareParams params = builder.build();
                EventDispatcher.getInstance().sendMessage(MessageIds.SHARE, 0, 0, params);

                PlanetDetailStat.reportShareClick(planetRouteData, planetDetailData, getCurrentChannelId(), getCurTagName());
            }
        };

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more_options);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // START|TOP gravity makes lp.x and lp.y below offsets from the window's top-left
            // corner.
            dialog.getWindow().setGravity(Gravity.START | Gravity.TOP);
        }

        ImageView homeIcon = dialog.findViewById(R.id.icon_home);
        ImageView shareIcon = dialog.findViewById(R.id.icon_share);

        homeIcon.setBackground(ResourceUtil.getDrawable("planet_more_home.png"));
        shareIcon.setBackground(ResourceUtil.getDrawable("planet_more_share.png"));

        LinearLayout homeOption = dialog.findViewById(R.id.home_option);
        LinearLayout shareOption = dialog.findViewById(R.id.share_option);

        homeOption.setOnClickListener(new ConfirmDialogClickListener(actionListener, dialog));
        shareOption.setOnClickListener(new CancelDialogClickListener(actionListener, dialog));

        // x is the button's left edge on screen, even though the variable is named right; y is 2
        // dp below its bottom. Example: a 48 px button at (900, 100) at 3x density gives (900,
        // 154).
        int[] location = new int[2];
        moreButton.getLocationOnScreen(location);

        int right = location[0];
        int top = location[1] + moreButton.getHeight() + ShapeDrawables.dpToPx(2);

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.x = right;
            lp.y = top;
            dialog.getWindow().setAttributes(lp);
        }

        dialog.show();
    }

    /**
     * Logs the click and then branches. Signed out: log in, then toggleFollow, which acts on the
     * state at that time with no confirmation. Signed in and followed: a confirmation sheet, where
     * confirm unfollows through UnfollowCallback. Signed in and not followed: follow at once.
     */
    private void handleFollowClick() {
        PlanetDetailStat.reportFollowClick(planetRouteData, planetDetailData, getCurrentChannelId(), "1", "unknow", page + "", getCurTagName());
        if (!AccountLoginHelper.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            AccountLoginHelper.getInstance().requireLogin(bundle, () -> {

                toggleFollow();
            });
        } else {
            // Null detail data counts as not followed.
            boolean isFollowed = planetDetailData != null && planetDetailData.isFollowed();
            if (isFollowed) {
                Context context = getContext();

                DialogActionListener actionListener = new DialogActionListener() {
                    @Override
                    public void onCancel() {
                        PlanetDetailStat.reportUnsubDialogClick(planetRouteData, planetDetailData, 0, getCurrentChannelId(), getCurTagName());
                    }

                    @Override
                    public void onConfirm() {
                        PlanetDetailStat.reportUnsubDialogClick(planetRouteData, planetDetailData, 1, getCurrentChannelId(), getCurTagName());
                        unfollow(PlanetDetailLayout.this);
                    }
                };

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_unfollow_confirmation);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Full width with content height; the BOTTOM gravity below places it at the
                    // bottom of the screen.
                    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                }

                TextView unfollowMessage = dialog.findViewById(R.id.dialog_message);
                unfollowMessage.setText("确定要取消关注吗？");
                TextView cancelButton = dialog.findViewById(R.id.dialog_cancel_button);
                TextView unfollowButton = dialog.findViewById(R.id.dialog_unfollow_button);

                cancelButton.setOnClickListener(new CancelDialogClickHandler(actionListener, dialog));
                unfollowButton.setOnClickListener(new ConfirmDialogClickHandler(actionListener, dialog));

                dialog.show();

                // The exposure is logged after the sheet is shown.
                PlanetDetailStat.reportUnsubDialogExpose(planetRouteData, planetDetailData, getCurrentChannelId(), getCurTagName());
            } else {
                toggleFollow();
            }
        }
    }

    /**
     * Sends follow or unfollow depending on the stored state. Response code 0 updates the stored
     * status and the header button; any other code shows the response in a toast. State changes
     * only on success, so a failed request leaves the button unchanged.
     */
    private void toggleFollow() {
        String planetId = planetRouteData.getPlanetId();
        boolean isFollowed = planetDetailData != null && planetDetailData.isFollowed();

        if (isFollowed) {
            PlanetApi.unfollow(planetId, new NetworkClient.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    if (baseResponse.getCode() == 0) {
                        planetDetailData.setFollowedStatus(0);
                        headerView.setFollowed(false);
                    } else {
                        Toast.makeText(getContext(), "取消关注失败：" + baseResponse, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(getContext(), "取消关注出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            PlanetApi.follow(planetId, new NetworkClient.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    BaseResponse baseResponse = (BaseResponse) response;
                    if (baseResponse.getCode() == 0) {
                        planetDetailData.setFollowedStatus(1);
                        headerView.setFollowed(true);
                    } else {
                        Toast.makeText(getContext(), "关注失败：" + baseResponse, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(getContext(), "关注出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requests the next page for the visible feed. The session and item ids come from the last
     * cached item's recommendation, and are empty strings when the cache is empty or that item has
     * none. DetailDataCallback receives the tag and channel the request was made for.
     */
    private void fetchMoreData() {
        if (loadingMore) {
            return;
        }

        int position = viewPager.getCurrentItem();
        if (position < tags.size()) {
            String tagId = tags.get(position).getTagId();
            String channelId = getCurrentChannelId();

            // Example: after a first-page load page is 1, so the first load-more asks for page 2.
            // The increment happens before the response and is kept whether the request succeeds
            // or not.
            page++;
            loadingMore = true;

            NoteData cachedData = PlanetDataManager.getInstance().getFromCache(planetRouteData.getPlanetId(), tagId, channelId);

            String session_id = "";
            String item_id = "";

            if (cachedData != null && cachedData.getItems() != null && !cachedData.getItems().isEmpty()) {
                if (cachedData.getItems().get(cachedData.getItems().size() - 1).getRecommendation() != null) {
                    session_id = cachedData.getItems().get(cachedData.getItems().size() - 1).getRecommendation().getSessionId();
                    item_id = cachedData.getItems().get(cachedData.getItems().size() - 1).getRecommendation().getId();
                }
            }

            PlanetDataManager.getInstance().loadMoreData(planetRouteData.getPlanetId(), tagId, channelId, page, session_id, item_id, new DetailDataCallback(this, tagId, channelId));
        }
    }

    /**
     * Has no methods. restoreStatusBarAndNotify casts the stored instance to PlanetDetailListener
     * to reach its container.
     */
    public interface BackActionListener {
    }

    /**
     * Each time this becomes visible the current bar color is re-saved, unless it is already the
     * screen color, and the screen color applied. When it is hidden the saved color is restored.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            Window window = ((Activity) getContext()).getWindow();
            final int targetColor = 0xfff8f8f9;
            // The save is skipped when the bar already shows the screen color, so becoming visible
            // twice does not overwrite the saved color with the screen color itself.
            if (window.getStatusBarColor() != targetColor) {
                originalStatusBarColor = window.getStatusBarColor();
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(targetColor);

        } else {
            Window window = ((Activity) getContext()).getWindow();
            // Any visibility other than VISIBLE, whether INVISIBLE or GONE, restores the saved
            // color.
            window.setStatusBarColor(originalStatusBarColor);
        }
    }
}
