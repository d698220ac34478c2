/*
 * Builds and drives the home asset list: a pull-to-refresh frame holding a RecyclerView. Its
 * header wrapper adapter delegates to one of three contents: the asset list, a guide adapter or an
 * empty tip adapter. The show methods swap that delegate and the view in the content container,
 * and switch pull-to-refresh and load-more on or off. Pulling and reaching the footer call back
 * into SKAssetListPresenter, and lifecycle pause and resume reach the list state view.
 * setPresenter, bindLifecycle, setContentContainer and setContentProvider must run before the show
 * methods use those fields.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.meltabex.homepage.view.main.guide.loginstyle.LoginStyleGuideAdapter;
import com.ucweb.common.util.thread.ThreadManager;

import debug.Assert;
import display.DisplayUtils;
import guide.GuidePresenter;
import guide.GuideAdapter;
import app.ptr.BasePtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import source.AssetSourceInfo;
import app.home.ui.IncognitoTipAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SKAssetListView implements AssetListViewContract {
    private final RefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final HeaderWrapperAdapter listAdapter;
    private final AssetListAdapter dataModel;
    /**
     * 1 when setAssetList got hasMore, else 0; updateContent shows the end-of-list footer when it
     * is 1.
     */
    private int loadState;
    private SKLoadMoreView loadMoreView;
    /**
     * Checked by checkCanDoRefresh in addition to the frame's own pull-to-refresh flag.
     */
    private boolean pullToRefreshEnabled;
    /**
     * The adapter the header wrapper delegates to now. It is compared by identity with dataModel,
     * headerConfig or emptyContent, so a switch to the same content is skipped.
     */
    private AssetRecyclerAdapter currentContent;
    /**
     * View placed in contentContainer for the current content; only an AssetListStateView receives
     * range, footer and pause calls.
     */
    private AssetContentView currentView;
    private FrameLayout contentContainer;
    private final IncognitoTipAdapter emptyContent;
    private GuidePresenter<?> contentProvider;
    private GuideAdapter<?> headerConfig;
    private LinearLayoutManager layoutManager;
    private AssetListPage presenter;
    private Context context;
    /**
     * Set by bindLifecycle; updateContent reads it without a null check, so binding must come
     * first.
     */
    private Lifecycle lifecycle;

    public SKAssetListView(@NonNull Context context) {
        this.context = context;
        refreshLayout = new RefreshLayout(context);
        // A pull resistance of 1.7, release at 1.2 header heights and 500 ms close animations tune
        // the refresh gesture.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(500);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.setPullToRefresh(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new BasePtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Starting a refresh asks the presenter to query all assets; if that returns
                // false, the header is closed at once.
                if (!((SKAssetListPresenter) SKAssetListView.this.presenter).queryAllAssets()) {
                    SKAssetListView.this.refresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while enabled and while the list cannot scroll further
                // up, that is, when it sits at the top.
                return !SKAssetListView.this.pullToRefreshEnabled ? false : !content.canScrollVertically(-1);
            }
        });
        this.layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        this.recyclerView = new RecyclerView(context);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Without an item animator, updates apply with no change animations.
        this.recyclerView.setItemAnimator(null);
        this.refreshLayout.addView(this.recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after addView, so the RecyclerView is already a child when the frame finishes its
        // setup.
        this.refreshLayout.onFinishInflate();
        this.listAdapter = new HeaderWrapperAdapter();
        // LoadMoreAdapter wraps the header wrapper, and LoadMoreWrapper then gets the load-more
        // listener, the footer view and the RecyclerView.
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(this.listAdapter);
        LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(loadMoreAdapter);
        loadMoreWrapper.c(new LoadMoreListener(this));
        this.recyclerView.addOnScrollListener(new ScrollStateListener(this.listAdapter));
        this.loadMoreView = new SKLoadMoreView(context);
        loadMoreWrapper.b(this.loadMoreView);
        loadMoreWrapper.d(true);
        loadMoreWrapper.a(this.recyclerView);
        this.dataModel = new AssetListAdapter();
        this.emptyContent = new IncognitoTipAdapter();
    }

    /**
     * Refreshes the list footer from the first item and loadState. It acts only while the asset
     * list is current, the lifecycle is resumed and the view is a list state view. A recently
     * updated first item shows loading; if setCurrentItem then returns true, the footer shows load
     * failed and the item is deleted. Otherwise a loadState of 1 shows end of list, and every
     * other case, an empty list included, hides the footer.
     */
    private void updateContent() {
        if (this.currentContent != this.dataModel) {
            return;
        }
        // Skipped unless resumed; onResume calls this method again to catch up.
        if (this.lifecycle.getCurrentState() != Lifecycle.State.RESUMED) return;
        List<AssetItemViewModel> models = this.dataModel.getItems();
        if (!(this.currentView instanceof AssetListStateView)) return;
        AssetListStateView view = (AssetListStateView) this.currentView;
        if (models != null && !models.isEmpty()) {
            AssetItemViewModel it = models.get(0);
            if (it.isRecentlyUpdated()) {
                view.showLoading();
                if (((SKAssetListPresenter) this.presenter).setCurrentItem(it)) {
                    view.showLoadFailed();
                    ((SKAssetListPresenter) this.presenter).deleteItem(it);
                }
                return;
            }
            if (this.loadState == 1) {
                view.showEndOfList();
                return;
            }
        }
        view.hideFooter();
    }

    // Asks the presenter for the next page once the footer is reached and loading more is enabled.
    public static void handleLoadMore(SKAssetListView view, LoadMoreAdapter.Enabled enabled) {
        // Both the wrapper's enabled flag and the footer's own flag must be true.
        if (enabled.a() && view.loadMoreView.isEnableLoadMore()) {
            ((SKAssetListPresenter) view.presenter).refreshAssets();
        }
    }

    /**
     * Passes the visible range to the list state view only while the asset list is current.
     */
    public void updateRange(int startIndex, int endIndex) {
        if (this.currentContent != this.dataModel) {
            return;
        }
        if (this.currentView instanceof AssetListStateView) {
            AssetListStateView listView = (AssetListStateView) this.currentView;
            listView.onRangeChanged(startIndex, endIndex);
        }
    }

    @MainThread
    public void setAssetData(@Nullable AssetSourceInfo data) {
        // Checks that the call is on the main thread before the recovery item reaches the adapter.
        Assert.assertTrue(ThreadManager.isMainThread());
        this.dataModel.setRecoveryItem(data);
    }

    public void appendItems(List<AssetItemViewModel> items) {
        // A null list is ignored rather than passed on.
        if (items == null) {
            return;
        }
        this.dataModel.appendItems(items);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerView.addOnScrollListener(listener);
    }

    public void setLoadMoreEnabled(boolean enable) {
        this.loadMoreView.setEnableLoadMore(enable);
    }

    public void setPullToRefreshEnabled(boolean enable) {
        this.pullToRefreshEnabled = enable;
        this.refreshLayout.setPullToRefresh(enable);
    }

    /**
     * Estimates the scroll offset by treating every row above as having the first visible row's
     * height. The formula is (position - 1) times that height, minus its top, plus 10 dp. E.g.
     * position 3, height 200 and top -50 give 400 + 50 = 450 px, plus 10 dp. Position 0 or a
     * missing view gives 0.
     */
    public int getFirstVisibleOffset() {
        int firstPos = this.layoutManager.findFirstVisibleItemPosition();
        View firstChild = this.layoutManager.findViewByPosition(firstPos);
        if (firstPos > 0 && firstChild != null) {
            int offset = (firstPos - 1) * firstChild.getHeight();
            offset -= firstChild.getTop();
            return offset + DisplayUtils.dpToPx(10.0f);
        }
        return 0;
    }

    public View getRefreshLayout() {
        return this.refreshLayout;
    }

    /**
     * Only closes the refresh header; it starts no loading.
     */
    public void refresh() {
        this.refreshLayout.refreshComplete();
    }

    /**
     * Stores hasMore as loadState before replacing the items, so updateContent sees the new state.
     */
    public void setAssetList(@Nullable List<AssetItemViewModel> items, boolean hasMore) {
        this.loadState = hasMore ? 1 : 0;
        this.dataModel.setItems(items, false);
        this.updateContent();
    }

    public void setListener(AssetListObserver observer) {
        this.dataModel.setThumbnailLoader(observer);
    }

    public void setContentContainer(FrameLayout contentContainer) {
        this.contentContainer = contentContainer;
    }

    public void setContentProvider(GuidePresenter<?> contentProvider) {
        this.contentProvider = contentProvider;
        // Caches the provider's adapter; showHeaderContent compares currentContent against it.
        this.headerConfig = contentProvider.getAdapter();
    }

    public void addHeaderView(@NonNull View headerView) {
        this.listAdapter.setHeaderView(headerView);
    }

    public void setPresenter(AssetListPage presenter) {
        this.presenter = presenter;
        // The same presenter also becomes the data adapter's listener.
        this.dataModel.setListener(presenter);
    }

    public void attachHeader(@NonNull View header, @NonNull PtrUIHandler uiHandler) {
        PtrFrameLayout layout = this.refreshLayout;
        layout.setHeaderView(header);
        layout.addPtrUIHandler(uiHandler);
        // Resets the new header's UI at once, so it starts from its reset state.
        uiHandler.onUIReset(layout);
    }

    /**
     * Registers an observer for pause and resume; it must run before anything calls updateContent.
     */
    public void bindLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                // Pause reaches the list state view only while the asset list is shown.
                if (SKAssetListView.this.currentContent == SKAssetListView.this.dataModel &&
                        currentView instanceof AssetListStateView) {
                    AssetListStateView listView = (AssetListStateView) SKAssetListView.this.currentView;
                    listView.onPause();
                }
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                SKAssetListView.this.updateContent();
            }
        });
    }

    /**
     * Switches to the asset list. It detaches the old content's listener, replaces the container
     * view with a new data title view and enables pull-to-refresh. Then it points the wrapper at
     * dataModel and refreshes the footer. Calling it again while the list is current does nothing.
     */
    public void showDataTitleView() {
        if (this.currentContent == this.dataModel) {
            return;
        }
        if (currentContent != null) {
            // Detaching first stops the old adapter from notifying the shared wrapper.
            currentContent.setAdapterListener(null);
        }
        if (currentView != null) {
            // The container is cleared only when a view was placed before.
            contentContainer.removeAllViews();
        }
        currentView = new SKAssetDataTitleView(context, presenter);
        // Setting an empty listener makes the view clickable, so taps on it are consumed.
        currentView.getView().setOnClickListener(v -> {
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        contentContainer.addView(currentView.getView(), lp);
        setPullToRefreshEnabled(true);
        currentContent = (AssetRecyclerAdapter) dataModel;
        currentContent.setAdapterListener(listAdapter);
        listAdapter.setDelegate(dataModel);
        updateContent();
    }

    /**
     * Switches to the guide adapter from the content provider and places its view at a height of
     * 56 dp. Load-more and pull-to-refresh are turned off. setContentProvider must have run first,
     * or the provider is null here.
     */
    public void showHeaderContent() {
        if (this.currentContent == this.headerConfig) {
            return;
        }
        if (currentContent != null) {
            currentContent.setAdapterListener(null);
        }
        if (currentView != null) {
            contentContainer.removeAllViews();
        }
        currentView = contentProvider.getView();
        int h = DisplayUtils.dpToPx(56f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        lp.gravity = Gravity.CENTER;
        contentContainer.addView(currentView.getView(), lp);
        setLoadMoreEnabled(false);
        setPullToRefreshEnabled(false);
        currentContent = (AssetRecyclerAdapter) headerConfig;
        ((LoginStyleGuideAdapter) currentContent).setAdapterListener(listAdapter);
        listAdapter.setDelegate(headerConfig);
    }

    /**
     * Turns off load-more and pull-to-refresh on every call, even when the empty content is
     * already current. It then swaps in a new data title view and the empty tip adapter.
     */
    public void showEmptyView() {
        setLoadMoreEnabled(false);
        setPullToRefreshEnabled(false);
        if (currentContent == emptyContent) {
            return;
        }
        if (currentContent != null) {
            currentContent.setAdapterListener(null);
        }
        if (currentView != null) {
            contentContainer.removeAllViews();
        }
        currentView = new SKAssetDataTitleView(context, presenter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        contentContainer.addView(currentView.getView(), lp);
        currentContent = (AssetRecyclerAdapter) emptyContent;
        listAdapter.setDelegate(emptyContent);
        // The wrapper's item refresh is posted with a 30 ms delay instead of running in this call.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                listAdapter.refreshItems(1);
            }
        }, 30L);
    }

    public void updateItems(List<AssetItemViewModel> items) {
        this.dataModel.updateItems(items);
    }

    /** The pull-to-refresh frame built in code; it opens its inflate hook to this view, which calls it by hand. */
    private static final class RefreshLayout extends PtrFrameLayout {
        RefreshLayout(Context context) {
            super(context);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }
    }
}
