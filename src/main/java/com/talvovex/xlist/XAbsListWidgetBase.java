/*
 * Vertical list widget that places a RecyclerView inside a pull-to-refresh layout and wraps the
 * item adapter in a header/footer adapter with a loading footer. Subclasses supply item views
 * through onCreateItemView and onBindItemView, and the inner adapter reads the same list object
 * held in list. checkLoadMore gates paging: it sets the footer to Loading and notifies every
 * LoadMoreListener, and the footer stays Loading until a caller sets another state. ASRefreshMode
 * decides whether pull refresh and the footer are enabled, and setRefreshState never shows a
 * spinner while refresh is disabled.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.home.tab.ASHomeRefreshLayout;
import com.talvovex.xlist.base.ExLinearLayoutManager;
import com.talvovex.xlist.base.ExRecyclerView;
import com.talvovex.xlist.base.HeaderFooterAdapter;
import com.talvovex.xlist.base.LoadMoreScrollListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class XAbsListWidgetBase<V extends View, M> extends FrameLayout {

    public interface LoadMoreListener {
        void onLoadMore(boolean reload);
    }

    public enum ASRefreshMode {
        None, Both, Pull_Down, Push_Up
    }

    protected List<M> list;

    /**
     * Stays true until the first onLayout; checkLoadMore refuses to start a load before then.
     */
    private boolean layoutPending = true;
    private RefreshLayout refreshLayout;
    protected BaseListAdapter<V, M> adapter;
    public HeaderFooterAdapter wrapperAdapter;
    protected XLoadingFooter footer;
    private LoadMoreScrollListener scrollListener;
    /**
     * Push_Up by default, which means pull refresh off and footer shown; the constructor applies
     * it through setRefreshMode.
     */
    protected ASRefreshMode refreshMode = ASRefreshMode.Push_Up;
    private ThemeChangeListener themeListener;

    protected FrameLayout container;
    protected ExRecyclerView recyclerView;
    /**
     * Notified in insertion order; addLoadMoreListener keeps out null and duplicates.
     */
    protected List<LoadMoreListener> loadMoreListeners = new ArrayList<>();
    /**
     * Reused scratch rect for getGlobalVisibleRect, so checkLoadMore allocates nothing per call.
     */
    private Rect visibleRect = new Rect();
    /**
     * A value of 1 selects ASHomeRefreshLayout; any other value selects the default swipe layout.
     */
    private int layoutType = 0;

    public XAbsListWidgetBase(Context context) {
        this(context, null);
    }

    public XAbsListWidgetBase(Context context, List<M> list) {
        this(context, list, 0);
    }

    public XAbsListWidgetBase(Context context, List<M> list, int layoutType) {
        this(context, list, layoutType, null);
    }

    public XAbsListWidgetBase(Context context, List<M> list, int layoutType, ThemeChangeListener themeChangeListener) {
        super(context);
        this.list = list;
        this.layoutType = layoutType;
        this.themeListener = themeChangeListener;
        container = new FrameLayout(getContext());
        // The container is added first, so the refresh layout added later sits above it; both fill
        // this view.
        addView(container, -1, -1);
        ExRecyclerView recyclerView = new ExRecyclerView(getContext());
        this.recyclerView = recyclerView;
        recyclerView.setItemAnimator(null);
        RefreshLayout refreshLayout;
        if (layoutType == 1) {
            refreshLayout = new ASHomeRefreshLayout(getContext(), recyclerView);
        } else {
            refreshLayout = new DefaultRefreshLayoutImpl(getContext(), recyclerView);
        }
        this.refreshLayout = refreshLayout;
        // Receives the theme listener, which may be null; the default layout ignores it.
        refreshLayout.setEmptyView(themeListener);
        addView(this.refreshLayout.asView(), -1, -1);
        WidgetItemAdapter widgetItemAdapter = new WidgetItemAdapter(this, getContext());
        // hasStableIds runs during construction, so an override must not depend on subclass
        // fields, which are not yet initialized.
        widgetItemAdapter.setHasStableIds(hasStableIds());
        this.adapter = (BaseListAdapter<V, M>) (BaseListAdapter) widgetItemAdapter;
        // The adapter shares the same list object, so edits to list appear after a notify call
        // without any reassignment.
        widgetItemAdapter.items = (List) this.list;
        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(widgetItemAdapter);
        this.wrapperAdapter = headerFooterAdapter;
        // Registered on the wrapper, so every notifyDataChanged call also refreshes the refresh
        // layout's empty state.
        headerFooterAdapter.registerAdapterDataObserver(new ListDataObserver(this));
        this.footer = new XLoadingFooter(getContext());
        // 12dp of padding at top and bottom; at density 3.0 that is 36 px each.
        this.footer.setPadding(0, (int) (getResources().getDisplayMetrics().density * 12.0f), 0, (int) (getResources().getDisplayMetrics().density * 12.0f));
        this.footer.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        this.footer.setState(XState.Normal);
        this.wrapperAdapter.setFooter(this.footer);
        this.recyclerView.setAdapter(this.wrapperAdapter);
        // footer.setState returns early for the already-Normal state, but this call still sets the
        // footer alpha to 0 while the list is empty.
        setFooterState(XState.Normal);
        setRefreshMode(this.refreshMode);
        // Overridable, and like hasStableIds it runs before subclass fields are initialized.
        initLayoutManager();
        WidgetScrollListener widgetScrollListener = new WidgetScrollListener(this);
        this.scrollListener = widgetScrollListener;
        this.recyclerView.addOnScrollListener(widgetScrollListener);
        RefreshLayout refreshLayout2 = this.refreshLayout;
        if (refreshLayout2 != null) {
            refreshLayout2.setOnRefreshListener(new WidgetRefreshListener(this));
        }
    }

    /**
     * Static accessor through which package classes such as ListDataObserver reach the private
     * refresh layout.
     */
    static RefreshLayout refreshLayoutOf(XAbsListWidgetBase absListWidgetBase) {
        return absListWidgetBase.refreshLayout;
    }

    /**
     * Notifies every load-more listener with the given reload flag. Unlike checkLoadMore, it
     * neither checks nor changes the footer state.
     */
    static void dispatchLoadMore(XAbsListWidgetBase absListWidgetBase, boolean reload) {
        if (absListWidgetBase.loadMoreListeners != null) {
            Iterator it = absListWidgetBase.loadMoreListeners.iterator();
            while (it.hasNext()) {
                ((LoadMoreListener) it.next()).onLoadMore(reload);
            }
        }
    }

    public void addLoadMoreListener(LoadMoreListener loadMoreListener) {
        if (loadMoreListener != null && !this.loadMoreListeners.contains(loadMoreListener)) {
            this.loadMoreListeners.add(loadMoreListener);
        }
    }

    /**
     * Reports the inner RecyclerView's scroll ability, so parents see whether the list can still
     * scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return this.recyclerView.canScrollVertically(direction);
    }

    /**
     * Only sets the scroll listener's threshold; nothing is notified.
     */
    public void notifyScrollListener(int threshold) {
        this.scrollListener.setThreshold(threshold);
    }

    public M getItem(int position) {
        return this.adapter.getItem(position);
    }

    /**
     * Default of a single view type, 0, for every position.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract V onCreateItemView(int viewType);

    /**
     * Used as the item id when hasStableIds returns true; by default the id is tied to the slot
     * rather than to the item.
     */
    public long getItemId(int position) {
        return position;
    }

    public BaseListAdapter<V, M> getAdapter() {
        return this.adapter;
    }

    public XState getFooterState() {
        return this.footer.getState();
    }

    public XLoadingFooter getFooterView() {
        return this.footer;
    }

    public ArrayList<View> getHeader() {
        return this.wrapperAdapter.getHeaderViews();
    }

    public int getHeaderCount() {
        return this.wrapperAdapter.getHeaderCount();
    }

    public int getItemCount() {
        return this.adapter.getItemCount();
    }

    public List<M> getList() {
        return this.list;
    }

    public ExRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public RefreshLayout getRefreshLayout() {
        return this.refreshLayout;
    }

    /**
     * Notifies the wrapper, so header and footer rows are rebound too and ListDataObserver fires;
     * any exception from the adapter is swallowed.
     */
    public void notifyDataChanged() {
        try {
            this.wrapperAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * Notifies the inner adapter only. A start below 0 or a count of 0 or less falls back to a
     * full change. Otherwise count is clipped to the items after start: with 10 items, start 8 and
     * count 5, two rows are notified.
     */
    public void notifyItemsInserted(int start, int count) {
        try {
            if (start < 0 || count <= 0) {
                notifyDataChanged();
            } else {
                getAdapter().notifyItemRangeInserted(start, Math.min(count, getAdapter().getItemCount() - start));
            }
        } catch (Exception ignored) {
        }
    }

    public void notifyThemeChanged() {
        ThemeChangeListener themeChangeListener = this.themeListener;
        if (themeChangeListener != null) {
            themeChangeListener.onThemeChange();
        }
    }

    /**
     * Protected so that subclasses can replace the layout manager; it runs from the base
     * constructor.
     */
    protected void initLayoutManager() {
        LinearLayoutManager exLinearLayoutManager = new ExLinearLayoutManager(getContext());
        exLinearLayoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(exLinearLayoutManager);
    }

    public boolean hasStableIds() {
        return false;
    }

    public abstract void onBindItemView(int position, V view);

    /**
     * Clears layoutPending after the first layout pass, which lets checkLoadMore start loads.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutPending = false;
    }

    public void setFooterLayoutParam(ViewGroup.LayoutParams layoutParams) {
        this.footer.setLayoutParams(layoutParams);
    }

    public void setFooterPadding(int left, int top, int right, int bottom) {
        this.footer.setPadding(left, top, right, bottom);
    }

    /**
     * The footer is transparent while the inner adapter has no items (0 items gives alpha 0), yet
     * it still takes layout space.
     */
    public void setFooterState(XState xState) {
        this.footer.setState(xState);
        this.footer.setAlpha(this.adapter.getItemCount() <= 0 ? 0.0f : 1.0f);
    }

    public void setFooterTextStyle(int color, int textSizePx) {
        this.footer.getTextView().setTextColor(color);
        this.footer.getTextView().setTextSize(0, textSizePx);
    }

    public void setFooterVisible(int visibility) {
        this.footer.setVisibility(visibility);
    }

    /**
     * Replaces the list in both this widget and the adapter but sends no notification; call
     * notifyDataChanged afterward.
     */
    public void setList(List<M> list) {
        this.list = list;
        this.adapter.items = list;
    }

    public void setProgressViewOffset(int offset) {
        RefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setProgressViewOffset(offset);
        }
    }

    /**
     * Each mode sets two switches: pull refresh is on for Both and Pull_Down, and the footer is
     * visible for Both and Push_Up. None turns both off; visibility here is separate from the
     * footer alpha.
     */
    public void setRefreshMode(ASRefreshMode mode) {
        this.refreshMode = mode;
        switch (mode) {
            case None: {
                RefreshLayout refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(false);
                }
                setFooterVisible(GONE);
                break;
            }
            case Both: {
                RefreshLayout refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(true);
                }
                setFooterVisible(VISIBLE);
                break;
            }
            case Pull_Down: {
                RefreshLayout refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(true);
                }
                setFooterVisible(GONE);
                break;
            }
            case Push_Up: {
                RefreshLayout refreshLayout = this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnable(false);
                }
                setFooterVisible(VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A start request shows a spinner only when refresh is enabled. For example, in Push_Up mode
     * setRefreshState(true, ...) passes false. A stop request always passes through.
     */
    public void setRefreshState(boolean refreshing, boolean success, String tips) {
        RefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.updateRefreshing(refreshing && refreshLayout.isRefreshEnable(), success, tips);
        }
    }

    /**
     * Runs the scroll listener without a user scroll; it receives the current absolute offsets in
     * the slots where RecyclerView passes deltas.
     */
    public void dispatchScrolled() {
        this.scrollListener.onScrolled(this.recyclerView, this.recyclerView.computeHorizontalScrollOffset(), this.recyclerView.computeVerticalScrollOffset());
    }

    /**
     * Starts a load-more only when all of these hold: the footer is neither Loading nor TheEnd,
     * the list has items, a layout pass has run, the widget is shown with some area on screen, and
     * the mode is Both or Push_Up.
     */
    protected void checkLoadMore() {
        XState state = this.footer.getState();
        XState xState = XState.Loading;
        if (state != xState && state != XState.TheEnd && this.adapter.getItemCount() != 0) {
            if (!this.layoutPending && isShown() && getGlobalVisibleRect(this.visibleRect)) {
                ASRefreshMode mode = this.refreshMode;
                if (mode == ASRefreshMode.Both || mode == ASRefreshMode.Push_Up) {
                    // Set to Loading before notifying, which blocks repeat calls until the footer
                    // leaves Loading. Error does not block, so a later check retries.
                    setFooterState(xState);
                    List<LoadMoreListener> list = this.loadMoreListeners;
                    if (list != null) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            ((LoadMoreListener) it.next()).onLoadMore(false);
                        }
                    }
                }
            }
        }
    }
}
