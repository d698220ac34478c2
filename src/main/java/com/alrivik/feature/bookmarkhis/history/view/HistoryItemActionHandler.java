/*
 * Dispatches what the user does with a row in the history list: a tap opens the page, the more
 * menu offers bookmark, new-window, incognito, copy and delete, and a delete dialog removes one
 * row, the checked rows or everything. checkBookmarkState records the anchor view, holder and item
 * in fields, then posts a bookmark lookup. showMoreDialog stores the bookmark flag and routes menu
 * picks to onItemSelected, which acts on those same fields. On confirm, the delete dialog either
 * collapses the recorded row and removes it by URL or hands the work to the history view.
 * historyView is cast to HistoryView wherever its methods are called.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.CheckBookmarkTask;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkBean;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkMoreDialog;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import app.animation.ViewCollapser;
import clipboard.ClipboardManager2;
import message.EventDispatcher;
import message.MessageIds;
import app.history2.HistoryStats;
import incognito.IncognitoHelper;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import history.sync.HistorySyncManager;
import app.util5.StringUtils2;
import app.brilavio.NovelPageTarget;
import app.brilavio.BrilaVioInfo;
import app.brilavio.WebVideoInfo;
import bookmark.BookmarkHistoryHelper;
import webvideo.cache.WebVideoInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史列表中，item操作的统一处理分发
 * 包括点击跳转，侧滑删除，更多菜单
 */
public class HistoryItemActionHandler implements ListDialog.OnItemSelectListener {

    private final Context context;
    private final WindowManager2 windowManager;
    /**
     * Declared as HistoryViewCallback, but every method call on it below casts it to HistoryView,
     * so the instance passed in must be a HistoryView.
     */
    private final HistoryViewCallback historyView;
    // 历史记录总数
    private final int historyCount;

    // 是否已确认删除
    private boolean pendingRefresh;

    /**
     * Row view recorded by checkBookmarkState; confirmDelete collapses it and does nothing while
     * it is null.
     */
    private View anchorView;
    /**
     * Holder recorded alongside anchorView; the single-row branch of the delete dialog deletes
     * this holder rather than one passed in.
     */
    private HistoryItemHolder selectedItemHolder;

    /**
     * Item whose more menu is open; the menu actions in onItemSelected act on it.
     */
    private HistoryItem currentItem;
    /**
     * Bookmark state handed to showMoreDialog; option 11 removes the bookmark when true and adds
     * one when false.
     */
    private boolean isBookmarked = false;

    public HistoryItemActionHandler(Context context, WindowManager2 windowManager
            , HistoryViewCallback historyView) {
        this.context = context;
        this.windowManager = windowManager;
        this.historyView = historyView;

        // The count is taken once here, so the report sent when the delete dialog closes carries
        // the size at construction, not after deletions; a null list counts as 0.
        List<HistoryItem> historyList = HistoryModelManager.getInstance().getHistoryList().getItems();
        historyCount = historyList != null ? historyList.size() : 0;
    }

    /**
     * Both static helpers only forward to the private showAddBookmark so callers outside the class
     * can reach it; they behave identically.
     */
    public static void addBookmark(HistoryItemActionHandler handler, String url, String title) {
        handler.showAddBookmark(url, title);
    }

    public static void addBookmarkAfterCheck(HistoryItemActionHandler handler, String url, String title) {
        handler.showAddBookmark(url, title);
    }

    /**
     * 删除单条历史并刷新页面
     */
    public static void removeItemAndRefresh(HistoryItemActionHandler handler, HistoryItemHolder holder) {
        HistoryModelManager manager = HistoryModelManager.getInstance();
        HistoryItem item = holder.getItem();
        if (item != null) {
            // Removal is keyed by URL; with a null item nothing is removed, but the page is still
            // redrawn below.
            manager.removeItem(item.getUrl());
        }
        // 刷新页面
        if (HistoryModelManager.getInstance().isEmpty3()) {
            ((HistoryView) handler.historyView).showEmptyView();
        } else {
            // When items remain, the grouped list is rebuilt from the model and shown again;
            // otherwise the empty view replaces it.
            HistoryModelManager.HistoryGroupList historyGroupList = HistoryModelManager.getInstance().getHistoryGroups();
            ((HistoryView) handler.historyView).showHistoryList(historyGroupList, null);
        }
    }

    /**
     * 显示列表条目的更多菜单
     */
    public static void showMoreDialog(HistoryItemActionHandler handler, Boolean bookmarked, View view) {
        // Unboxing means bookmarked must not be null; the view must be a HistoryListItemView
        // because its title, subtitle and favicon fill the dialog header.
        boolean bookmarkedState = bookmarked;
        HistoryListItemView itemView = (HistoryListItemView) view;
        // Stored on the handler so onItemSelected can later choose between adding and removing the
        // bookmark.
        handler.isBookmarked = bookmarkedState;
        ArrayList<UI4ItemSelectListView.ItemData> items = new ArrayList<>();
        // The numeric ids are what onItemSelected switches on: 11 bookmark, 9 new window, 10
        // incognito, 8 copy link, 12 delete; only the bookmark icon depends on the state.
        items.add(new UI4ItemSelectListView.ItemData(11,
                bookmarkedState ? "history_added_bookmark.png" : "history_add_bookmark.png",
                ResourceUtil.getString(R.string.bookmark_add_bookmark)));
        items.add(new UI4ItemSelectListView.ItemData(9, "menu_mul_window.png",
                ResourceUtil.getString(R.string.bookmark_menu_new_window_open)));
        items.add(new UI4ItemSelectListView.ItemData(10, "menu_incognito_open.png",
                ResourceUtil.getString(R.string.bookmark_menu_traceless_open)));
        items.add(new UI4ItemSelectListView.ItemData(8, "menu_copy_link.png",
                ResourceUtil.getString(R.string.bookmark_menu_copy)));
        items.add(new UI4ItemSelectListView.ItemData(12, "menu_delete_all.png",
                ResourceUtil.getString(R.string.bookmark_delete)));
        BookmarkBean bean = new BookmarkBean();
        bean.setTitle(itemView.getTitle());
        bean.setSubtitle(itemView.getSubTitle());
        bean.setIcon(itemView.getFavIcon());
        BookmarkMoreDialog dialog = new BookmarkMoreDialog(handler.context, bean, items);
        // Menu picks go to this handler's onItemSelected, which works on currentItem, so that
        // field must already be set, as checkBookmarkState does.
        dialog.setSelectListener(handler::onItemSelected);
        dialog.show();
    }

    /**
     * 跳转至对应的网页
     */
    public void onHistoryItemClick(HistoryItemHolder holder) {
        // Rows without a holder, an item or a URL are ignored, so nothing is opened or reported.
        if (holder == null || holder.getItem() == null || TextUtils.isEmpty(holder.getItem().getUrl())) {
            return;
        }
        String url = holder.getItem().getUrl();
        BrilaVioInfo brilaVioInfo = null;
        WebVideoInfo videoInfo = null;
        if (holder.getItem() != null) {
            brilaVioInfo = holder.getItem().getNovelInfo();
            videoInfo = holder.getItem().getVideoInfo();
        }
        if (videoInfo == null) {
            // When the item carries no video info, it is looked up by URL in WebVideoInfoDao; the
            // result may still be null.
            videoInfo = WebVideoInfoDao.getInstance().getVideoInfo(holder.getItem().getUrl());
        }
        String title = "";
        if (holder.getItem() != null) {
            title = holder.getItem().getTitle();
        }
        NovelPageTarget pageTarget = null;
        // Novel info takes priority: the page target gets the video info only when the item has no
        // novel info.
        if (brilaVioInfo != null) {
            pageTarget = new NovelPageTarget(title, brilaVioInfo);
        } else {
            pageTarget = new NovelPageTarget(title, videoInfo);
        }
        String itemTitle = holder.getItem().getTitle();
        String hostName = URLUtil.getHostName(holder.getItem().getUrl());
        int position = holder.getPosition();
        // First report, sent before the page opens: title, host and row position of the clicked
        // item.
        HashMap<String, String> clickParams = new HashMap<>();
        clickParams.put("history_item_title", itemTitle);
        clickParams.put("history_item_host_name", hostName);
        clickParams.put("histroy_item_index", String.valueOf(position));
        StatAgent.onEvent("histroy", "history_item_click", clickParams);

        // 快应用链接需要拼接入口参数
        String direct_url = url;
        // Only the opened address gets the entry parameter, appended with '&'; a matching link
        // ending in ?id=1 opens as ?id=1&uc_ext_param=entry%3dhistory, while both reports keep the
        // original URL.
        if (VelreRiaHelper.isVelreRiaQKLink(url)) {
            direct_url = url + "&uc_ext_param=entry%3dhistory";
        }
        BookmarkHistoryHelper.openBookmarkUrl(direct_url, WebWindowParams.SOURCE_HISTORY, windowManager,
                pageTarget);

        // Second report, sent after opening; novel rows add url_type novel plus every entry of the
        // novel info map.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", holder.getItem().getUrl());
        if (brilaVioInfo != null) {
            params.put("url_type", "novel");
            params.putAll(brilaVioInfo.toMap());
        }
        StatAgent.trackEventWithMap(HistoryStats.historyClick, params);
    }

    /**
     * 查询书签状态后显示列表条目的更多菜单
     */
    public void checkBookmarkState(View anchorView, HistoryItemHolder holder) {
        // Anchor, holder and item are stored before the lookup is posted so that the menu and
        // delete actions that follow can find them.
        this.anchorView = anchorView;
        selectedItemHolder = holder;
        if (holder != null) {
            // A null holder leaves currentItem as it was, so the lookup below then runs for the
            // previously selected item.
            currentItem = holder.getItem();
        }
        if (currentItem != null) {
            BookmarkManager bookmarkManager = BookmarkManager.getInstance();
            String url = currentItem.getUrl();
            SyncFlagCallback callback = new SyncFlagCallback(this, anchorView);
            // The lookup is posted to ThreadManager with type 0; its outcome goes to
            // SyncFlagCallback, which holds this handler and the anchor.
            ThreadManager.post(0, new CheckBookmarkTask(bookmarkManager, url, callback));
        }
    }

    /**
     * 用户点击菜单后的处理分发
     */
    @Override
    public void onItemSelected(int resId) {
        // 8 copies the URL to the clipboard and confirms it with a toast.
        if (resId == 8) {
            if (currentItem != null) {
                ClipboardManager2.getInstance().setText(currentItem.getUrl());
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_url_has_copy), 1);
                HistoryStats.reportMoreItemAction("copy_link_click", currentItem);
            }
        } else if (resId == 9) {
            if (currentItem != null && StringUtils2.isNotBlank(currentItem.getUrl())) {
                // 9 turns incognito off, then posts a new-window message that carries the URL in
                // params.channel.
                IncognitoHelper.getInstance().disableIncognito();
                WebWindowParams params = new WebWindowParams();
                params.channel = currentItem.getUrl();
                EventDispatcher.getInstance().postMessage(MessageIds.MSG_OPEN_NEW_WINDOW, 0, 0, params);
                HistoryStats.reportMoreItemAction("open_tab_click", currentItem);
            }
        } else if (resId == 10) {
            if (currentItem != null && StringUtils2.isNotBlank(currentItem.getUrl())) {
                // The tip toast appears only when incognito was off; incognito is enabled either
                // way before the same new-window message as option 9 is posted.
                if (!IncognitoHelper.getInstance().isIncognitoEnabled()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_enable_browser_incognito_tip), 0);
                }
                IncognitoHelper.getInstance().enableIncognito();

                WebWindowParams params = new WebWindowParams();
                params.channel = currentItem.getUrl();
                EventDispatcher.getInstance().postMessage(MessageIds.MSG_OPEN_NEW_WINDOW, 0, 0, params);
                HistoryStats.reportMoreItemAction("open_incogito_click", currentItem);
            }
        } else if (resId == 12) {
            // 列表删除
            showDeleteDialog(false, false, 1, true);
            // Option 12 opens the dialog in single-row mode (swipe true, count 1), so a confirm
            // deletes selectedItemHolder; this report is sent on the pick, before any
            // confirmation.
            HistoryStats.reportMoreItemAction("delete_click", currentItem);
        } else if (resId == 11) {
            if (currentItem != null) { // 点击添加书签
                if (isBookmarked) { // 取消书签
                    String url = currentItem.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        deleteBookmark(url);
                    }
                } else {
                    // When not bookmarked, the children under id 0 are loaded, and
                    // AddHistoryCallback receives the item's URL and title.
                    BookmarkManager.getInstance().loadChildrenSorted(0L,
                            new AddHistoryCallback(this, currentItem.getUrl(), currentItem.getTitle()),
                            null
                    );
                }
            }
            // The report uses the state before the toggle: isBookmarked false gives event_action
            // add, and true gives cancel.
            boolean tmp = isBookmarked;
            String url = currentItem.getUrl();
            HashMap<String, String> params = new HashMap<>();
            params.put("event_action", !tmp ? "add" : "cancel");
            params.put("host", URLUtil.getHost(url));
            params.put("url", url);
            StatAgent.trackEventWithMap(StatEvent.create("Page_quark_history", "add_bookmark_click",
                    SpmUtils.build("8995230", "history", "more"), "history"), params);
        }
    }

    // 执行书签删除
    private void deleteBookmark(String targetUrl) {
        // Matching bookmarks are deleted, a toast confirms it, MSG_BOOKMARK_STATE_CHANGED is
        // broadcast, and then the cancel is reported.
        BookmarkManager.getInstance().deleteMatching(targetUrl, false, null);
        ToastManager.getInstance().showToast(R.string.uncollected, 0);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BOOKMARK_STATE_CHANGED);
        HashMap<String, String> params = new HashMap<>();
        params.put("event_action", "cancel");
        params.put("host", URLUtil.getHost(targetUrl));
        params.put("url", targetUrl);
        StatAgent.trackEventWithMap(HistoryStats.addToBookmarkClick, params);
    }

    // 打开添加书签
    private void showAddBookmark(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Title and URL travel under the TITLE and URL keys; the add message is sent with
        // sendMessageSync, ahead of the state-changed message that follows.
        BaseBundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("URL", url);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_BOOKMARK, 0, 0, bundle);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_BOOKMARK_STATE_CHANGED);
    }

    private void confirmDelete(HistoryItemHolder holder) {
        // 收起动画结束后删除并刷新
        Runnable deleteAndRefresh = () -> removeItemAndRefresh(this, holder);

        // Nothing happens without a view, an anchor and a holder, so checkBookmarkState must have
        // recorded the row first; the delete click is still reported when a running sync blocks
        // the delete.
        if (historyView != null && anchorView != null && holder != null) {
            HistoryView view = (HistoryView) historyView;
            synchronized (view) {
                // While history sync is running, the row stays and a toast explains why.
                if (HistorySyncManager.getInstance().isSyncing()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_history_disable_delete_in_syncing), 1);
                } else {
                    // The row collapses first; afterwards HistoryView.deleteItemThen receives the
                    // holder and the runnable that removes the item by URL and redraws the list.
                    new ViewCollapser().collapse(anchorView, () -> HistoryView.deleteItemThen(view, holder, deleteAndRefresh));
                }
            }
            StatAgent.trackEvent(HistoryStats.historyDeleteClick);
        }
    }

    /**
     * 显示删除确认对话框
     */
    public void showDeleteDialog(boolean deleteAll, boolean isFromSearch, int selectCount, boolean swipe) {
        // Reset for each dialog so the dismiss report reflects only a confirm in this dialog.
        pendingRefresh = false;
        ProDialog3 dialog = new ProDialog3(context, false, false);
        // Example: deleting 3 checked rows formats 3 into the title; deleteAll uses a fixed title
        // and puts the count into the tip instead.
        dialog.setTitleText(deleteAll ? ResourceUtil.getString(R.string.delete_history_dialog_title)
                : String.format(ResourceUtil.getString(R.string.text_history_delete_text), selectCount));
        dialog.setDialogType(1);
        if (deleteAll) {
            dialog.showTips(String.format(ResourceUtil.getString(R.string.delete_history_dialog_tip_by_all), selectCount));
        } else {
            dialog.showTips(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        }
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 proDialog4, int buttonId, Object data) {
                // Only the second button confirms; any other button leaves history untouched and
                // pendingRefresh false.
                if (buttonId == ProDialog4.secondSlotId) {
                    if (swipe) { // 删除单条
                        // Swipe mode deletes the holder recorded earlier, since the dialog is
                        // given no holder.
                        HistoryItemHolder itemHolder = selectedItemHolder;
                        confirmDelete(itemHolder);
                    } else {
                        // Delete-all from search removes the checked rows and shows the search
                        // empty view; outside search the whole model is cleared.
                        if (deleteAll) {
                            if (isFromSearch) {
                                ((HistoryView) historyView).deleteCheckedItem();
                                ((HistoryView) historyView).showEmptyViewInSearch();
                            } else {
                                // 删除全部
                                HistoryModelManager.getInstance().clearAll();
                                StatAgent.trackEvent(HistoryStats.historyClearAllClick);
                                ((HistoryView) historyView).showEmptyView();
                            }
                        } else {
                            ((HistoryView) historyView).deleteCheckedItem();
                        }
                    }
                    pendingRefresh = true;
                    HistoryStats.reportDeleteItem("link", isFromSearch);
                }
                return false;
            }
        });
        dialog.setOnDismissListener(dialog1 -> {
            // In multi-select mode (not search, not swipe), the checks are cleared whenever the
            // dialog closes, whether confirmed or not.
            if (!isFromSearch && !swipe) {
                ((HistoryView) historyView).unSelectAll();
            }
            // Reports the count captured at construction and whether this dialog was confirmed;
            // for example, 20 items and a cancel give (20, false).
            com.alrivik.feature.bookmarkhis.history.HistoryStats.getInstance().reportDeleteAll(historyCount, pendingRefresh);
        });
        dialog.show();
    }
}
