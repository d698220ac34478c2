/*
 * Turns a list of bookmark items into rows for a drag-sortable list. Each row gets a title,
 * subtitle, icon, folder count, invalid-link tip and edit-mode check box. bindView does the
 * binding: it reuses or creates a BookmarkItemView, fills it from the item and picks the icon
 * source by the kind of URL, loading some icons off the UI thread and dropping any result that
 * arrives after the view has been rebound to another item. The drag callbacks share state:
 * onDragEnd records the dragged view and its item, onSwap links pairs of swap views, and
 * onDragMove reports the move and sets swapFinished so the next bindView clears those links. Ticks
 * are kept in an identity set that the selection queries scan against the current list, and row
 * events go to the Listener given through setListener.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.widget.dragscroll.DragListener;
import app.widget.dragscroll.PreviewAdapter;
import app.widget.dragscroll.SwapView;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.webicon.WebIconManager;
import app.bookmark.BookmarkInvalidTip;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import urldisplay.UrlDisplayHelper;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaService;
import com.alrivik.services.webicon.WebIconFetcher;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import peltavio.redirect.PeltaVioHostResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the drag listener and as the row listener for every BookmarkItemView it creates.
 */
public class BookmarkListViewAdapter
        extends PreviewAdapter implements DragListener, BookmarkItemView.ItemListener {
    /**
     * Backing list, null until setItems; getCount then returns 0 and getItem returns null. The
     * caller's list is held by reference, so changes to it show at the next bind.
     */
    private ArrayList<BookmarkItem> items;
    private Listener listener;
    /**
     * Set by onDragEnd and written back onto draggedView by onDragMove, which then clears
     * draggedView.
     */
    private BookmarkItem draggedItem;
    private View draggedView;
    /**
     * Views linked by onSwap, kept so their links can be cleared at the first bindView after
     * swapFinished is set.
     */
    private ArrayList<SwapView> swapViews = new ArrayList<>();
    private boolean swapFinished;
    private Context context;
    /**
     * Passed to every BookmarkItemView this adapter creates.
     */
    private boolean compactMode;
    private boolean editMode;
    /**
     * When non-empty, bindView highlights the first match in each title and gives rows the search
     * style.
     */
    private String filterKeyword;
    // 上一次显示此提示的item的位置
    private int invalidTipPosition = -1;
    // 上一次显示此提示的时间
    private long invalidTipTime = -1;
    /**
     * Cached on first use by loadDefaultIcon; the same Drawable is given to every row that needs
     * the default.
     */
    private Drawable defaultFavIcon;

    /**
     * Positions whose invalid-bookmark show event has been sent, so each position reports at most
     * once while this adapter lives.
     */
    private final List<Integer> shownPositions = new ArrayList<>();
    /** The rows ticked in edit mode (a UI state the adapter keeps; a reloaded row starts unticked). */
    private final Set<BookmarkItem> checkedItems = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Each call from the adapter is skipped while no listener is set.
     */
    public interface Listener {
        void onItemSelectionUpdated(BookmarkItem bookmarkItem, boolean selected);
        void onItemCheckedChanged(BookmarkItem bookmarkItem, boolean isChecked);
        void onItemViewClicked(BookmarkItemView view, BookmarkItem bookmarkItem);
        void onItemRemoved(BookmarkItem bookmarkItem);

        /**
         * Called from onDragMove; the adapter does not reorder items itself, so the listener has
         * to update the list.
         */
        void onItemSwap(int startPosition, BookmarkItem item, int endPosition);
    }

    public BookmarkListViewAdapter(Context context, boolean compactMode) {
        this.context = context;
        this.compactMode = compactMode;
    }

    /**
     * Binds one row: clears the old swap links if a drag just finished, reuses the given view when
     * it is a BookmarkItemView or builds a new one, then fills it from itemData.
     */
    @Override
    protected View bindView(int position, View view, ViewGroup parent, Object itemData) {
        // Runs once per finished drag, so recycled views do not keep swap links from the previous
        // drag.
        if (swapFinished) {
            swapFinished = false;
            for (SwapView v : swapViews) {
                if (v != null) {
                    v.setSwapView(null);
                }
            }
            swapViews.clear();
        }
        BookmarkItemView itemView;
        if (view instanceof BookmarkItemView) {
            itemView = (BookmarkItemView) view;
            itemView.setSwapView(null);
        } else {
            itemView = new BookmarkItemView(context, compactMode);
            itemView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)ResourceUtil.getDimension(R.dimen.common_titlebar_height)
            ));
            itemView.setListener(this);
            // The show stat is sent only when a new view is created outside edit mode, so a
            // recycled row does not report again.
            if (itemData instanceof BookmarkItem && !editMode) {
                BookmarkStats.reportFolderShow((BookmarkItem) itemData);
            }
        }
        // Clears state from the item this view showed before, so it cannot leak into the new row.
        itemView.resetState();
        if (itemData instanceof BookmarkItem) {
            BookmarkItem bookmarkItem = (BookmarkItem) itemData;
            itemView.setData(bookmarkItem);
            // Pages get the formatted URL as subtitle, which the app-link check below may replace;
            // folders take the else branch and show a child count instead.
            if (bookmarkItem.isPage()) {
                String uri = UrlDisplayHelper.formatUrl(bookmarkItem.url);
                itemView.setSubTitle(uri);
                if (VelreRiaHelper.isVelreRiaQKLink(bookmarkItem.url)) {
                    itemView.showTag(ResourceUtil.getString(R.string.text_history_tiny_app), true);
                    itemView.setSubTitle(UrlDisplayHelper.formatVelreRiaUrl(bookmarkItem.url));
                } else if (SearchWebInterceptor.isSearchPageUrl(bookmarkItem.url)) {
                    itemView.showTag(ResourceUtil.getString(R.string.text_history_quark_search), false);
                }
                // Only the first matching branch sets the icon: cloud doc, empty URL, navifunc
                // prefix, the fixed portal prefix, app link, then any other URL. The cloud-doc
                // branch replaces the subtitle with a string from prefs and sets no icon here.
                if (BookmarkUtil.isCloudDoc(bookmarkItem)) {
                    //云文档 收藏文档
                    itemView.setSubTitle(PrefsUtil.getString("480504D426070764",
                            "\u4e91\u6587\u6863 \u6536\u85cf\u6587\u6863"));
                } else if (TextUtils.isEmpty(itemView.getData().url) && itemView.getData().isPage()) {
                    itemView.setFavIcon(loadDefaultIcon());
                } else if (!TextUtils.isEmpty(itemView.getData().url) && itemView.getData().url.startsWith("ext:navifunc:")) {
                    itemView.setFavIcon(NavigationIconManager.getInstance().getNaviFuncIcon(itemView.getData().url));
                } else if (!TextUtils.isEmpty(itemView.getData().url) && itemView.getData().url.startsWith("https://pages.portal.example/")) {
                    itemView.setFavIcon(loadDefaultIcon());
                } else if (!TextUtils.isEmpty(itemView.getData().url) && VelreRiaHelper.isVelreRiaQKLink(itemView.getData().url)) {
                    // A cached icon URL is loaded at once; otherwise the default icon shows and
                    // the icon URL is fetched on a worker thread. bookmarkItem is passed along so
                    // a late result is dropped if the view now shows another item.
                    String app_id = VelreRiaHelper.getAppIdFromUrl(itemView.getData().url);
                    String ico = VelreRiaService.getInstance().getInterface().getAppIconFromCache(app_id);
                    if (!TextUtils.isEmpty(ico)) {
                        loadFavIconAsync(ico, itemView);
                    } else {
                        itemView.setFavIcon(loadDefaultIcon());
                        ThreadManager.execute(() -> {
                                    final String ico_url = VelreRiaService.getInstance().getInterface().getAppIcon(context, app_id);
                                    if (!TextUtils.isEmpty(ico_url)) {
                                        loadFavIconAsync(ico_url, itemView, bookmarkItem);
                                    }
                                }
                        );
                    }
                } else {
                    // A bundled local icon wins; if the resolved URL is empty, the raw URL is used
                    // for the web fetch.
                    String url = PeltaVioHostResolver.resolve(itemView.getData().url);
                    Drawable local = NavigationIconManager.getInstance().getLocalIcon(context, itemView.getData().url);
                    if (local != null) {
                        itemView.setFavIcon(local);
                    } else {
                        // One FavIconCallback is made per view and kept as its tag, so later binds
                        // reuse it.
                        if (itemView.getTag() == null) {
                            itemView.setTag(new FavIconCallback(this));
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = itemView.getData().url;
                        }
                        WebIconFetcher.IconCallback tag = (WebIconFetcher.IconCallback) itemView.getTag();
                        WebIconFetcher fetcher = WebIconManager.getInstance().getFetcher();
                        ((WebIconLoader) fetcher).load(context, url, tag, itemView);
                    }
                }
            } else {
                // The switch defaults to true, which selects countByDeep; each callback gets this
                // view so the count can be shown on it.
                if (PelreTo.getBoolean("cms_bookmark_count_by_deep_switch", true)) {
                    BookmarkManager.getInstance().countByDeep((int) bookmarkItem.luid, new DeepCountCallback(itemView));
                } else {
                    BookmarkManager.getInstance().count((int) bookmarkItem.luid, new CountCallback(itemView), null);
                }
            }
            String title = bookmarkItem.title;
            // Matching is case-insensitive on the display title. Example: title "My News", keyword
            // "news": i runs 0..3, matches at 3, so the span covers 3..7. With no match the title
            // set by setData stays.
            if (!TextUtils.isEmpty(filterKeyword) && !TextUtils.isEmpty(title)) {
                title = BookmarkUtil.toDisplayTitle(title);
                int start = -1;
                // Stops at the first match, or once fewer characters remain than the keyword has.
                for (int i = 0; i + filterKeyword.length() <= title.length() && start < 0; i++) {
                    if (title.regionMatches(true, i, filterKeyword, 0, filterKeyword.length())) {
                        start = i;
                    }
                }
                if (start >= 0) {
                    SpannableString ss = new SpannableString(title);
                    ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")),
                            start, start + filterKeyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemView.setTitle(ss);
                }
            }
            // The first invalid item bound while the tip is enabled claims the tip, and that
            // position keeps it for the adapter's lifetime.
            if (invalidTipPosition == -1 && bookmarkItem.invalid) {
                if (BookmarkInvalidTip.isTipEnabled()) {
                    invalidTipPosition = position;
                }
            }
            long now = System.currentTimeMillis();
            // The tip shows at that position until the duration has passed since its first
            // display. The first display stores the time and adds one to the persisted count.
            // Example: first shown at t with duration D, a bind at t+D-1 shows it and one at t+D
            // hides it.
            if (invalidTipPosition == position && (invalidTipTime == -1
                    || now - invalidTipTime < BookmarkInvalidTip.getTipDuration())) {// 在指定时间范围内重复显示此方框提示
                itemView.showInvalidTip();
                if (invalidTipTime == -1) {
                    invalidTipTime = now;
                    String key = "times";
                    int times = SharedPrefs.getIntIn(AppContextHolder.getContext(),
                            "bookmark_invalid_tip", key, 0);
                    SharedPrefs.putIntIn(AppContextHolder.getContext(),
                            "bookmark_invalid_tip", key, times + 1);
                }
            } else {
                itemView.hideInvalidTip();
            }
            // Keyed by position, not item: word_show is "1" only when this row holds the tip.
            if (bookmarkItem.invalid && !shownPositions.contains(position)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("word_show", invalidTipPosition == position ? "1" : "0");
                params.put("name", bookmarkItem.title);
                params.put("url", bookmarkItem.url);
                StatAgent.onEvent(BookmarkStats.bookmarkInvalidShow, params);
                shownPositions.add(position);
            }
        }

        itemView.setPosition(position);
        // In edit mode, when every row is ticked, each box is checked; when none are, each is
        // cleared; otherwise a row shows its own tick. The "none ticked" check scans the whole
        // list on every bind.
        if (editMode) {
            itemView.showCheckBox();
            if (isAllSelected()) {
                itemView.setCheckBoxelected(true);
            } else {
                boolean changeToUncheckedMode = true;
                if (items != null) {
                    for (BookmarkItem item : items) {
                        if (isChecked(item)) {
                            changeToUncheckedMode = false;
                            break;
                        }
                    }
                }
                if (changeToUncheckedMode) {
                    itemView.setCheckBoxelected(false);
                } else {
                    // Looks up the tick by position through getItem rather than through itemData.
                    itemView.setCheckBoxelected(isChecked((BookmarkItem) getItem(position)));
                }
            }
        } else {
            itemView.hideCheckBox();
        }

        if (!TextUtils.isEmpty(filterKeyword)) {
            itemView.showSearchStyle();
        } else {
            itemView.showNormalStyle();
        }

        // Called last so theme colours apply to the state set above.
        itemView.onThemeChanged();
        return itemView;
    }

    private void loadFavIconAsync(String ico_url, BookmarkItemView itemView) {
        // Matches the result against the item the view shows right now.
        loadFavIconAsync(ico_url, itemView, itemView.getData());
    }

    private void loadFavIconAsync(String ico_url, BookmarkItemView itemView, BookmarkItem item) {
        // The app icon is decoded off the UI thread, and the view is updated through post; if the
        // decode gives null, the default icon is used. The result is dropped if the view now
        // shows another item.
        ThreadManager.post(2, () -> {
            final Drawable icon = VelreRiaService.getInstance().getInterface().loadAppIcon(ico_url);
            itemView.post(() -> {
                if (itemView.getData() == item) {
                    itemView.setFavIcon(icon != null ? icon : loadDefaultIcon());
                }
            });
        });
    }

    @Override
    public void onDragMove(View view, int position, int newPosition) {
        BookmarkItem item = (BookmarkItem) getItem(position);
        if (item != null && listener != null) {
            listener.onItemSwap(position, item, newPosition);
        }
        if (draggedView instanceof BookmarkItemView) {
            ((BookmarkItemView) draggedView).setData(draggedItem);
        }
        draggedView = null;
        swapFinished = true;
    }

    @Override
    public void onDragEnd(View view) {
        draggedView = view;
        if (draggedView instanceof BookmarkItemView) {
            draggedItem = ((BookmarkItemView) draggedView).getData();
        }
    }

    @Override
    public void onSwap(View view, View newView) {
        if (view instanceof SwapView && newView instanceof SwapView) {
            SwapView fromView = (SwapView) view;
            SwapView toView = (SwapView) newView;
            if (fromView != null && toView != null) {
                SwapView swapView = toView.getSwapView();
                if (fromView.getSwapView() != null) {
                    toView.setSwapView(fromView.getSwapView());
                } else {
                    toView.setSwapView(fromView);
                }
                if (swapView != null) {
                    fromView.setSwapView(swapView);
                } else {
                    fromView.setSwapView(toView);
                }
                swapViews.add(fromView);
                swapViews.add(toView);
            }
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the flag only; rows change at their next bind.
     */
    public void enterEditMode() {
        editMode = true;
    }

    /**
     * Returns ticked items in list order; ticked items no longer in the list are left out.
     */
    public ArrayList<BookmarkItem> getSelectedItems() {
        ArrayList<BookmarkItem> selectedItemList = new ArrayList<>();
        if (items != null) {
            for (BookmarkItem item : items) {
                if (isChecked(item)) {
                    selectedItemList.add(item);
                }
            }
        }
        return selectedItemList;
    }

    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> selectedIds = new ArrayList<>();
        if (items != null) {
            for (BookmarkItem item : items) {
                if (isChecked(item)) {
                    selectedIds.add(item.luid);
                }
            }
        }
        return selectedIds;
    }

    /**
     * True when every item that is neither reserved nor a cloud doc is ticked; an empty list gives
     * true and a null list false.
     */
    public boolean isAllSelectable() {
        if (items == null) return false;
        for (BookmarkItem item : items) {
            if (!BookmarkUtil.isReservedItem(item) && !BookmarkUtil.isCloudDoc(item) && !isChecked(item)) {
                return false;
            }
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean hasSelection() {
        if (items == null) return false;
        for (BookmarkItem item : items) {
            if (isChecked(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts reserved items and cloud docs too, which setItemsChecked never ticks, so selectAll
     * leaves this false while any are present. An empty list gives true.
     */
    public boolean isAllSelected() {
        if (items == null) return false;
        for (BookmarkItem item : items) {
            if (!isChecked(item)) {
                return false;
            }
        }
        return true;
    }

    private boolean isChecked(BookmarkItem item) {
        return checkedItems.contains(item);
    }

    private void setChecked(BookmarkItem item, boolean checked) {
        if (checked) {
            checkedItems.add(item);
        } else {
            checkedItems.remove(item);
        }
    }

    /**
     * The tick is stored for the item at position, while the listener receives bookmarkItem as
     * passed.
     */
    public void setItemChecked(BookmarkItem bookmarkItem, boolean checked, int position) {
        BookmarkItem item = (BookmarkItem) getItem(position);
        setChecked(item, checked);
        if (listener != null) {
            listener.onItemCheckedChanged(bookmarkItem, checked);
        }
    }

    /**
     * Skips null, reserved and cloud-doc items, so they keep their current tick.
     */
    private void setItemsChecked(boolean checked) {
        if (items != null) {
            for (BookmarkItem item : items) {
                if (item != null && !BookmarkUtil.isReservedItem(item) && !BookmarkUtil.isCloudDoc(item)) {
                    setChecked(item, checked);
                }
            }
        }
    }

    /**
     * Ticks every eligible item after requesting a refresh.
     */
    public void selectAll() {
        notifyDataSetChanged();
        setItemsChecked(true);
    }

    public void deselectAll() {
        notifyDataSetChanged();
        setItemsChecked(false);
    }

    /**
     * Forwarded as a removal; the item stays in items until the listener changes the list.
     */
    public void onItemAction(BookmarkItem bookmarkItem) {
        if (listener != null) {
            listener.onItemRemoved(bookmarkItem);
        }
    }

    public void onItemSelectChanged(BookmarkItem bookmarkItem, boolean selected) {
        if (listener != null) {
            listener.onItemSelectionUpdated(bookmarkItem, selected);
        }
    }

    /**
     * Clicks are ignored in edit mode, where taps only change ticks.
     */
    public void onItemClicked(BookmarkItemView view, BookmarkItem bookmarkItem) {
        if (editMode) {
            return;
        }

        if (listener != null) {
            listener.onItemViewClicked(view, bookmarkItem);
        }
    }

    /**
     * Ticks are kept, so they reappear on the next entry into edit mode.
     */
    public void exitEditMode() {
        editMode = false;
    }

    /**
     * Does not notify and does not reset ticks, logged positions or invalid-tip state.
     */
    public void setItems(ArrayList<BookmarkItem> items) {
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next bind; nothing is refreshed here.
     */
    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    /**
     * Loads the shared default icon once and returns the cached instance after that.
     */
    private Drawable loadDefaultIcon() {
        if (defaultFavIcon == null) {
            defaultFavIcon = ResourceUtil.getDrawable("list_website.svg");
        }
        return defaultFavIcon;
    }
}
